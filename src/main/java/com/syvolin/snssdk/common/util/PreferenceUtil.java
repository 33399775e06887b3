package com.syvolin.snssdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, in the host app's SharedPreferences file: the app reads and clears flags the
 * SDK sets there (has_new_msg) and shares its tag and place histories. init must run before any get
 * or put.
 */
public class PreferenceUtil {
    private static final String PREF_NAME = "car_camera_preference";
    private static final String KEY_RECOMMEND_JSON = "recommend_json";

    private static PreferenceUtil mInstance;
    private Context mContext;

    public static synchronized PreferenceUtil getInstance() {
        if (mInstance == null) {
            mInstance = new PreferenceUtil();
        }
        return mInstance;
    }

    public void init(Context context) {
        // The application context is kept so no activity is held.
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives "".
     */
    public String getString(String key) {
        return getSharedPreferences().getString(key, "");
    }

    public void putString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        getSharedPreferences().edit().remove(key).apply();
    }

    /**
     * Cached recommend list JSON, "" when nothing is stored.
     */
    public String getRecommendJson() {
        return getString(KEY_RECOMMEND_JSON);
    }
}
