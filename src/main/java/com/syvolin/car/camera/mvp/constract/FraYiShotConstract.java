/*
 * Gives the presenter a single delete call for one MediaInfo, whose outcome reaches the view as
 * either a CmdResult or an error message string.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

public interface FraYiShotConstract {
    interface View extends BaseView {
        void deleteFileSucess(CmdResult result);

        void deleteFileFail(String msg);
    }

    interface Presenter extends BasePresenter {
        void doDelete(MediaInfo mMediaInfo);
    }
}
