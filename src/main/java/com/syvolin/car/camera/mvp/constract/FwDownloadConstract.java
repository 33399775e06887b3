package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

public interface FwDownloadConstract {

    /**
     * The numbered steps mark the expected order; both info steps take downloadDir, and step 4
     * takes its own savePath.
     */
    interface FwDownloadPresenter extends BasePresenter {

        /**
         * Step 1. switch wifi to PHONE_CONNECT
         */
        void initView();

        /**
         * Step 2. send command to camera, get current camera server info
         */
        void getNewestInfo(String downloadDir);

        /**
         * Step 3. get server firmware info
         */

        void getServerInfo(String downloadDir);

        /**
         * Step 4. download upgrade file to SDCard
         */
        void downloadTaskExecute(FirmwareInfo firmwareInfo,String savePath);

        /**
         * The cancel state is set with a boolean and read back through downloadTaskIsCancel.
         */
        void downloadTaskCancel(boolean cancel);

        boolean downloadTaskIsCancel();

        void saveFirmwareDownloadInfo(String path, CameraDevice cameraDevice,FirmwareInfo firmwareInfo);

    }

    /**
     * Unlike the Edog contract, postExecute here carries no info object; firmware details reach
     * the View through updateUI.
     */
    interface FwDownloadView extends BaseView {

        void initView();

        void switchAndGetServiceInfo();

        void updateUI(FirmwareInfo firmwareInfo);

        /**
         * show loading view
         */
        void showLoading();

        /**
         * dismiss loading view
         */
        void dismissLoading();

        /**
         * show switch failed dialog.
         */
        void showSwitchFailedDialog();

        /**
         * show version failure dialog.
         */
        void showVersionFailureDialog();

        void onGetFirmwareError(Throwable throwable);

        /**
         * update progress.
         */
        void updateProgress(Long... values);

        /**
         * post execute.
         */
        void postExecute(Boolean isSuccess, String message);

    }
}
