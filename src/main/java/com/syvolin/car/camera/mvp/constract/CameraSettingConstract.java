/*
 * Declares the contract for a camera settings screen. The presenter exposes the SettingItem list
 * the view renders and runs actions such as reset, date-time sending, SD card formatting, opening
 * the firmware and SSID screens, and openH265Codec. The view receives results through message,
 * dialog and loading callbacks, with a separate loading pair for the openH265Codec step.
 */
package com.syvolin.car.camera.mvp.constract;

import android.app.Activity;

import com.syvolin.car.camera.model.SettingItem;
import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

import java.io.File;
import java.util.List;

public interface CameraSettingConstract {
    interface View extends BaseView {
        void showMessage(int msgId);

        void finish();

        void loadSettingSuccess();

        void showSingleButtonDialog(String buttonInfo);

        void notifyDataSetChange();

        void showLoading();

        void dismissLoading();

        void showOpen265Loading();

        void dismissOpen265Loading();

        void showADASTipDialog();
    }

    interface Presenter extends BasePresenter {
        List<SettingItem> getSettingItems();

        void doReset();

        void sendDateTime();

        void formatSDCard();

        String getNewFwVersion();

        File getFwFile();

        void startFirmwareUpgradeActivity(Activity act);

        void startSetSsidActivity(Activity act);

        void openH265Codec();

        void reset265Item();
    }
}
