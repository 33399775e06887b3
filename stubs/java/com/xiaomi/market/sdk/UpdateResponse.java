// Stand-in for the Xiaomi app-store update SDK (update check): only the members this app calls.
package com.xiaomi.market.sdk;

/** Details of an offered update. The stand-in never offers one, so the values stay empty. */
public class UpdateResponse {
    public int versionCode;
    public String versionName;
    public String updateLog;
    public String path;
    public String apkHash;
}
