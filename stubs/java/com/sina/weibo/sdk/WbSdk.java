// Stand-in for the Sina Weibo SDK (sign-in/share set-up): only the members this app calls.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/** No Weibo service is available here; installing stores nothing. */
public class WbSdk {

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo authInfo) {
    }
}
