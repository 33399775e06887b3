/*
 * Parses an ad description from JSON into public fields and decides whether to show it, download
 * it again or update it. Both constructors catch any failure and record it in isValid, and fields
 * read before the failure keep their values. isShow draws a percentage against rate, and isExpire
 * checks the date window. The static needDownload and needUpdate compare a newly fetched AdsJson
 * with the stored one.
 */
package com.syvolin.car.camera.config;

import com.syvolin.carcamerabase.utils.LogTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsJson {
    private static final String TAG = "AdsJson";
    private JSONObject mAds;
    public int rate;
    public String adsUrl;
    public String startDate;
    public String expireDate;
    public String url640x960;
    public String url640x1136;
    public String url750x1334;
    public String url1080x1920;

    public boolean isValid;


    public AdsJson(JSONObject ads) {
        try {
            mAds = ads;
            // A null JSON object makes parseFromJson throw, which ends up as an invalid ad rather
            // than an error.
            parseFromJson();
            isValid = true;
        } catch (Exception e) {
            isValid = false;
        }
    }

    public AdsJson(String jsonStr) {
        try {
            mAds = new JSONObject(jsonStr);
            parseFromJson();
            isValid = true;
        } catch (Exception e) {
            isValid = false;
        }
    }

    @Override
    public String toString() {
        // mAds is null after an unparseable string or a null JSON object, so this returns "null"
        // in that case.
        return String.valueOf(mAds);
    }

    public boolean isShow() {
        Long currentTime = new Date().getTime();
        // The seed is the current millisecond within its second, from 0 to 999. nextInt(1000) %
        // 100 maps the first draw to 0 to 99, and the ad shows when that is below rate. For
        // example, rate 30 shows it for draws 0 to 29, a rate of 0 never shows it and a rate of
        // 100 or more always does.
        int second = (int) (currentTime % 1000);
        Random rand = new Random(second);
        int p = rand.nextInt(1000) % 100;
        LogTools.d(TAG, "Percent:" + p);
        return p < rate;
    }

    public boolean isExpire() {
        try {
            // The dates are parsed in the device's default time zone. A missing or malformed date
            // throws, is printed, and counts as expired. The window is open at both ends, so the
            // exact start or expire instant counts as expired.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date current = new Date();
            Date start = sf.parse(startDate);
            Date expire = sf.parse(expireDate);
            if (current.after(start) && current.before(expire)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public boolean isEqual(AdsJson target) {
        if (target == null || !isValid || !target.isValid)
            return false;
        if (rate == target.rate &&
                adsUrl.equals(target.adsUrl) &&
                startDate.equals(target.startDate) &&
                expireDate.equals(target.expireDate) &&
                url640x960.equals(target.url640x960) &&
                url640x1136.equals(target.url640x1136) &&
                url750x1334.equals(target.url750x1334) &&
                url1080x1920.equals(target.url1080x1920))
            return true;
        else
            return false;
    }

    private void parseFromJson() throws JSONException {
        // rate, adsUrl, both dates and url1080x1920 are required and throw JSONException when
        // absent. The other three sizes fall back to an empty string.
        rate = mAds.getInt("rate");
        adsUrl = mAds.getString("adsUrl");
        startDate = mAds.getString("startDate");
        expireDate = mAds.getString("expireDate");
        url640x960 = mAds.optString("url640x960");
        url640x1136 = mAds.optString("url640x1136");
        url750x1334 = mAds.optString("url750x1334");
        url1080x1920 = mAds.getString("url1080x1920");
    }

    public static boolean needDownload(AdsJson _new, AdsJson _old) {
        if (!_new.isValid)
            return false;

        if (!_old.isValid)
            return true;

        // Only the 1080x1920 image URL decides a download. Changes to any other field do not.
        if (_old.isValid) {
            if (!_old.url1080x1920.equals(_new.url1080x1920))
                return true;
        }

        return false;
    }

    public static boolean needUpdate(AdsJson _new, AdsJson _old) {
        if (!_new.isValid)
            return false;

        if (!_old.isValid)
            return false;

        // Any difference in rate, adsUrl, the dates or any image URL counts as an update.
        if (!_old.isEqual(_new))
            return true;

        return false;
    }
}
