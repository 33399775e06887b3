// Stand-in for the Xiaomi app-store update SDK (update check): only the members this app calls.
package com.xiaomi.market.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.syvolin.car.camera.base.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the app store's update check (behind the app's address setting) whether a newer version
 * than the installed one is offered, and posts the answer to the main thread: 0 with the offered
 * version, 1 for none, 4 when the store can't be reached, 5 when the installed version is unknown.
 */
public class XiaomiUpdateAgent {

    private static final String UPDATE_URL = "http://update.market.example/updateself";

    private static XiaomiUpdateListener listener;

    private XiaomiUpdateAgent() {
    }

    /**
     * Ignored in this stub, so checks run on any network, while the Xiaomi SDK can limit them to
     * Wi-Fi.
     */
    public static void setCheckUpdateOnlyWifi(boolean onlyWifi) {
    }

    /**
     * Ignored in this stub: no update dialog ever appears, while the Xiaomi SDK can show one by
     * itself.
     */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static synchronized void setUpdateListener(XiaomiUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(final Context context) {
        final XiaomiUpdateListener l;
        synchronized (XiaomiUpdateAgent.class) {
            l = listener;
        }
        // With no listener set, this stub makes no check at all.
        if (l == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UpdateResponse response = new UpdateResponse();
                final int status = check(context, response);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        l.onUpdateReturned(status, response);
                    }
                });
            }
        }).start();
    }

    private static int check(Context context, UpdateResponse response) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 5;
        }
        try {
            URL url = new URL(Constants.local(UPDATE_URL + "?package=" + info.packageName + "&versionCode=" + info.versionCode));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            if (!answer.optBoolean("update")) {
                return 1;
            }
            response.versionCode = answer.optInt("versionCode");
            response.versionName = answer.optString("versionName");
            response.updateLog = answer.optString("updateLog");
            response.path = answer.optString("path");
            response.apkHash = answer.optString("apkHash", null);
            return 0;
        } catch (IOException | JSONException e) {
            return 4;
        }
    }
}
