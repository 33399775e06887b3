/*
 * Event carrying the WifiInfo of the camera Wi-Fi connection in a public field.
 */
package com.syvolin.car.camera.event;

import android.net.wifi.WifiInfo;

/**
 * 相机wifi连接事件
 */

public class CameraWifiConnectedEvent {
    public WifiInfo info;

    public CameraWifiConnectedEvent(WifiInfo info) {
        this.info = info;
    }
}
