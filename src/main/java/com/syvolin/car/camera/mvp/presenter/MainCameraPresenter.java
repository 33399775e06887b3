/*
 * Closes the camera's live stream through the camera source data and, when the close succeeds,
 * disconnects the phone from the camera's Wi-Fi. The request runs on the io scheduler with
 * callbacks on the main thread. Its subscription is registered in the shared helper under this
 * presenter.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.mvp.constract.MainCameraConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainCameraPresenter implements MainCameraConstract.Presenter {
    private final MainCameraConstract.View view;

    public MainCameraPresenter(@NonNull MainCameraConstract.View view) {
        // A null view fails at construction, since checkNotNull throws NullPointerException.
        this.view = $Gson$Preconditions.checkNotNull(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void closeCameraStream() {
        Subscription subscription = CameraSourceDataUtil.getSourceData().closeCameraStream()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            // Both callbacks check isActive first, so a view that has gone
                            // inactive causes neither a Wi-Fi change nor a printed stack trace.
                            if (view.isActive()) {
                                //退出时手机自动切换到原手机网络获数据
                                WifiHelper.getInstance().disconnectCameraWifi();
                            }
                        },
                        throwable -> {
                            if (view.isActive()) {
                                // A failed close is only printed; the view is not told and the
                                // Wi-Fi stays connected.
                                ThrowableExtension.printStackTrace(throwable);
                            }
                        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

}
