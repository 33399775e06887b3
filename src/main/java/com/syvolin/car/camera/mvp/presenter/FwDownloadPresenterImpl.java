/*
 * Runs the firmware screen's work: it looks up the newest firmware info, downloads the firmware on
 * a background AsyncTask, and records a finished download. getNewestInfo shows loading and then
 * either asks the view to switch networks (on the camera's Wi-Fi) or queries the server directly,
 * with the answer delivered to updateUI or onGetFirmwareError on the main thread. The single
 * asyncDownloader field is shared by the execute, cancel and is-cancelled calls, and the task
 * relays its progress and final result to the view. saveFirmwareDownloadInfo stores a database
 * record, posts a bus event and logs a statistic.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.syvolin.car.camera.event.OnFirmwareDownloadedFinishedEvent;
import com.syvolin.car.camera.listener.AsyncDownloadListener;
import com.syvolin.car.camera.listener.UpdateProgressListener;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.mvp.constract.FwDownloadConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.mvp.sourcedata.NetworkSourceData;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.FirmwareDownloadedInfo;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.util.HashMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FwDownloadPresenterImpl implements FwDownloadConstract.FwDownloadPresenter{
    private Context context;

    private FwDownloadConstract.FwDownloadView fwDownloadView;

    private AsyncDownloader asyncDownloader;

    public FwDownloadPresenterImpl(FwDownloadConstract.FwDownloadView fwDownloadView) {
        this.fwDownloadView = fwDownloadView;

        // The view is cast to Context, so the object passed in must be both the view and a Context
        // (such as an Activity), or the constructor throws ClassCastException.
        context = (Context) fwDownloadView;

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void initView() {
        fwDownloadView.initView();
    }

    @Override
    public void getNewestInfo(String lastCamera) {
        fwDownloadView.showLoading();
        // On the camera's Wi-Fi the server cannot be queried from here, so the view is asked to
        // switch networks and fetch the info itself; on any other network the server is queried at
        // once.
        if (WifiHelper.getInstance().isCameraWifiConnected(context)) {
            fwDownloadView.switchAndGetServiceInfo();
        }else{
            getServerInfo(lastCamera);
        }
    }

    @Override
    public void getServerInfo(String lastCameraSN) {
        // The lookup runs on the io scheduler and is observed on the main thread, so updateUI and
        // onGetFirmwareError may touch views directly.
        Observable<FirmwareInfo> observable =  CameraSourceDataUtil.getSourceData().getServerInfo(lastCameraSN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        Subscription subscription = observable.subscribe(fwDownloadView::updateUI, fwDownloadView::onGetFirmwareError);

        // The subscription is registered in the shared helper under this presenter instance as its
        // key.
        CompositeSubscriptionHelper.getInstance().addSubscription(this,subscription);
    }

    @Override
    public void saveFirmwareDownloadInfo(String savePath, CameraDevice cameraDevice, FirmwareInfo firmInfo) {
        FirmwareDownloadedInfo firmwareInfo = new FirmwareDownloadedInfo();
        // The record id is built by generateId from the device's camera type and the firmware's
        // hardware code, the same two values stored in the fields below.
        firmwareInfo.realmSet$id(FirmwareDownloadedInfo.generateId(cameraDevice.realmGet$cameraType(), firmInfo.hardwareCode));
        firmwareInfo.realmSet$cameraType(cameraDevice.realmGet$cameraType());
        firmwareInfo.realmSet$hardwareVersion(firmInfo.hardwareCode);
        firmwareInfo.realmSet$firmwareVersion(firmInfo.firmwareCode);
        firmwareInfo.realmSet$updateContent(firmInfo.firmwareMemo);
        firmwareInfo.realmSet$savePath(savePath);
        RealmHelper.getInstance().saveToRealmAsync(firmwareInfo);
        BusUtil.postEvent(new OnFirmwareDownloadedFinishedEvent());

        HashMap<String, String> mapData = new HashMap<String, String>();
        mapData.put("version", firmInfo.firmwareCode);
        // Sends the statistic event "FW_DN" with the downloaded firmware version as its only
        // attribute.
        UmengStatistic.onUMengEvent(context, "FW_DN", mapData);
    }

    @Override
    public boolean downloadTaskIsCancel() {
        // With no task (none started yet, or cleared by downloadTaskCancel) this reports true, the
        // same as a cancelled task.
        return asyncDownloader == null? true : asyncDownloader.isCancelled();
    }

    @Override
    public void downloadTaskCancel(boolean mayInterruptIfRunning) {
        if (asyncDownloader != null) {
            asyncDownloader.cancel(mayInterruptIfRunning);
            // Clearing the field means the next downloadTaskExecute builds a fresh task; the
            // cancelled task still sees isCancelled() as true through its own listener.
            asyncDownloader = null;
        }
    }

    @Override
    public void downloadTaskExecute(FirmwareInfo firmwareInfo, String filePath) {
        // A running downloader is left to finish, and the arguments given here are then not used.
        if (asyncDownloader == null || asyncDownloader.getStatus() == AsyncTask.Status.FINISHED) {
            // An AsyncTask can run only once, so a finished task is replaced by a new one built
            // from the arguments given here.
            asyncDownloader = new AsyncDownloader(firmwareInfo, filePath);
        }
        // Only a PENDING task is started; calling execute on a RUNNING task would throw
        // IllegalStateException.
        if (asyncDownloader.getStatus() == AsyncTask.Status.PENDING) {
            asyncDownloader.execute();
        }
    }

    /**
     * Wraps one firmware download: doInBackground calls downloadFirmware with the two listeners
     * below, and progress and the boolean result come back to the view on the main thread.
     */
    private class AsyncDownloader extends AsyncTask<Void, Long, Boolean> {

        private FirmwareInfo mFirmwareInfo;
        private String filePath;

        /**
         * Passes the first two values of each progress array to publishProgress, which delivers
         * them to onProgressUpdate on the main thread.
         */
        private UpdateProgressListener progressListener = (progressData)  -> publishProgress((progressData[0]), progressData[1]);

        /**
         * Lets the download code ask whether this task was cancelled, which is how
         * downloadTaskCancel reaches it.
         */
        private AsyncDownloadListener downloadListener = () -> isCancelled();

        public AsyncDownloader(FirmwareInfo firmwareInfo, String filePath) {
            mFirmwareInfo = firmwareInfo;
            this.filePath = filePath;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return NetworkSourceData.getInstance().downloadFirmware(mFirmwareInfo, filePath, progressListener, downloadListener);
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            fwDownloadView.updateProgress(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // AsyncTask calls this only if the task was not cancelled; a cancelled download never
            // reaches postExecute.
            fwDownloadView.postExecute(result, filePath);
        }
    }
}
