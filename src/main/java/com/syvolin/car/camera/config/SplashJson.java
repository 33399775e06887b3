/*
 * Parses splash image URLs from JSON and tells whether a newly fetched splash needs downloading.
 * Parse failures, including a null object, are caught and leave isValid false. Only url1080x1920
 * is required, and the other sizes default to empty strings.
 */
package com.syvolin.car.camera.config;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashJson {
    private JSONObject mSplash;
    public String url640x960;
    public String url640x1136;
    public String url750x1334;
    public String url1080x1920;

    public boolean isValid;

    public SplashJson(JSONObject splash) {
        try {
            mSplash = splash;
            parseFromJson();
            isValid = true;
        } catch (Exception e) {
            isValid = false;
        }
    }

    public SplashJson(String jsonStr) {
        try {
            mSplash = new JSONObject(jsonStr);
            parseFromJson();
            isValid = true;
        } catch (Exception e) {
            isValid = false;
        }
    }

    @Override
    public String toString() {
        // mSplash is null after an unparseable string or a null JSON object, so this returns
        // "null" in that case.
        return String.valueOf(mSplash);
    }

    private void parseFromJson() throws JSONException {
        url640x960 = mSplash.optString("url640x960");
        url640x1136 = mSplash.optString("url640x1136");
        url750x1334 = mSplash.optString("url750x1334");
        url1080x1920 = mSplash.getString("url1080x1920");
    }

    public static boolean needDownload(SplashJson _new, SplashJson _old) {
        if (!_new.isValid)
            return false;

        if (!_old.isValid)
            return true;

        if (_old.isValid) {
            // A valid new splash is downloaded when the stored one is invalid, or when only the
            // 1080x1920 URLs differ. Changes to the other sizes alone do not trigger a download.
            if (!_old.url1080x1920.equals(_new.url1080x1920))
                return true;
        }

        return false;
    }
}
