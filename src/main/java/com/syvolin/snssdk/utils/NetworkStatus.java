/*
 * Reports whether a Wi-Fi or mobile network is connected. Both public checks ask the
 * ConnectivityManager for the NetworkInfo of one network type through a shared helper, which
 * answers false rather than failing.
 */
package com.syvolin.snssdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection checks by network type.
 */
public class NetworkStatus {

    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * A null context, a missing connectivity service or no info for the requested type each give
     * false.
     */
    private static boolean isConnected(Context context, int type) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getNetworkInfo(type);
        return info != null && info.isConnected();
    }
}
