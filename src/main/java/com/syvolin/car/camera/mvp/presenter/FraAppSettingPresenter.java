/*
 * Forwards a camera mode change from the app settings screen to the camera and reports the outcome
 * back to the view. The request runs on the io scheduler and its results arrive on the main
 * thread. The view is told only while isActive() is true, and the subscription is registered with
 * CompositeSubscriptionHelper under this presenter.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.support.annotation.NonNull;

import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.mvp.constract.FraAppSettingConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FraAppSettingPresenter implements FraAppSettingConstract.Presenter {

    private final FraAppSettingConstract.View view;

    public FraAppSettingPresenter(@NonNull FraAppSettingConstract.View view) {
        // Throws NullPointerException at construction when view is null.
        this.view = $Gson$Preconditions.checkNotNull(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void changeMode(String mode){
        Subscription subscription = CameraSourceDataUtil.getSourceData().changeMode(mode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
            if (view.isActive()){
                view.changeModeSucess();
            }
        }, throwable -> {
            if (view.isActive()){
                // The message passed on can be null for a throwable created without one.
                view.changeModeFail(throwable.getMessage());
            }
        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

}
