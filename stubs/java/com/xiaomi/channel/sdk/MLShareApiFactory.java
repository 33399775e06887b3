// Stand-in for the Xiaomi MiTalk (Miliao) share SDK: only the members this app calls.
package com.xiaomi.channel.sdk;

import android.content.Context;
import android.os.RemoteException;

/** No MiTalk app or service is available here, so requests are not sent. */
public class MLShareApiFactory {

    private String packageName;
    private String appName;

    public MLShareApiFactory(Context context) {
    }

    public void setPackageNameAndAppName(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    /** Sends nothing and returns false: the share did not happen. */
    public boolean sendReq(MLShareReq req, boolean flag) throws RemoteException {
        return false;
    }
}
