package com.syvolin.car.camera.utils;

import android.webkit.JavascriptInterface;

import com.syvolin.car.camera.BuildConfig;

import java.util.Locale;

/**
 * Object the interactive web pages reach as window.NativeUtil: it tells them about the app.
 */
public class NativeUtil {

    @JavascriptInterface
    public String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @JavascriptInterface
    public String getLanguage() {
        return Locale.getDefault().toString();
    }
}
