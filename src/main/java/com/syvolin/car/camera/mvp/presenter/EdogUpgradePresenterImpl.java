/*
 * Drives the upload and install of a firmware file to the camera for the upgrade screen.
 * uploadBtnAction checks the SD card on the view, then startUploadForC1Z asks the camera whether
 * it has enough SD space and switches it to mode "4". On success, doUpload checks the file on a
 * background AsyncTask and doPostUploadFile streams it with progress. sendUpgradeCmd then sends
 * the install command and feeds its reply to checkCameraUploadResult. The shared uploadFile field
 * carries the checked file from doUpload to doPostUploadFile, so doUpload must run first, and each
 * Rx subscription is registered with CompositeSubscriptionHelper under this presenter.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FirmwareManager;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.mvp.constract.FirmwareUpgradeConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.LogTools;

import java.io.File;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EdogUpgradePresenterImpl implements FirmwareUpgradeConstract.FirmwareUpgradePresenter {
    private Context context;
    private FirmwareUpgradeConstract.FirmwareUpgradeView edogUpgradeView;
    /**
     * Holds the last AsyncTask started by doUpload; each call replaces it.
     */
    private AsyncTask<String, Integer, Integer> downloadTask;
    /**
     * Written by doUpload's background step and read by doPostUploadFile; null means there is no
     * usable file to send.
     */
    private File uploadFile;
    /**
     * onPostExecute starts an upload only while this is null.
     */
    private AsyncTask<String, Long, Integer> uploadTask;

    /**
     * The view must also be a Context, because it is cast here; any other implementation makes
     * this constructor throw ClassCastException.
     */
    public EdogUpgradePresenterImpl(FirmwareUpgradeConstract.FirmwareUpgradeView edogUpgradeView) {
        this.context = (Context) edogUpgradeView;
        this.edogUpgradeView = edogUpgradeView;
    }

    /**
     * Empty; each request adds its own subscription to CompositeSubscriptionHelper when it starts.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void uploadBtnAction(View view, String firmwarePath) {
        // Nothing starts when the view reports the SD card as unusable.
        if (edogUpgradeView.checkSDStatus(view)) {
            startUploadForC1Z(firmwarePath);
        }
    }

    /**
     * 升级前，先检查SD卡容量
     */
    public void startUploadForC1Z(String firmwarePath){
        // checkSDIsEnough and the mode switch run on the io scheduler, and the result handlers run
        // on the main thread.
        Subscription subscription = CameraSourceDataUtil.getSourceData()
                .checkSDIsEnough()
                .flatMap(new Func1<CmdResult, Observable<CmdResult>>() {
                    @Override
                    public Observable<CmdResult> call(CmdResult cmdResult) {
                        // Only a successful check that reports enough space goes on to the mode
                        // switch; every other path falls through to the error below.
                        if (cmdResult.isSuccess()){
                            if (cmdResult.isEnough()){
                                return CameraSourceDataUtil.getSourceData().changeMode("4");
                            } else {
                                // An expired session drops the camera Wi-Fi instead of showing the
                                // space tip.
                                if (cmdResult.isSessionExpire()) {
                                    WifiHelper.getInstance().disconnectCameraWifi();
                                } else {
                                    edogUpgradeView.sdCardNotEnoughTip();
                                }
                            }
                        }
                        // Ends the chain for a failed check or too little space; the error handler
                        // below is empty, so nothing more is shown.
                        return Observable.error(new Throwable());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(cmdResult -> {
                    // The mode is recorded as "4" before the reply's session state is checked, so
                    // it is set even when the session expired.
                    CameraStateUtil.getInstance().currentCameraMode = "4";
                    if (cmdResult.isSessionExpire()) {
                        WifiHelper.getInstance().disconnectCameraWifi();
                    } else {
                        edogUpgradeView.showUploadSnackbar();
                        // This is the only place the upload starts, after the camera accepted the
                        // switch to mode "4".
                        doUpload(firmwarePath);
                    }
        }, throwable -> {

        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    /**
     * Maps a camera reply to a view message. For cmd "3020", status 13 shows the upgrade success
     * tip, 14 shows the failure dialog, and 12 or any other status shows nothing. For any cmd
     * other than "3020" and "3046", -29 shows the low power tip and -31 shows the SD space tip.
     * "3046" replies are only logged.
     */
    @Override
    public void checkCameraUploadResult(CarCameraCmdEvent CarCameraCmdEvent) {
        CmdResult cmdResult = CarCameraCmdEvent.getCmdResult();
        L.d("checkpower carCameraCmdEvent" + cmdResult.status);
        LogTools.e("Edog_upload", "cmd:"+cmdResult.cmd+",status:"+cmdResult.status);
        // Written as "3020".equals so that a null cmd falls to the else branch instead of
        // throwing.
        if ("3020".equals(cmdResult.cmd)) {
            switch (cmdResult.status) {
                case 12:
                    break;
                case 13:
                    edogUpgradeView.showUpgradeSuccessTip();
                    break;
                case 14:
                    edogUpgradeView.showUpgradeFailureDialog();
                    break;
            }
        } else if (!"3046".equals(cmdResult.cmd)) {
            switch (cmdResult.status) {
                case -29:
                    edogUpgradeView.showPowerNotEnoughTip();
                    break;
                case -31:
                    edogUpgradeView.sdCardNotEnoughTip();
                    break;
            }
        }
    }

    /**
     * 发送升级命令
     */
    @Override
    public void sendUpgradeCmd() {
        // Sends the install command. Its reply is wrapped in a CarCameraCmdEvent and passed to
        // checkCameraUploadResult, and a transport error shows the failure dialog.
        Subscription subscription = CameraSourceDataUtil.getSourceData()
                .upgradeDogCmdObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(cmdResult -> {
                    L.d("发送升级指令成功～～～");
                    CarCameraCmdEvent carCameraCmdEvent = new CarCameraCmdEvent();
                    carCameraCmdEvent.setCmdResult(cmdResult);
                    checkCameraUploadResult(carCameraCmdEvent);
        }, throwable -> {
            edogUpgradeView.showUpgradeFailureDialog();
        });

        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void changeModeBack() {
        // Always requests mode "1" and records it only on success; errors are ignored and leave
        // currentCameraMode unchanged.
        Subscription subscription = CameraSourceDataUtil.getSourceData().changeMode("1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(changeModelCmdResult -> {
                    CameraStateUtil.getInstance().currentCameraMode = "1";
                }, throwable -> {
                });

        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void doUpload(final String firmwarePath) {
        // The task is given no parameters and reads the captured firmwarePath instead.
        downloadTask = new AsyncTask<String, Integer, Integer>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // AsyncTask runs this on the calling thread before the background step, so the
                // progress bar shows 1 at once.
                edogUpgradeView.updateUploadProgress(1);
            }

            @Override
            protected Integer doInBackground(String... params) {
                try {
                    uploadFile = null;
                    File unzipFile = new File(firmwarePath);
                    if (unzipFile.exists()) {
                        // uploadFile is cleared first and set only here. If the path is missing or
                        // an exception is thrown, it stays null.
                        uploadFile = unzipFile;
                    } else {
                        // -1 marks a missing file; onProgressUpdate turns it into the
                        // deleted-firmware tip on the main thread.
                        publishProgress(-1);
                        // Stores false as the download status for the value Setting holds under
                        // "3037".
                        FirmwareManager.getInstance().setCameraDownloadStatus(Setting.getInstance().get("3037"), false);
                    }
                } catch (Exception e) {
                    // An exception leaves uploadFile null, so onPostExecute starts no upload and
                    // the view gets no message.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                if (values[0] == -1) {
                    edogUpgradeView.firmwareAlreadyDeleteTip();
                }
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // Runs on the main thread. The file is checked again before the upload, and
                // uploadTask must still be null.
                if (null != uploadFile && uploadFile.exists() && uploadTask == null) {
                    doPostUploadFile();
                }
            }
        }.execute();
    }

    /**
     * 开始上传文件
     */
    private void doPostUploadFile() {
        long uploadStartTimestamp = new Date().getTime();
        // uploadFirmware emits progress values that go straight to the view's progress bar.
        // Completion shows the upload tip and then sends the install command.
        Subscription subscription = CameraSourceDataUtil.getSourceData()
                .uploadFirmware(uploadFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        edogUpgradeView.showUploadSuccessTip();
                        sendUpgradeCmd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                        // An upload error only shows the fail tip; no install command is sent.
                        edogUpgradeView.showUploadFailTip();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        edogUpgradeView.updateUploadProgress(integer);
                    }
                });

        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }
}
