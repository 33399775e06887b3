/*
 * Keeps splash, ad and app config data in the shared PreferenceUtil store through static getter
 * and setter pairs, each bound to one key constant. JSON wrapper objects are saved as their
 * toString() text and rebuilt by passing the stored text to their constructors, so every get
 * returns a new object rather than the one last set. getResult unwraps a server reply to its
 * result text, and convertToSplashDownloadInfo maps a JSON object onto a SplashDownloadInfo,
 * giving null when there is nothing to parse.
 */
package com.syvolin.car.camera.config;

import android.text.TextUtils;
import android.util.Log;

import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.snssdk.model.SplashDownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class YiConfig {
    /**
     * Preference keys; a getter and its setter must use the same key, so renaming a value leaves
     * data already saved under the old key unread.
     */
    public static final String ADS_PIC_KEY = "ADS_PIC";
    public static final String CONFIG_JSON_KEY = "CONFIG_JSON";
    public static final String ADS_FIRST_KEY = "ADS_FIRST_KEY";
    public static final String SPLASH_JSON_KEY = "SPLASH_JSON";
    public static final String SPLASH_PIC_KEY = "SPLASH_PIC";

    public static final String SPLASH_DOWNLOAD_URL = "SPLASH_DOWNLOAD_URL";
    public static final String ADS_JSON_KEY = "ADS_JSON";

    public static final String CONFIG_JSON_KEY_CAR_CAMERA = "CONFIG_JSON_KEY_CAR_CAMERA";


    /**
     * 如果没有找到相应的图片信息, 返回 null
     */
    public static SplashDownloadInfo getSplashDownloadInfo() {
        // Reads the entry under CONFIG_JSON_KEY_CAR_CAMERA, not SPLASH_JSON_KEY, and leaves all
        // parsing and null handling to convertToSplashDownloadInfo.
        String jsonStr = PreferenceUtil.getInstance().getString(CONFIG_JSON_KEY_CAR_CAMERA);
        return convertToSplashDownloadInfo(jsonStr);
    }

    /**
     * 保存启动页图片下载地址
     */
    public static void setSplashDownloadUrl(String url) {
        PreferenceUtil.getInstance().putString(SPLASH_DOWNLOAD_URL, url);
    }

    public static String getSplashDownloadUrl() {
        return PreferenceUtil.getInstance().getString(SPLASH_DOWNLOAD_URL);
    }



    public static ConfigJson getConfig() {
        // The stored text goes to the ConfigJson constructor as is; it matches only what setConfig
        // saved through toString().
        return new ConfigJson(PreferenceUtil.getInstance().getString(CONFIG_JSON_KEY));
    }

    public static void setConfig(ConfigJson config) {
        // config must be non-null because toString() is called on it; setAds and setSplash have
        // the same precondition.
        PreferenceUtil.getInstance().putString(CONFIG_JSON_KEY, config.toString());
    }

    public static AdsJson getAds() {
        return new AdsJson(PreferenceUtil.getInstance().getString(ADS_JSON_KEY));
    }

    public static void setAds(AdsJson ads) {
        PreferenceUtil.getInstance().putString(ADS_JSON_KEY, ads.toString());
    }

    public static String getAdsPicPath() {
        return PreferenceUtil.getInstance().getString(ADS_PIC_KEY);
    }

    public static void setAdsPicPath(String picPath) {
        PreferenceUtil.getInstance().putString(ADS_PIC_KEY, picPath);
    }

    public static boolean getAdsIsFirst() {
        // false is passed as the fallback for a key never written.
        return PreferenceUtil.getInstance().getBoolean(ADS_FIRST_KEY, false);
    }

    public static void setAdsIsFirst(boolean isFirst) {
        PreferenceUtil.getInstance().putBoolean(ADS_FIRST_KEY, isFirst);
    }


    public static SplashJson getSplash() {
        return new SplashJson(PreferenceUtil.getInstance().getString(SPLASH_JSON_KEY));
    }

    public static void setSplash(SplashJson splash) {
        PreferenceUtil.getInstance().putString(SPLASH_JSON_KEY, splash.toString());
    }

    public static String getSplashPicPath() {
        return PreferenceUtil.getInstance().getString(SPLASH_PIC_KEY);
    }

    public static void setSplashPicPath(String picPath) {
        PreferenceUtil.getInstance().putString(SPLASH_PIC_KEY, picPath);
    }


    public static String getResult(String response) {
        // String.valueOf logs a null response as the text "null".
        Log.e("request splash result", String.valueOf(response));
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject obj = new JSONObject(response);
                // optString turns a numeric code into text, so both {"code":200,"result":"abc"}
                // and {"code":"200","result":"abc"} return "abc", while {"code":"500"} falls
                // through to null.
                if (obj.optString("code").equals("200")) {
                    return obj.optString("result");
                }
            } catch (JSONException e) {
                // Malformed JSON is swallowed here and reported to the caller as null.
                e.printStackTrace();
            }
        }
        return null;
    }


    public static SplashDownloadInfo convertToSplashDownloadInfo(String jsonStr) {
        JSONObject mDataJson = null;
        SplashDownloadInfo splashDownloadInfo = null;
        try {
            // Null or empty input skips parsing and returns null.
            if (!TextUtils.isEmpty(jsonStr)) {
                // Only this constructor can throw; if it fails, splashDownloadInfo stays null, so
                // the caller sees the same null as for empty input.
                mDataJson = new JSONObject(jsonStr);

                // Keys missing from the JSON get the optString and optInt defaults (empty text,
                // zero) instead of causing a failure.
                splashDownloadInfo = new SplashDownloadInfo();

                splashDownloadInfo.beginTime = mDataJson.optString("beginTime");

                splashDownloadInfo.endTime = mDataJson.optString("endTime");

                splashDownloadInfo.id = mDataJson.optInt("id");

                splashDownloadInfo.imageUrl = mDataJson.optString("imageUrl");

                splashDownloadInfo.linkUrl = mDataJson.optString("linkUrl");

                splashDownloadInfo.model = mDataJson.optString("model");

                splashDownloadInfo.name = mDataJson.optString("name");

                splashDownloadInfo.orderNo = mDataJson.optInt("orderNo");

                splashDownloadInfo.showTime = mDataJson.optInt("showTime");

                splashDownloadInfo.type = mDataJson.optInt("type");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return splashDownloadInfo;
    }

}
