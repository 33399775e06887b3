// Stand-in for the Xiaomi app-store update SDK (update check): only the members this app calls.
package com.xiaomi.market.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * There is no app store here, so every check answers "no update" and never offers a download.
 * The answer is posted to the main thread, like a finished network check would be.
 */
public class XiaomiUpdateAgent {

    /** Status for "no update available" (0 would mean an update is offered). */
    private static final int STATUS_NO_UPDATE = 1;

    private static XiaomiUpdateListener listener;

    private XiaomiUpdateAgent() {
    }

    public static void setCheckUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static synchronized void setUpdateListener(XiaomiUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        final XiaomiUpdateListener l;
        synchronized (XiaomiUpdateAgent.class) {
            l = listener;
        }
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse());
            }
        });
    }
}
