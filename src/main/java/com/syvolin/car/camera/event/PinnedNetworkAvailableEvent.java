/*
 * Event carrying the android.net.Network that became available for binding, in a public field.
 */
package com.syvolin.car.camera.event;

import android.net.Network;

/**
 * 绑定网络触发事件
 */

public class PinnedNetworkAvailableEvent {
    public Network network;
    public PinnedNetworkAvailableEvent(Network network){
        this.network = network;
    }
}
