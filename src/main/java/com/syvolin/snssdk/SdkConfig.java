/*
 * Mutable settings that the host fills and passes to YiSnsSdk.initSnsSDK and updateConfig:
 * endpoint, social app IDs, analytics tracker, feature switches and project name.
 */
package com.syvolin.snssdk;

import com.google.android.gms.analytics.Tracker;

public class SdkConfig {
    public String baseSnsUrl;
    public String weixinAppId;
    public String qqAppId;
    public String weiboAppId;
    public boolean useMaterialStyle;
    public Tracker googleTracker;
    public boolean enableFollow;
    public boolean enableLive;
    public boolean enableChat;
    public String miAppKey;
    public long miAppId;
    public boolean userIqiyi;
    public String projectName;
}
