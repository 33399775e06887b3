/*
 * Gives the main camera screen an empty view role and a presenter that can close the camera
 * stream.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

public interface MainCameraConstract {
    interface View extends BaseView {

    }

    interface Presenter extends BasePresenter {
        void closeCameraStream();
    }
}
