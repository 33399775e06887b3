/*
 * Fills a caller's map with the common parameters attached to requests: app version, firmware of
 * the last connected camera, OS name and version, phone model, locale and API level. One lazily
 * created instance is shared through newInstance.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.syvolin.car.camera.CameraApplication;

import java.util.Map;

public class MustParam {
    public static final String APP_VERSION = "ver";
    public static final String APP_FIRMWARE_VERSION = "firmware_ver";
    public static final String OS = "os";
    public static final String OS_VERSION = "osver";
    public static final String PHONE_MODEL = "pm";
    public static final String OS_LANGUAGE = "lang";
    public static final String SDK_VERSION = "sdk";
    private static MustParam mustParam;

    /**
     * The map must be non-null and writable, and values already under these keys are overwritten.
     */
    public void mappingParams(Map<String, String> map) {
        // If the package lookup throws, the error is printed and "ver" is left out, but the
        // remaining keys are still written.
        try {
            map.put(APP_VERSION, getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Firmware is looked up by the serial number of the camera that was last connected, so the
        // value can refer to a camera that is not connected now.
        map.put(APP_FIRMWARE_VERSION, ConfigPreferenceUtil.getInstance().getCameraFirmwareVersion(ConfigPreferenceUtil.getInstance().getLastConnectCameraSN()));
        map.put(OS, "android");
        map.put(OS_VERSION, android.os.Build.VERSION.RELEASE);
        map.put(PHONE_MODEL, android.os.Build.MODEL);
        map.put(OS_LANGUAGE, getOsLocaleLanguage(CameraApplication.getAppContext()));
        map.put(SDK_VERSION, android.os.Build.VERSION.SDK);

    }

    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = CameraApplication.getAppContext().getPackageManager();
        // getPackageName()是应用的包名，0表示不附加任何标志
        PackageInfo packInfo = packageManager.getPackageInfo(CameraApplication.getAppContext().getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    public static String getOsLocaleLanguage(Context context) {
        // Returns the locale in its toString form, for example "en_US" for English in the US.
        return context.getResources().getConfiguration().locale.toString();
    }

    private MustParam() {

    }

    /**
     * Synchronized so that two threads making the first call at the same time can't create two
     * instances.
     */
    public static synchronized MustParam newInstance() {
        if (mustParam == null) {
            mustParam = new MustParam();
        }
        return mustParam;
    }
}
