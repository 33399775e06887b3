/*
 * Event carrying the WifiInfo of the new connection in a public field.
 */
package com.syvolin.car.camera.event;

import android.net.wifi.WifiInfo;

public class WifiConnectedEvent {
    public WifiInfo info;

    public WifiConnectedEvent(WifiInfo info) {
        this.info = info;
    }
}
