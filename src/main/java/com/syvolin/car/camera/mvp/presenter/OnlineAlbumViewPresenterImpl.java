/*
 * Relays the online album viewer's back, delete-button and full-screen actions to its view, with
 * no other logic in between. The view must also be a Context, because the constructor casts it.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.content.Context;

import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.mvp.constract.OnlineAlbumViewConstract;

public class OnlineAlbumViewPresenterImpl implements OnlineAlbumViewConstract.Presenter {

    private OnlineAlbumViewConstract.View view;
    private Context context;

    public OnlineAlbumViewPresenterImpl(OnlineAlbumViewConstract.View localAlbumViewView) {
        view = localAlbumViewView;
        // A view that is not a Context makes this cast throw ClassCastException.
        context = (Context) localAlbumViewView;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void doDelete(MediaInfo mediaInfo) {

    }

    @Override
    public void clickDeleteBtn() {
        view.showDeleteDialog();
    }

    @Override
    public void onBackPressed() {
        view.backPressedShow();
    }

    @Override
    public void fullScreen(boolean isFull) {
        view.fullScreenShow(isFull);
    }

    @Override
    public void onCamPlayFullEvent(CamPlayFullEvent event) {
        // Unlike fullScreen, this hands the whole event to the view through camPlayFullEventShow
        // instead of reducing it to a flag.
        view.camPlayFullEventShow(event);
    }
}
