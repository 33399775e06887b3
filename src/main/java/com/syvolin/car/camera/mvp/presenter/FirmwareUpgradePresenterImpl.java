/*
 * Runs the firmware upload and upgrade for the main camera, with two start paths chosen by
 * CameraStateUtil.isC15(). A C15 uploads at once, while other models first pass through
 * startUploadForC10, which checks SD space and switches the camera into an upgrade mode. doUpload
 * gzip-decompresses the file on a background AsyncTask into the shared uploadFile field, and
 * doPostUploadFile then streams it with progress and calls sendUpgradeCmd. checkCameraUploadResult
 * turns camera reply status codes into view messages, and changeModeBack returns the camera to
 * mode "1".
 */
package com.syvolin.car.camera.mvp.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FirmwareManager;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.mvp.constract.FirmwareUpgradeConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.GZipUtils;
import com.syvolin.car.camera.utils.VersionUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.L;

import java.io.File;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FirmwareUpgradePresenterImpl implements FirmwareUpgradeConstract.FirmwareUpgradePresenter {
    /**
     * Passed to uploadSuccessReport after an upload completes.
     */
    private Context context;
    private FirmwareUpgradeConstract.FirmwareUpgradeView firmwareUpgradeView;
    private AsyncTask<String, Integer, Integer> downloadTask;
    /**
     * Holds the decompressed file written by doUpload and read by doPostUploadFile; null means
     * there is nothing to upload.
     */
    private File uploadFile;
    private AsyncTask<String, Long, Integer> uploadTask;

    /**
     * The view must also be a Context, because it is cast here; any other implementation makes
     * this constructor throw ClassCastException.
     */
    public FirmwareUpgradePresenterImpl(FirmwareUpgradeConstract.FirmwareUpgradeView firmwareUpgradeView) {
        this.context = (Context) firmwareUpgradeView;
        this.firmwareUpgradeView = firmwareUpgradeView;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void uploadBtnAction(View view, String filePath) {
        if (firmwareUpgradeView.checkSDStatus(view)) {
            // A C15 skips the SD space check and the mode switch. doUpload's onPreExecute runs
            // inside execute, so progress 1 is set before the snackbar appears.
            if (CameraStateUtil.getInstance().isC15()) {
                doUpload(filePath);
                firmwareUpgradeView.showUploadSnackbar();
            } else {
                startUploadForC10(filePath);
            }
        }
    }

    /**
     * C10升级前，先检查SD卡内存
     */
    private void startUploadForC10(String filePath) {
        // The upload starts only after enough SD space is reported and the mode switch succeeds.
        // Too little space ends without an upload, and failures show the upload failure tip.
        Subscription subscription = CameraSourceDataUtil.getSourceData()
                .checkSDIsEnough()
                .flatMap(new Func1<CmdResult, Observable<CmdResult>>() {
                    @Override
                    public Observable<CmdResult> call(CmdResult cmdResult) {
                        if (cmdResult.isSuccess()){
                            if (cmdResult.isEnough()){
                                // Requests mode "3" when VersionUtil reports upgrade-mode support,
                                // otherwise "2".
                                return CameraSourceDataUtil.getSourceData().changeMode(VersionUtil.isSupportUpgradeMode() ? "3" : "2");
                            } else {
                                if (cmdResult.isSessionExpire()) {
                                    WifiHelper.getInstance().disconnectCameraWifi();
                                } else {
                                    // The flatMap runs on the io scheduler, so the tip is posted
                                    // to the main looper.
                                    new Handler(Looper.getMainLooper()).post(() -> firmwareUpgradeView.sdCardNotEnoughTip());
                                }
                                // An empty stream completes without calling either handler below,
                                // so neither the fail tip nor an upload follows.
                                return Observable.empty();
                            }
                        }
                        // Reached for a failed check, so onNext never runs and no upload starts.
                        return Observable.error(new Throwable());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(cmdResult -> {
                    // Stored as "2" whichever mode was requested; any value other than "1" makes
                    // changeModeBack send the switch back.
                    CameraStateUtil.getInstance().currentCameraMode = "2";
                    if (cmdResult.isSessionExpire()) {
                        WifiHelper.getInstance().disconnectCameraWifi();
                    } else {
                        firmwareUpgradeView.showUploadSnackbar();
                        doUpload(filePath);
                    }
                }, throwable -> {
                    // Reached for a failed SD check or a failed mode switch.
                    firmwareUpgradeView.showUploadFailTip();
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void doUpload(String filePath) {
        // The task ignores its parameters and uses the captured filePath. onPreExecute sets
        // progress 1 on the calling thread before the background step.
        downloadTask = new AsyncTask<String, Integer, Integer>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                firmwareUpgradeView.updateUploadProgress(1);
            }

            @Override
            protected Integer doInBackground(String... params) {
                try {
                    uploadFile = null;
                    File unzipFile = new File(filePath);
                    if (unzipFile.exists()) {
                        // The file is gzip-decompressed, and the decompressed result is what gets
                        // uploaded. uploadFile is cleared first; if the file is missing or
                        // decompression throws, it stays null, so no earlier file is uploaded.
                        uploadFile = GZipUtils.decompress(unzipFile, false);
                    } else {
                        // -1 means the file is gone; the view gets the deleted-firmware tip.
                        publishProgress(-1);
                        FirmwareManager.getInstance().setCameraDownloadStatus(Setting.getInstance().get("3037"), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // -2 means decompression or file access failed. The view gets the upload fail
                    // tip, and onPostExecute finds uploadFile null.
                    publishProgress(-2);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                if (values[0] == -1) {
                    firmwareUpgradeView.firmwareAlreadyDeleteTip();
                } else if (values[0] == -2) {
                    firmwareUpgradeView.showUploadFailTip();
                }
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // Starts the upload on the main thread only when a decompressed file exists and
                // uploadTask is still null.
                if (null != uploadFile && uploadFile.exists()) {
                    if (uploadTask == null) {
                        doPostUploadFile();
                    }
                }
            }
        }.execute();
    }

    /**
     * 开始上传文件
     */
    private void doPostUploadFile() {
        // Taken on the main thread before the request and passed to uploadSuccessReport when the
        // upload completes.
        long uploadStartTimestamp = new Date().getTime();
        Subscription subscription = CameraSourceDataUtil.getSourceData()
                .uploadFirmware(uploadFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        // No upload success tip is shown here; checkCameraUploadResult shows it
                        // when a reply with status 10 arrives.
                        CameraSourceDataUtil.getSourceData().uploadSuccessReport(context, uploadStartTimestamp);
                        sendUpgradeCmd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                        // An upload error shows the fail tip and stops; sendUpgradeCmd is not
                        // called.
                        firmwareUpgradeView.showUploadFailTip();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        firmwareUpgradeView.updateUploadProgress(integer);

                    }
                });

        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    /**
     * Maps a reply status to a view message whatever the cmd. Status 10 shows the upload success
     * tip, -29 the low power tip, -31 the SD space tip, and 11 the upgrade success tip after 5000
     * ms; any other status does nothing. For example, a reply with status 11 shows the tip five
     * seconds after it arrives.
     */
    @Override
    public void checkCameraUploadResult(CarCameraCmdEvent CarCameraCmdEvent) {
        CmdResult cmdResult = CarCameraCmdEvent.getCmdResult();
        L.d("checkpower carCameraCmdEvent" + cmdResult.status);
        if (cmdResult.status == 10) {
            firmwareUpgradeView.showUploadSuccessTip();
        } else if (cmdResult.status == -29) {
            firmwareUpgradeView.showPowerNotEnoughTip();
        } else if (cmdResult.status == -31) {
            firmwareUpgradeView.sdCardNotEnoughTip();
        } else if (cmdResult.status == 11) {
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, such as the main thread; the tip is posted there after the
            // delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    firmwareUpgradeView.showUpgradeSuccessTip();
                }
            }, 5000);

        }
    }

    /**
     * 发送升级命令
     */
    @Override
    public void sendUpgradeCmd() {
        // Only a transport error reaches the view, as the failure dialog; the reply itself is
        // logged and not passed to checkCameraUploadResult.
        Subscription subscription = CameraSourceDataUtil.getSourceData()
                .upgradeCmdObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(r2 -> {
                    L.d("发送升级指令成功～～～");
        }, throwable -> {
            firmwareUpgradeView.showUpgradeFailureDialog();
        });

        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void changeModeBack() {
        // Skips the request for a C15, since the C15 path here never switches modes, and when the
        // recorded mode is already "1".
        if (CameraStateUtil.getInstance().isC15() || "1".equals(CameraStateUtil.getInstance().currentCameraMode)) {
            return;
        }
        Subscription subscription = CameraSourceDataUtil.getSourceData().changeMode("1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(r -> {
                    // Recorded only on success; an error keeps the old mode, so a later call sends
                    // the switch again.
                    CameraStateUtil.getInstance().currentCameraMode = "1";
                }, throwable -> {
                });

        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }
}
