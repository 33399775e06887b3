/*
 * Lets a presenter delete one MediaInfo and tell the view the outcome through success and failure
 * callbacks that carry no arguments.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

public interface MediaViewerConstract {
	interface View extends BaseView {

        void deleteFileFail();

        void deleteFileSucess();
	}

	interface Presenter extends BasePresenter {
        void doDelete(MediaInfo mediaInfo);
	}
}
