/*
 * Declares the local album viewer's contract. File actions on a FileInfo (share, delete) and
 * screen events (full screen, back press, CamPlayFullEvent, delete button) go to the presenter.
 * The presenter answers through the view's full screen and back press displays, its delete dialog
 * and its network switch and disconnect tip.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

public interface LocalAlbumViewConstract {

    interface LocalAlbumViewView extends BaseView {

        void fullScreenShow(boolean isFull);

        void backPressedShow();

        void showDeleteDialog();

        void networkSwitch();

        void disconnectedNetworkTip();

    }

    interface LocalAlbumViewPresenter extends BasePresenter {

        /**
         * do share action.
         * @param fileInfo
         */
        void doShare(FileInfo fileInfo);

        /**
         * do delete action.
         */
        void doDelete(FileInfo fileInfo);

        void fullScreen(boolean isFull);

        void onBackPressed();

        void onCamPlayFullEvent(CamPlayFullEvent event);

        /**
         * when click delete btn.
         */
        void clickDeleteBtn();

    }
}
