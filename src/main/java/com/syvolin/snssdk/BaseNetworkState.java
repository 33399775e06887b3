/*
 * Reports connectivity through NetworkStatus while letting a subclass veto it through
 * isCameraConnected. Wi-Fi counts only without a camera link, and isNetworkAvailable also rejects
 * mobile data while one exists.
 */
package com.syvolin.snssdk;

import android.content.Context;

import com.syvolin.snssdk.utils.NetworkStatus;

public abstract class BaseNetworkState {

    private Context context;

    public BaseNetworkState(Context context) {
        this.context = context;
    }

    public boolean isWifiDataConnected() {
        return NetworkStatus.isWifiConnected(context)&&!isCameraConnected(context);
    }

    public boolean isNetWorkConnected() {
        return isWifiDataConnected() || NetworkStatus.isMobileConnected(context);
    }

    public boolean isNetworkAvailable(){
        return isNetWorkConnected()&&!isCameraConnected(context);
    }

    public abstract boolean isCameraConnected(Context context);
}
