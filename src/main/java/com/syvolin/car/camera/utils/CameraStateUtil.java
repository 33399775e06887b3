/*
 * Holds the app-wide camera session state in one lazily created, double-checked singleton whose
 * fields callers read and write directly. Mode and device-type helpers compare string fields
 * against fixed values and return false when the field is null. resetState clears session flags,
 * the mode and the camera info. getCameraInfo recreates the info on demand, so after a reset it
 * never returns null.
 */
package com.syvolin.car.camera.utils;

import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CameraWifiConnectInfo;
import com.syvolin.carcamerabase.utils.L;

public class CameraStateUtil {
    private static volatile CameraStateUtil instance;
    public boolean isSessionStart;
    public boolean isYiCliping; // 是否正在录像短传
    public boolean isYiClipingCoverShow; // 短传前后短传覆盖页有些状态是否显示
    private CameraInfo cameraInfo = new CameraInfo();
    public String currentCameraMode; // 当前模式
    public boolean isInAlBumLoadingState = false;
    public boolean isRecording; // 是否录像
    public boolean isSettingLoaded = false;
    public String deviceType;
    /**
     * Starts as a new CameraWifiConnectInfo(0) and is replaced with the same value only by
     * resetState(true).
     */
    public CameraWifiConnectInfo connectInfo = new CameraWifiConnectInfo(0);

    private CameraStateUtil() {}

    public static CameraStateUtil getInstance() {
        if (instance == null) {
            synchronized (CameraStateUtil.class) {
                if (instance == null) {
                    instance = new CameraStateUtil();
                }
                // Returning inside the lock covers the thread that lost the race as well as the
                // one that created the instance.
                return instance;
            }
        } else {
            return instance;
        }
    }

    public boolean isMovieMode() {
        return "1".equals(currentCameraMode);
    }

    public boolean isPlaybackMode() {
        return "2".equals(currentCameraMode);
    }

    public void resetState() {
        resetState(false);
    }

    /**
     * With false the Wi-Fi connection info is kept; isRecording, isYiClipingCoverShow and
     * deviceType are left unchanged in both cases.
     */
    public void resetState(boolean isConnectReset) {
        L.d("CameraStateUtil resetState");
        isSessionStart = false;
        isYiCliping = false;
        currentCameraMode = null;
        isInAlBumLoadingState = false;
        isSettingLoaded = false;
        // Cleared rather than replaced; getCameraInfo builds a new one on the next read.
        cameraInfo = null;
        if (isConnectReset) {
            connectInfo = new CameraWifiConnectInfo(0);
            L.e("=====>wifi connection info state: disconnected(CameraStateUtil)");
        }
    }

    public boolean isC15() {
        return "C15".equals(deviceType);
    }

    public boolean isSupportRecvHeartBeat() {
        // True for device types C15, C1A, C1B and C1C, false for any other type or null.
        return isC15() || isC1A() || isC1B() || isC1C();
    }

    public boolean isC12() {
        return "C12".equals(deviceType);
    }

    public boolean isC10() {
        return "C10".equals(deviceType);
    }

    public boolean isC1A() {
        return "C1A".equals(deviceType);
    }

    public boolean isC1B() {
        return "C1B".equals(deviceType);
    }

    public boolean isC1C() {
        return "C1C".equals(deviceType);
    }

    public boolean isC1Z() {
        return "C1Z".equals(deviceType);
    }

    public CameraInfo getCameraInfo() {
        // Also covers setCameraInfo(null), which is answered by a fresh empty CameraInfo on the
        // next read.
        if (cameraInfo == null) {
            cameraInfo = new CameraInfo();
        }
        return cameraInfo;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }
}
