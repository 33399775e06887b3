/*
 * Gives the video play presenter a single delete call for one MediaInfo, reported to the view as a
 * CmdResult on success or an error message.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

public interface VideoPlayConstract {
	interface View extends BaseView {
        void deleteFileSucess(CmdResult result);

        void deleteFileFail(String msg);
	}

	interface Presenter extends BasePresenter {
        void doDelete(MediaInfo mMediaInfo);

	}
}
