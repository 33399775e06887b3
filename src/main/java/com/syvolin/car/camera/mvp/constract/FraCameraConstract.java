/*
 * Declares the camera fragment's contract. The presenter changes mode, checks a CameraDevice's
 * firmware version, closes the camera stream and toggles a setting through a CameraCallBack. The
 * view learns the mode result with its CmdResult or an error string, and shows or hides a
 * FirmwareInfo tip.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.itf.CameraCallBack;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

public interface FraCameraConstract {
    interface View extends BaseView {
        void changeModeSucess(String mode, CmdResult result);

        void changeModeFail(String err);

        /**
         * check has new version.
         */
        void showNewFirmwareTip(FirmwareInfo info);

        void hideNewFirmwareTip();
    }

    interface Presenter extends BasePresenter {
        void changeMode(String mode);

        void checkFirmwareVersion(CameraDevice device);

        void closeCameraStream();

        /**
         * Instead the switch setting.
         */
        void changeSetting(boolean isEnable, CameraCallBack callBack);

    }

}
