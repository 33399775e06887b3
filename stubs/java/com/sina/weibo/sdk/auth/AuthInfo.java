// Stand-in for the Sina Weibo SDK (sign-in/share set-up): only the members this app calls.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app key, redirect URL and scope given at set-up; nothing reads them here. */
public class AuthInfo {

    private final String appKey;
    private final String redirectUrl;
    private final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
