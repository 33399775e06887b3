/*
 * Presenter for the camera screen that sends commands to the camera source and a firmware lookup
 * to the network source. Each request is an Rx chain run on the IO scheduler, with results
 * delivered on the Android main thread. changeMode and checkFirmwareVersion report to the view,
 * changeSetting reports to a caller-supplied callback, and closeCameraStream discards its outcome.
 * The subscriptions from changeMode, checkFirmwareVersion and changeSetting are handed to the
 * shared CompositeSubscriptionHelper with this presenter as key.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.itf.CameraCallBack;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.mvp.constract.FraCameraConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.mvp.sourcedata.NetworkSourceData;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.FirmwareDownloadedInfo;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Listens to user actions from the UI, retrieves the data and updates
 * the UI as required.
 *
 */
public class FraCameraPresenter implements FraCameraConstract.Presenter {


    private final FraCameraConstract.View view;



    public FraCameraPresenter(@NonNull FraCameraConstract.View view) {
        // Gson's checkNotNull throws a NullPointerException here, so a null view fails at
        // construction rather than inside a later callback.
        this.view = $Gson$Preconditions.checkNotNull(view);
    }


    @Override
    public void subscribe() {

    }


    @Override
    public void unsubscribe() {

    }


    @Override
    public void changeMode(final String mode) {
        // The mode string is sent unchanged, and the same captured mode is passed back to the view
        // so it knows which request succeeded.
        Subscription subscription = CameraSourceDataUtil.getSourceData().changeMode(mode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CmdResult>() {
                    @Override
                    public void call(CmdResult cmdResult) {
                        // Results are dropped while the view is inactive, because the command can
                        // finish after the fragment has left the screen.
                        if (view.isActive()) {
                            view.changeModeSucess(mode,cmdResult);
                            Log.e("Camera_fragment","change_mode:"+mode);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // 命令执行出错
                        if (view.isActive()) {
                            view.changeModeFail(throwable.getMessage());
                        }

                    }
                });
        // The subscription is registered under this presenter so the helper holds it with the
        // presenter's other pending requests.
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void closeCameraStream() {

        // Both callbacks only check the view and return, so a caller gets no signal about whether
        // the stream closed.
        CameraSourceDataUtil.getSourceData().closeCameraStream()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CmdResult>() {
                    @Override
                    public void call(CmdResult cmdResult) {
                        if (!view.isActive()) {
                            return ;
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // 命令执行出错
                        if (!view.isActive()) {
                            return ;
                        }


                    }
                });

    }

    @Override
    public void checkFirmwareVersion(final CameraDevice cameraDevice) {
        Subscription subscription = NetworkSourceData.getInstance().getFirmwareInfo(cameraDevice)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FirmwareInfo>() {
                    @Override
                    public void call(FirmwareInfo firmwareInfo) {

                        // The device's serial number finds any firmware already downloaded for it;
                        // null means no download is recorded.
                        FirmwareDownloadedInfo downloadedInfo = CameraUtil.findFirmwareDownloadInfoByDeviceSn(cameraDevice.realmGet$deviceSn());

                        // Versions are compared with String.compareTo, so lexicographically. The
                        // tip shows only when the device is behind the server's firmwareCode and
                        // no download of that code or a newer one exists. Device A100 with server
                        // A200 and no download shows the tip, while the same case with a
                        // downloaded A200 hides it.
                        if ((cameraDevice.realmGet$deviceSwVersion()
                                .compareTo(firmwareInfo.firmwareCode) < 0) && (downloadedInfo == null ||
                                (downloadedInfo.realmGet$firmwareVersion().compareTo(firmwareInfo.firmwareCode) < 0)
                        )) {
                            // update
                            firmwareInfo.hardwareCode = CameraUtil.snToHardwareCode(cameraDevice.realmGet$deviceSn());
                            view.showNewFirmwareTip(firmwareInfo);
                        } else {
                            view.hideNewFirmwareTip();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed lookup is treated as no update, so the tip is hidden rather
                        // than an error shown.
                        view.hideNewFirmwareTip();
                    }
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void changeSetting(boolean  isStart,final CameraCallBack cameraCallBack) {
        String value = null;
        // The two values are sent as they stand: true selects 3047 and false selects 3048.
        if(isStart){
            value = "3047";
        }else {
            value = "3048";
        }
        Log.e("Camera_fragment","change_setting:"+value);
        Subscription subscription = CameraSourceDataUtil.getSourceData().changeSettingStatus(value).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CmdResult>() {
                    @Override
                    public void call(CmdResult cmdResult) {
                        // The callback runs only on success; a failed command is only logged, so
                        // the caller is never told of it.
                        cameraCallBack.callBack();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // 命令执行出错
                        Log.e("Camera_fragment","change_setting_fail:"+throwable.getMessage());
                    }
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }
}
