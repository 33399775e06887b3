/*
 * Sends camera requests for the live player screen: time sync, SD status, heartbeat, snapshot
 * download and camera switching. Each request runs off the main thread, delivers its results on
 * the main thread, and is registered with CompositeSubscriptionHelper under this presenter. Most
 * handlers touch the view only while isActive() is true, but switchCamera calls it without that
 * check. The heartbeat reports an expired session over the event bus rather than through the view.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.mvp.constract.FraCameraPlayerConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FraCameraPlayerPresenter implements FraCameraPlayerConstract.Presenter {
    private final FraCameraPlayerConstract.View view;
    private static final String TAG = "FraCameraPlayerPresenter";

    public FraCameraPlayerPresenter(@NonNull FraCameraPlayerConstract.View view) {
        // Throws NullPointerException when view is null.
        this.view = $Gson$Preconditions.checkNotNull(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void sendDateTime() {
        L.d(TAG+"  sendDateTime  start ");
        // A reply with status -250 is the only outcome that reaches the view, as syncTimeFail;
        // other replies and errors are only logged.
        Subscription subscription = CameraSourceDataUtil.getSourceData().sendDateTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    L.d(TAG+"  sendDateTime  success : "+cmdResult.status);
                    if(view.isActive() && cmdResult.status== -250){
                        view.syncTimeFail();
                    }
                }, throwable -> {
                    L.d(TAG+"  sendDateTime  fail ");
                    if (!view.isActive()) {
                        return;
                    }
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this,subscription);
    }

    @Override
    public void getSDStatus() {
        L.d(TAG+"  getSDStatus  start ");
        Subscription subscription = CameraSourceDataUtil.getSourceData().getSDStatus().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bytes -> {
                    L.d(TAG+"  getSDStatus  success . ");
                    // The SD details are stored on the shared CameraStateUtil camera info only
                    // while the view is active; otherwise the reply is dropped.
                    if (view.isActive()){
                        CameraStateUtil.getInstance().getCameraInfo().setSdDetail(bytes);
                    }
                }, throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                    L.d(TAG+"  getSDStatus  fail . ");
                    if (!view.isActive()) {
                        return;
                    }
                });

        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }


    //    检查心跳
    @Override
    public void checkHeartBeat() {
        L.d(TAG+"  checkHeartBeat  start ");
        Subscription subscription = CameraSourceDataUtil.getSourceData().checkHeartBeat()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    L.d(TAG+"  checkHeartBeat  success isExpire:" + cmdResult.isSessionExpire());
                    // An expired session posts CameraWifiDisconnectedEvent on the bus whether or
                    // not the view is active; a live session does nothing.
                    if (cmdResult.isSessionExpire()) {
                        BusUtil.postEvent(new CameraWifiDisconnectedEvent());
                    }
                }, throwable -> {
                    L.d(TAG+"  checkHeartBeat  fail ");
                    // A failed heartbeat only hides the loading indicator.
                    if(view.isActive()){
                        view.dismissLoading();
                    }
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void snapshot(Context context, String fileName) {
        // Runs on a new thread rather than the io pool. Progress values are received but ignored,
        // so the view hears only of failure or completion.
        Subscription subscription = CameraSourceDataUtil.getSourceData().snapshot(context, fileName)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Float>() {
                    @Override
                    public void call(Float progress) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (view.isActive()) {
                            view.downloadFailure(throwable);
                        }
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Completion is the success signal and comes after the last progress
                        // value.
                        if (view.isActive()) {
                            view.downloadSuccess();
                        }
                    }
                });

        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void switchCamera(int cameraId) {
        Subscription subscription = CameraSourceDataUtil.getSourceData().switchCamera(cameraId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    // A reply that is not successful and a transport error both end in
                    // onSwitchCameraFailed.
                    if (cmdResult.isSuccess()) {
                        view.onSwitchCameraSuccess();
                    } else {
                        view.onSwitchCameraFailed();
                    }
                }, throwable -> {
                    ThrowableExtension.printStackTrace(throwable);
                    view.onSwitchCameraFailed();
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

}
