/*
 * Event reporting through isSuccess whether the Wi-Fi connection attempt succeeded.
 */
package com.syvolin.car.camera.event;

/**
 * 车之眼WIFI连接事件
 */

public class ConnectMirrorWifiEvent {
    public boolean isSuccess;
    public ConnectMirrorWifiEvent(boolean b) {
        isSuccess = b;
    }
}
