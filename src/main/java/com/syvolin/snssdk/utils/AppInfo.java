package com.syvolin.snssdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.syvolin.snssdk.YiSnsSdk;

/**
 * App and device description sent with SDK requests.
 */
public class AppInfo {
    private static AppInfo instance;
    private String userAgent;

    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    /**
     * "package/version (Linux; Android release; model)", built once the SDK context is known.
     * Characters an HTTP header cannot carry are replaced with '?'.
     */
    public synchronized String getUserAgent() {
        if (userAgent != null) {
            return userAgent;
        }
        Context context = YiSnsSdk.getAppContext();
        String app = "YiSnsSdk";
        String version = "0";
        if (context != null) {
            app = context.getPackageName();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(app, 0);
                if (info.versionName != null) {
                    version = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        String ua = app + "/" + version + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        ua = toHeaderSafe(ua);
        // Only cached once a context gave the real package name.
        if (context != null) {
            userAgent = ua;
        }
        return ua;
    }

    private static String toHeaderSafe(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(c >= 0x20 && c < 0x7f ? c : '?');
        }
        return sb.toString();
    }
}
