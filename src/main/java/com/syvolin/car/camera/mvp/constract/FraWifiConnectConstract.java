/*
 * Declares a connection screen's contract. The presenter opens the camera stream and changes mode
 * at a given IP. The view receives stream results, a success message and integer error page
 * states.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

public interface FraWifiConnectConstract {
	interface View extends BaseView {

		void openStreamSuccess(CmdResult result);

		void openStreamFailure(String error);

		void showConnectSuccessView(String msg);

		void updateErrorPageState(int status);
	}

	interface Presenter extends BasePresenter {

		/**
		 * open camera stream.
		 */
		void openCameraStream();

		void changeMode(String mode, String ip);


	}
}
