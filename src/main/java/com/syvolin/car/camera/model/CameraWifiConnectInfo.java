/*
 * Serializable snapshot of a camera Wi-Fi connection state, one of three integer constants, with
 * checks for connected and connecting.
 */
package com.syvolin.car.camera.model;

import java.io.Serializable;

public class CameraWifiConnectInfo implements Serializable {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    /**
     * Defaults to disconnected, though the only constructor overwrites it.
     */
    public int connectState = STATE_DISCONNECTED;
    
    
    public CameraWifiConnectInfo(int state) {
        connectState = state;
    }
    

    public boolean isConnected() {
        return connectState == STATE_CONNECTED;
    }
    
    
    public boolean isConnecting() {
        return connectState == STATE_CONNECTING;
    }
}
