/*
 * Deletes a media item through CameraSourceDataUtil's source and reports the result to the view.
 * subscribe and unsubscribe do nothing, so all the work happens in doDelete, whose subscription is
 * registered with CompositeSubscriptionHelper under this presenter.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.support.annotation.NonNull;

import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.mvp.constract.VideoDetailConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoDetailPresenter implements VideoDetailConstract.Presenter {
    private final VideoDetailConstract.View view;

    public VideoDetailPresenter(@NonNull VideoDetailConstract.View view) {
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

        // The delete runs on the io scheduler, and its result or error is delivered on the main
        // thread. The view is updated only while isActive() is true, and a failure passes on only
        // the throwable's message, which may be null.
        Subscription subscription = CameraSourceDataUtil.getSourceData().deleteMediaInfo(mediaInfo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (view.isActive()) {
                        view.deleteFileSucess(result);
                    }
                }, throwable -> {
                    if (view.isActive()) {
                        view.deleteFileFail(throwable.getMessage());
                    }
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);


    }
}
