package com.syvolin.car.camera.mvp.presenter;

import android.support.annotation.NonNull;

import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.mvp.constract.FraYiShotConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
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
public class FraYiShotPresenter implements FraYiShotConstract.Presenter {


    private final FraYiShotConstract.View view;



    public FraYiShotPresenter(@NonNull FraYiShotConstract.View view) {
        // Fails fast on a null view, so the callbacks below can use view without a null check.
        this.view = $Gson$Preconditions.checkNotNull(view);
    }


    @Override
    public void subscribe() {

    }


    @Override
    public void unsubscribe() {

    }


    @Override
    public void doDelete(MediaInfo mediaInfo) {
        // The delete runs on io and its result arrives on the main thread. Success hands the
        // CmdResult to the view. Failure hands over only the throwable's message, which may be
        // null. Nothing reaches an inactive view.
        Subscription subscription = CameraSourceDataUtil.getSourceData().deleteMediaInfo(mediaInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CmdResult>() {
                    @Override
                    public void call(CmdResult cmdExecuteResult) {
                        if (view.isActive()) {
                            view.deleteFileSucess(cmdExecuteResult);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (view.isActive()) {
                            view.deleteFileFail(throwable.getMessage());
                        }
                    }
                });
        // Keyed by this presenter in the shared helper.
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }
}
