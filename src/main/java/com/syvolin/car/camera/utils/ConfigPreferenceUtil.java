/*
 * Singleton wrapper around a private SharedPreferences file named cache, holding the ADAS tip
 * flag, the camera Wi-Fi setting flag, the last connected camera serial and per-camera firmware
 * versions. init must be called with a Context before any getter or setter, because every access
 * goes through the stored context. String values are written with commit, which writes
 * synchronously, while the boolean flags use apply, which writes in the background.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPreferenceUtil {
    private Context mContext;
    private final String ADAS_IF_SHOW_TIP = "ADAS_IF_SHOW_TIP";
    private final String CAMERA_WIFI_SETTING_CONFIG = "CAMERA_WIFI_SETTING_CONFIG";


    private static ConfigPreferenceUtil mInstance;

    /**
     * Synchronized so two threads cannot create separate instances.
     */
    public static synchronized ConfigPreferenceUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ConfigPreferenceUtil();
        }
        return mInstance;
    }

    // 初始化数据
    public void init(Context context) {
        // Only the first context passed is kept; later calls are ignored.
        if (mContext == null) {
            mContext = context;
        }
    }

    private SharedPreferences getSharedPreferences() {
        SharedPreferences shPm = mContext.getSharedPreferences("cache", Context.MODE_PRIVATE);
        return shPm;
    }

    //可以自己扩展成set，get
    public void setConfigSring(String key, String config) {
        SharedPreferences.Editor editPrivacyAgree = getSharedPreferences().edit();
        editPrivacyAgree.putString(key, config);
        editPrivacyAgree.commit();

    }

    public String getConfigSring(String key) {
        SharedPreferences preferences = getSharedPreferences();
        // A missing key yields an empty string rather than null.
        String configInfo = preferences.getString(key, "");
        return configInfo;
    }

    public boolean isShowADASTip() {
        // Defaults to true, so the tip shows until unShowADASTip has been called.
        return getSharedPreferences().getBoolean(ADAS_IF_SHOW_TIP, true);
    }

    public void unShowADASTip() {
        SharedPreferences.Editor configShared = getSharedPreferences().edit();
        configShared.putBoolean(ADAS_IF_SHOW_TIP, false);
        configShared.apply();
    }

    private static final String FM_LAST_CONNECT_CAMERA_SN = "FM_LAST_CONNECT_CAMERA_SN";

    public String getLastConnectCameraSN() {
        return getConfigSring(FM_LAST_CONNECT_CAMERA_SN);
    }

    public void setLastConnectCameraSN(String cameraSN) {
        setConfigSring(FM_LAST_CONNECT_CAMERA_SN, cameraSN);
    }

    private static final String FM_LAST_CONNECT_CAMERA_VERSION = "FM_LAST_CONNECT_CAMERA_VERSION";

    /**
     * The key is the prefix joined directly to the serial, so "X1" is stored under
     * FM_LAST_CONNECT_CAMERA_VERSIONX1, one entry per camera.
     */
    public String getCameraFirmwareVersion(String cameraSN) {
        return getConfigSring(FM_LAST_CONNECT_CAMERA_VERSION + cameraSN);
    }

    public void setCameraFirmwareVersion(String cameraSN, String cameraSWVersion) {
        setConfigSring(FM_LAST_CONNECT_CAMERA_VERSION + cameraSN, cameraSWVersion);
    }

    public void setCameraWifiSettingConfig(boolean alterCameraWifi) {
        SharedPreferences.Editor shared = getSharedPreferences().edit();
        shared.putBoolean(CAMERA_WIFI_SETTING_CONFIG, alterCameraWifi);
        shared.apply();
    }

    public boolean getCameraWifiSettingConfig() {
        // Defaults to true when the flag was never stored.
        return getSharedPreferences().getBoolean(CAMERA_WIFI_SETTING_CONFIG, true);
    }

    private String SnToHardwareCode(String sn) {
        return sn.substring(0, 5) + sn.substring(6, 8);
    }

}
