// Stand-in for the Tencent QQ open SDK (QQ share): only the members this app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/** No QQ service is available here: shares are reported to the listener as errors. */
public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Reports onError to the listener (if any), on the calling thread. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "The QQ share service is not available here", "appId " + appId));
        }
    }
}
