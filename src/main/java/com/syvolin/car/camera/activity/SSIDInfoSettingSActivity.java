/*
 * Lets the user edit the camera's Wi-Fi name and password, checks both as they are typed, and
 * sends the change through the presenter. The activity is the view half of an MVP pair. onCreate
 * binds views, registers on the event bus and calls subscribe on the presenter, which can fill the
 * fields through setSsidText, setPsw and the other setters. On OK, checkError and a confirm dialog
 * must both pass before startToChangeWifiSetting runs. The presenter then calls
 * showProgressLoading, restartWifiSuccess and dismissProgressLoading. A camera Wi-Fi disconnect
 * event from the bus closes the screen.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.mvp.constract.SSIDInfoSettingConstract;
import com.syvolin.car.camera.mvp.presenter.SSIDInfoSettingPresenter;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.widget.MDProgressDialog;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.mvp.MvpToolbarActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

/**
 * 设置WIFI参数
 */
public class SSIDInfoSettingSActivity extends MvpToolbarActivity<SSIDInfoSettingConstract.Presenter>
        implements SSIDInfoSettingConstract.View {

    @BindView(R.id.etWifiPsw)
    EditText etWifiPsw;
    @BindView(R.id.etWifiSsid)
    EditText etWifiSsid;
    @BindView(R.id.cbPswGone)
    CheckBox cbPswGone;
    @BindView(R.id.tvError)
    TextView tvError;
    @BindView(R.id.btnOK)
    Button btnOK;
    /**
     * Tracks the show-password checkbox so the password watcher can redraw the matching icon after
     * each edit.
     */
    private boolean isShowPsw;
    /**
     * At most one progress dialog exists at a time. showProgressLoading creates it,
     * dismissProgressLoading clears it, and restartWifiSuccess reuses it.
     */
    private MDProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_wifiInfo);
        setContentView(R.layout.activity_wifi_setting);
        ButterKnife.bind(this);
        // This registration pairs with the unregister in onDestroy; without it onDisconnectEvent
        // would never be called.
        BusUtil.register(this);
        setBackground(R.color.windowBackground);
        mvpPresenter.subscribe();
        // On C1Z cameras the SSID field is disabled, so only the password can be changed.
        if (CameraStateUtil.getInstance().isC1Z()) {
            etWifiSsid.setEnabled(false);
        }
        cbPswGone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isShowPsw = true;
                    etWifiPsw.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示密码
                    cbPswGone.setButtonDrawable(R.drawable.ic_wifi_show_pwd_on);
                } else {
                    isShowPsw = false;
                    etWifiPsw.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);// 隐藏密码
                    cbPswGone.setButtonDrawable(R.drawable.ic_wifi_show_pwd_off);
                }
                // After the input type is switched, the cursor goes back to the end of the text,
                // e.g. to position 8 for an 8-character password.
                etWifiPsw.setSelection(etWifiPsw.getText().toString().length());//设置光标位置
            }
        });
        // Watchers are attached after subscribe, and the button is disabled last. So OK starts
        // disabled and is enabled only when a watcher sees valid text.
        setTextChangeListener();
        btnOK.setEnabled(false);

    }


    private void setTextChangeListener() {
        etWifiSsid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the presenter reports that the MAC address check failed, the SSID must
                // start with "YI": typing "ABC" replaces the whole text with "YI". The replace
                // calls this watcher again, which now sees the prefix and stops.
                if (!mvpPresenter.isMacAddressCorrect() && !s.toString().startsWith("YI")) {
                    s.replace(0, s.length(), "YI", 0, 2);
                }
                // The button and error label follow only this field's check. The password watcher
                // below does the same for its own field, so whichever field was edited last
                // decides the state.
                if (!WifiHelper.isPatternSsid(etWifiSsid.getText().toString())) {
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText(R.string.ssid_not_pat);
                    btnOK.setEnabled(false);
                } else {
                    btnOK.setEnabled(true);
                    tvError.setVisibility(View.INVISIBLE);
                }
            }
        });
        etWifiPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Redraws the eye icon on every password change so it stays in step with
                // isShowPsw.
                if (isShowPsw) {
                    cbPswGone.setButtonDrawable(R.drawable.ic_wifi_show_pwd_on);
                } else {
                    cbPswGone.setButtonDrawable(R.drawable.ic_wifi_show_pwd_off);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!WifiHelper.isPatternPsw(etWifiPsw.getText().toString())) {
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText(R.string.password_not_pat);
                    btnOK.setEnabled(false);
                } else {
                    btnOK.setEnabled(true);
                    tvError.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.btnOK)
    public void okBtnOnClick(Button btnOK) {
        // checkError runs in the presenter. Only when it returns true is the confirm dialog shown,
        // and only its positive button starts the change.
        if (mvpPresenter.checkError()) {
            getHelper().showCameraDialog(R.string.camera_change_wifi_prompt_msg, R.string.cancel, R.string.ok, new MaterialDialogClickListener() {
                @Override
                public void onDialogNegativeClick(MaterialDialog dialog) {
                }

                @Override
                public void onDialogPositiveClick(MaterialDialog dialog) {
                    mvpPresenter.startToChangeWifiSetting();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
    }

    @Subscribe
    public void onDisconnectEvent(CameraWifiDisconnectedEvent event) {
        // The screen cannot continue without the camera link, so any disconnect closes it.
        finish();
    }

    @Override
    protected SSIDInfoSettingConstract.Presenter createPresenter() {
        return new SSIDInfoSettingPresenter(this, this);
    }

    @Override
    public void restartWifiSuccess(CmdResult data) {
        L.d("WIFI 重启");
        // Expects showProgressLoading to have created mProgressDialog earlier. The camera Wi-Fi is
        // dropped 1500 ms after the success state is shown, so the message is visible first.
        mProgressDialog.changeToSuccessState(R.string.camera_wifi_setting_success);
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                WifiHelper.getInstance().disconnectCameraWifi();//断开WIFI连接
            }
        }, 1500);
    }

    @Override
    public void showMessage(String message) {
        getHelper().showMessage(message);
    }

    @Override
    public void dismissProgressLoading() {
        // Setting the field to null lets the next showProgressLoading build a fresh dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void showProgressLoading(int msgId) {
        // A call while a dialog already exists is ignored, including its msgId.
        if (mProgressDialog == null) {
            mProgressDialog = new MDProgressDialog(this, true);
            mProgressDialog.setContent(msgId);
            mProgressDialog.show();
        }
    }

    @Override
    public void setSsidText(String ssidText) {
        etWifiSsid.setText(ssidText);
    }

    @Override
    public void setPsw(String psw) {
        etWifiPsw.setText(psw);
    }

    @Override
    public void setSsidSelection(int length) {
        etWifiSsid.setSelection(length);
    }

    @Override
    public String getPsw() {
        return etWifiPsw.getText().toString();
    }

    @Override
    public String getSsid() {
        return etWifiSsid.getText().toString();
    }

    @Override
    public void setTvErrorVisibility(int visibility) {
        tvError.setVisibility(visibility);
    }

    @Override
    public void setTvErrorText(int strId) {
        tvError.setText(strId);
    }

    @Override
    public boolean isActive() {
        // Lets the presenter skip view updates once the activity has been destroyed.
        return !isActivityDestroyed();
    }
}
