package com.syvolin.carcamerabase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide access to the app's private preferences: the default file, or a named file from
 * getInstance(name). initInstance must run (the application does it in onCreate) first.
 */
public class PreferenceUtil {
    private static final String PREFERENCE_NAME = "car_camera_preference";

    private static Context appContext;
    private static PreferenceUtil instance;
    private static final Map<String, PreferenceUtil> NAMED = new HashMap<>();

    private final SharedPreferences preferences;

    private PreferenceUtil(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The first call creates the instance; later calls keep it while the application is the same
     * (a new application, as each test makes, gets its own).
     */
    public static synchronized void initInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || appContext != app) {
            appContext = app;
            instance = new PreferenceUtil(appContext, PREFERENCE_NAME);
            NAMED.clear();
        }
    }

    public static synchronized PreferenceUtil getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PreferenceUtil has not been initialized");
        }
        return instance;
    }

    /**
     * Preferences kept in their own file of the given name, e.g. one per camera hardware code.
     */
    public static synchronized PreferenceUtil getInstance(String name) {
        if (appContext == null) {
            throw new IllegalStateException("PreferenceUtil has not been initialized");
        }
        PreferenceUtil named = NAMED.get(name);
        if (named == null) {
            named = new PreferenceUtil(appContext, name);
            NAMED.put(name, named);
        }
        return named;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as an empty string, never null.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
