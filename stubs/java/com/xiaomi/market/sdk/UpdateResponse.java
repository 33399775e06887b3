// Stand-in for the Xiaomi app-store update SDK (update check): only the members this app calls.
package com.xiaomi.market.sdk;

/** Details of an offered update; empty when none is offered. */
public class UpdateResponse {
    public int versionCode;
    public String versionName;
    public String updateLog;
    public String path;
    public String apkHash;
}
