/*
 * Hosts the camera Wi-Fi connection flow. The startConnect helpers put the device type, a
 * first-connect flag and optionally Wi-Fi credentials into the Intent, and onCreate reads them to
 * choose the fragment. A first connection shows WifiConnectFirstFragment, while a reconnection
 * shows WifiConnectSpecificDeviceFragment. The fragment is added only on a fresh start, because on
 * recreation the fragment manager restores the one already shown, and wifiConnectFragment then
 * stays null.
 */
package com.syvolin.car.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.fragment.WifiConnectFirstFragment;
import com.syvolin.car.camera.fragment.WifiConnectSpecificDeviceFragment;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.model.CameraDevice;

/**
 * @description： 连接设备相关逻辑
 */

public class ConnectCameraActivity extends BaseActivity {
    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";
    @BindView(R.id.flContent)
    ViewGroup llContent;
    private Fragment wifiConnectFragment;
    private boolean isFirstConnect;
    private String deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 19 and 20 get the translucent status bar flag, while API 21 and up instead colour
        // the status bar semi-transparent black.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.parseColor("#44000000"));
        }

        setContentView(R.layout.activity_connect_camera);
        ButterKnife.bind(this);
        // Defaults to true when the caller did not set the extra; a value in savedInstanceState
        // overrides it below.
        isFirstConnect = getIntent().getBooleanExtra("isFirstConnect", true);
        deviceType = getIntent().getStringExtra("select_device_type");
        if (savedInstanceState != null) {
            isFirstConnect = savedInstanceState.getBoolean("isFirstConnect");
        }
        // A missing or empty type falls back to "C10", so the equals check below never sees null.
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = "C10";
        }
        if (savedInstanceState == null) {
            if (isFirstConnect) {
                wifiConnectFragment = WifiConnectFirstFragment.newInstance(deviceType);
                // Only for C1Z are the ssid, pwd and bssid extras handed to the fragment. They
                // come from the six-argument startConnect and are null if another overload was
                // used.
                if (deviceType.equals("C1Z")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ssid", getIntent().getStringExtra("ssid"));
                    bundle.putString("pwd", getIntent().getStringExtra("pwd"));
                    bundle.putString("bssid", getIntent().getStringExtra("bssid"));
                    bundle.putString("deviceType", deviceType);
                    wifiConnectFragment.setArguments(bundle);
                }
            } else {
                wifiConnectFragment = WifiConnectSpecificDeviceFragment.newInstance(deviceType);
            }
            // commitAllowingStateLoss lets the replace go through even after state has been saved,
            // at the cost of that change not being kept in the saved state.
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, wifiConnectFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Written under the same key that onCreate reads back from savedInstanceState.
        outState.putBoolean("isFirstConnect", isFirstConnect);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


        wifiConnectFragment = null;
    }


    /**
     * 连接摄像头
     */
    public static void startConnect(boolean isFirstConnect, Activity startingActivity) {
        // Does nothing when no current device is set; otherwise it forwards the device's stored
        // type.
        CameraDevice currentDevice = CameraDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice != null) {
            startConnect(currentDevice.realmGet$deviceType(), isFirstConnect, startingActivity);
        }
    }

    /**
     * 连接摄像头
     */
    public static void startConnect(String deviceType, boolean isFirstConnect, Activity startingActivity) {
        // Sets the same two extras that onCreate reads; the ssid, pwd and bssid extras are left
        // unset here.
        Intent intent = new Intent(startingActivity, ConnectCameraActivity.class);
        intent.putExtra("isFirstConnect", isFirstConnect);
        intent.putExtra("select_device_type", deviceType);
        startingActivity.startActivity(intent);
    }

    public static void startConnect(String ssid, String pwd, String bssid, String deviceType, boolean isFirstConnect, Activity startingActivity) {
        Intent intent = new Intent(startingActivity, ConnectCameraActivity.class);
        intent.putExtra("ssid", ssid);
        intent.putExtra("pwd", pwd);
        intent.putExtra("bssid", bssid);
        intent.putExtra("isFirstConnect", isFirstConnect);
        intent.putExtra("select_device_type", deviceType);
        startingActivity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit transition with a slide out toward the bottom.
        overridePendingTransition(R.anim.fake_anim, R.anim.slide_out_bottom);
    }
}
