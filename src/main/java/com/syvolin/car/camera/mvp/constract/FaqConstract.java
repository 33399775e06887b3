package com.syvolin.car.camera.mvp.constract;

import android.view.View;

import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

public interface FaqConstract {
	interface FaqView extends BaseView {

        /**
         * show switch dialog.
         */
        void showSwitchDialog();

        /**
         * Switch to wifi when no connect to car camera.
         */
        void showDisconnectTip();
    }

    /**
     * The presenter and the view both declare showSwitchDialog; onItemClick takes the clicked
     * android View, not this contract's view.
     */
    interface FaqPresenter extends BasePresenter {

        // handle click event.
        void onItemClick(View view);
        void showSwitchDialog();

    }
}
