/*
 * Deletes one camera-side media item through the camera source data and tells the viewer whether
 * it worked. The request runs on the io scheduler with callbacks on the main thread. Its
 * subscription is registered in the shared helper under this presenter.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.support.annotation.NonNull;

import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.mvp.constract.MediaViewerConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MediaViewerPresenter implements MediaViewerConstract.Presenter {
    private final MediaViewerConstract.View view;

    public MediaViewerPresenter(@NonNull MediaViewerConstract.View view) {
        // A null view fails at construction, since checkNotNull throws NullPointerException.
        this.view = $Gson$Preconditions.checkNotNull(view);
    }

    @Override
    public void doDelete(MediaInfo mediaInfo) {
        Subscription subscription = CameraSourceDataUtil.getSourceData().deleteMediaInfo(mediaInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            // Callbacks that arrive after the view is inactive are dropped, so the
                            // view is not updated while inactive.
                            if (view.isActive()) {
                                // A result reaches the view here. An error is reported
                                // through deleteFileFail below.
                                if(result.isSuccess()){
                                    view.deleteFileSucess();
                                }else{
                                    view.deleteFileFail();
                                }
                            }
                        },
                        throwable -> {
                            if (view.isActive()) {
                                // A thrown error and a result whose isSuccess is false both reach
                                // the view as the same deleteFileFail call.
                                view.deleteFileFail();
                            }
                        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }
}
