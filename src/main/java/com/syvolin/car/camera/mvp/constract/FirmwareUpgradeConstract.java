/*
 * Declares the firmware upgrade screen's contract. The presenter uploads a named file, checks the
 * camera's reply carried by a CarCameraCmdEvent, sends the upgrade command and can change the mode
 * back. The view shows upload progress, upload and upgrade outcomes, and a switch dialog.
 */
package com.syvolin.car.camera.mvp.constract;

import android.view.View;

import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

public interface FirmwareUpgradeConstract {
	/**
	 * Besides showing results, the view owns the SD card status check, which returns a boolean,
	 * and the warnings for low power, an already deleted firmware file and too little card space.
	 */
	interface FirmwareUpgradeView extends BaseView {
        void showUpgradeSuccessTip();

        void showSwitchDialog();

        void showUpgradeFailureDialog();

        /**
         * check sdcard status.
         */
        boolean checkSDStatus(View view);

        /**
         * power not enough.
         */
        void showPowerNotEnoughTip();

        void firmwareAlreadyDeleteTip();

        void sdCardNotEnoughTip();


        /**
         * update Upload Progress
         */
        void updateUploadProgress(int progress);


        void showUploadSnackbar();

        void showUploadSuccessTip();

        void showUploadFailTip();
    }

    interface FirmwareUpgradePresenter extends BasePresenter {

        /**
         * check camera result firmware.
         */
        void checkCameraUploadResult(CarCameraCmdEvent event);

        /**
         * upload button action.
         */
        void uploadBtnAction(View view, String fileName);

        /**
         * do upload action.
         */
        void doUpload(String fileName);

        void changeModeBack();

        /**
         * send upgrade command.
         */
        void sendUpgradeCmd();

    }
}
