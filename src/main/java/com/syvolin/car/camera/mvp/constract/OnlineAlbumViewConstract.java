/*
 * Matches the local album viewer contract but works on MediaInfo and has no share or network
 * calls. The presenter handles delete, full screen, back press, CamPlayFullEvent and delete button
 * actions. The view gets a camPlayFullEventShow call for that event.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

public interface OnlineAlbumViewConstract {

	interface View extends BaseView {

        void fullScreenShow(boolean isFull);

        void camPlayFullEventShow(CamPlayFullEvent event);

        void backPressedShow();

        void showDeleteDialog();

    }

    interface Presenter extends BasePresenter {

        /**
         * do delete action.
         */
        void doDelete(MediaInfo mediaInfo);

        void fullScreen(boolean isFull);

        void onBackPressed();

        void onCamPlayFullEvent(CamPlayFullEvent event);

        /**
         * when click delete btn.
         */
        void clickDeleteBtn();

    }
}
