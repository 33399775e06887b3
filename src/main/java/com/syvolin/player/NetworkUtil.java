package com.syvolin.player;

import android.net.Network;

/**
 * Holds the network that the camera's Wi-Fi was pinned to, so player connections can be bound to
 * it instead of the default (mobile) network.
 */
public class NetworkUtil {
    private static volatile Network sNetwork;

    private NetworkUtil() {
    }

    public static void init(Network network) {
        sNetwork = network;
    }

    /**
     * The network given to init, or null before that.
     */
    public static Network getNetwork() {
        return sNetwork;
    }
}
