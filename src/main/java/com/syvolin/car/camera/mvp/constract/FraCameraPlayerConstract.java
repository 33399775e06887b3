package com.syvolin.car.camera.mvp.constract;

import android.content.Context;

import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

public interface FraCameraPlayerConstract {
	/**
	 * downloadSuccess has no arguments, while downloadFailure carries the Throwable.
	 */
	interface View extends BaseView {

        /**
         * show version switch success.
         */
        void onSwitchCameraSuccess();

        /**
         * show version switch failure.
         */
        void onSwitchCameraFailed();

        /**
         * When switch success,download success.
         */
        void downloadSuccess();

        /**
         * When download failure.
         */
        void downloadFailure(Throwable e);

        /**
         * show sync time fail.
         */
        void syncTimeFail();

        void dismissLoading();
    }

    /**
     * switchCamera takes an int camera id; snapshot needs a Context and the target path.
     */
    interface Presenter extends BasePresenter {

        /**
         * switch camera version.
         */
        void switchCamera(int cameraId);

        void getSDStatus();

        /**
         * send date time.
         */
        void sendDateTime();

        void checkHeartBeat();

        void snapshot(Context context, String path);
    }
}
