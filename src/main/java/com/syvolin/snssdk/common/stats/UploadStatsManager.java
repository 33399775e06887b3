package com.syvolin.snssdk.common.stats;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvolin.snssdk.YiSnsSdk;

import java.util.Map;

/**
 * Sends the SDK's statistic events to the Google Analytics tracker given in SdkConfig. Without a
 * tracker (or before initGoogleStat) events are only logged.
 */
public class UploadStatsManager {
    private static final String TAG = "SnsUploadStats";

    private static Tracker tracker;

    /**
     * Takes the tracker from the SDK config; initSnsSDK calls this after storing the config.
     */
    public static void initGoogleStat(Context context) {
        tracker = YiSnsSdk.getGoogleTracker();
    }

    /**
     * 记录String属性: category and key as category and action, the value as label.
     */
    public static void recordStringPropertyEvent(String category, String key, String value) {
        Log.d(TAG, category + " : " + key + ":" + value);
        send(new HitBuilders.EventBuilder().setCategory(category).setAction(key).setLabel(value));
    }

    /**
     * 记录事件发生次数
     */
    public static void recordCountEvent(String category, String key) {
        Log.d(TAG, category + " : " + key);
        send(new HitBuilders.EventBuilder().setCategory(category).setAction(key));
    }

    /**
     * The params are added to the hit as extra fields.
     */
    public static void recordCountEvent(String category, String key, Map<String, String> params) {
        Log.d(TAG, category + " : " + key + ":" + params);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder().setCategory(category).setAction(key);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.set(entry.getKey(), entry.getValue());
            }
        }
        send(builder);
    }

    /**
     * 记录事件的时长、大小以及频率: the number goes in the event value.
     */
    public static void recordCalculateEvent(String category, String key, long value) {
        Log.d(TAG, category + " : " + key + ":" + value);
        send(new HitBuilders.EventBuilder().setCategory(category).setAction(key).setValue(value));
    }

    private static void send(HitBuilders.EventBuilder builder) {
        Tracker t = tracker;
        if (t == null) {
            return;
        }
        t.send(builder.build());
    }
}
