/*
 * Checks for new edog data and downloads it in the background. getServerInfo asks the camera
 * source for server info and posts any non-null result on the event bus. downloadTaskExecute
 * starts an AsyncDownloader that writes the file to the edog folder on external storage, under a
 * folder named by the data's date. The downloader forwards progress and the final result to the
 * view. cancel stops a running download and removes its partly written file.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.syvolin.car.camera.event.NewEdogDataEvent;
import com.syvolin.car.camera.listener.AsyncDownloadListener;
import com.syvolin.car.camera.listener.UpdateProgressListener;
import com.syvolin.car.camera.mvp.constract.EdogDownloadConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.mvp.sourcedata.NetworkSourceData;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.carcamerabase.model.EdogInfo;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.PreferenceUtil;

import java.io.File;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EdogDownloadPresenterImpl implements EdogDownloadConstract.EdogDownloadPresenter {

    public static final String EDOG_FILE_PATH_ROOT = Environment.getExternalStorageDirectory().getPath().concat("/edog/");

    public static final String EDOG_FILE_NAME = "EDOG_DB.bin";

    /**
     * Computed once when the class loads, so EDOG_FILE_PATH keeps that day's date for the life of
     * the process.
     */
    public static String dateTime = DateUtil.formatDateToString(System.currentTimeMillis(), "yyyyMMdd");

    public static final String EDOG_FILE_PATH = EDOG_FILE_PATH_ROOT.concat(dateTime).concat(File.separator).concat(EDOG_FILE_NAME);

    private static final String TAG = "EdogDownloadPresenterIm";

    private EdogDownloadConstract.EdogDownloadView downloadView;
    private AsyncDownloader asyncDownloader;

    public EdogDownloadPresenterImpl(EdogDownloadConstract.EdogDownloadView view) {
        this.downloadView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void getServerInfo(String lastCameraSN, String version) {
        // Errors are only logged; a non-null result is posted as a NewEdogDataEvent.
        Subscription s = CameraSourceDataUtil.getSourceData().getEdogServerInfo(lastCameraSN, version)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(edogInfo -> {
                    if (edogInfo != null) {
                        BusUtil.postEvent(new NewEdogDataEvent(edogInfo));
                    }
                }, throwable -> Log.e(TAG, "get edog server info failed", throwable));
        CompositeSubscriptionHelper.getInstance().addSubscription(this, s);
    }

    @Override
    public void cancel() {
        if (asyncDownloader != null && !asyncDownloader.isCancelled()) {
            // cancel(true) may interrupt the background thread. The file is removed only if
            // progress never reached 100, so a finished download is kept.
            asyncDownloader.cancel(true);

            if (asyncDownloader.isCancelled()) {

                if (!asyncDownloader.isDownloaded) {
                    //删除未下载完成的资源
                    File file = new File(asyncDownloader.filePath);
                    if (file.exists() && file.isFile()) {
                        file.delete();
                        if (file.getParentFile().exists()) {
                            // The date folder is removed after its file; File.delete on a
                            // directory succeeds only when it is empty.
                            file.getParentFile().delete();
                        }
                    }
                }
            }

        }
    }

    @Override
    public void downloadTaskExecute(EdogInfo edogInfo) {
        // A missing download URL or date returns without touching any current download.
        if (TextUtils.isEmpty(edogInfo.realmGet$downloadUrl()) || TextUtils.isEmpty(edogInfo.getDate())) {
            return;
        }

        // Created on the first call, and again once the previous task has finished or been
        // cancelled. A task that is still running is left to complete.
        if (asyncDownloader == null || asyncDownloader.getStatus() == AsyncTask.Status.FINISHED
                || asyncDownloader.isCancelled()) {
            //实例化
            String filePath = EDOG_FILE_PATH_ROOT.concat(edogInfo.getDate()).concat(File.separator).concat(EDOG_FILE_NAME);
            asyncDownloader = new AsyncDownloader(edogInfo, filePath);
        }
        //执行
        if (asyncDownloader.getStatus() == AsyncTask.Status.PENDING) {
            // An AsyncTask can execute only once, so only a newly created task, still PENDING, is
            // started here.
            asyncDownloader.execute();
        }

        Log.e(TAG, "auto download edog data ...");
    }

    private class AsyncDownloader extends AsyncTask<Void, Long, Boolean> {
        private EdogInfo info;
        private String filePath;
        private String downloadUrl = null;
        public boolean isDownloaded = false;
        /**
         * Progress arrives as (loaded, total) and is republished so that onProgressUpdate runs on
         * the main thread.
         */
        private UpdateProgressListener progressListener = (progress) -> this.publishProgress(new Long[]{progress[0], progress[1]});

        /**
         * Lets the download poll for cancellation; it reports true after cancel() has been called.
         */
        private AsyncDownloadListener downloadListener = () -> isCancelled();

        public AsyncDownloader(EdogInfo info, String filePath) {
            this.info = info;
            this.filePath = filePath;
            downloadUrl = info.realmGet$downloadUrl();
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            int total = values[1].intValue();
            int loaded = values[0].intValue();
            // The percent is truncated, e.g. 512 of 1024 gives 50. isDownloaded is set only when
            // the truncated value is exactly 100, normally when loaded equals total.
            double result = 1.0 * loaded / total * 100;
            int progress = (int) result;
            if (progress == 100) {
                //更新完成
                isDownloaded = true;
            }
            if (downloadView != null) {
                downloadView.updateProgress(values);
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return NetworkSourceData.getInstance().downloadEdogData(downloadUrl, filePath, progressListener, downloadListener);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // onPostExecute is not called for a cancelled task, so the stamp is stored for every
            // task that finishes, whether the download succeeded or not.
            PreferenceUtil.getInstance().putString("latest_update_stamp", info.getDate());
            if (downloadView != null) {
                downloadView.postExecute(aBoolean, filePath, info);
            }
        }
    }
}
