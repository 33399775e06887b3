/*
 * Declares the SSID settings contract. The view both holds the form, reading and writing the SSID
 * text, its selection and the password, and shows errors, messages and progress loading. The
 * presenter checks the input through two boolean checks and starts the Wi-Fi setting change, whose
 * restart result reaches the view as a CmdResult.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

public interface SSIDInfoSettingConstract {
	interface View extends BaseView {

        void setSsidSelection(int position);

        void setSsidText(String ssid);

        String getSsid();

        String getPsw();

        void setPsw(String psw);

        void showMessage(String message);

        //是否显示ssid error的警告
        void setTvErrorVisibility(int  visibility);

        void setTvErrorText(int resId);


        void finish();

        void showProgressLoading(int resId);

        void dismissProgressLoading();

        void restartWifiSuccess(CmdResult cmdResult);
    }

    interface Presenter extends BasePresenter {

        void startToChangeWifiSetting();

        boolean isMacAddressCorrect();

        boolean checkError();

    }
}
