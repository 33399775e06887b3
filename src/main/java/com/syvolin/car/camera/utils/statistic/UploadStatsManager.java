/*
 * Queues analytics events as JSON objects in a shared list and uploads them in batches. The record
 * methods build an object through one of the genJson overloads and append it. uploadStats later
 * builds a common header once and adds the last connected camera serial. It then splits the queued
 * events into bodies of at most five, hands each to uploadJson for an asynchronous request, and
 * removes the events it sent. The list is synchronized because events can be added while an upload
 * is in flight.
 */
package com.syvolin.car.camera.utils.statistic;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.SquareLiftHelper;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.carcamerabase.utils.LogTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.schedulers.Schedulers;

public class UploadStatsManager {

    /**
     * Queue shared by the record methods, uploadStats and the failure callbacks of uploadJson;
     * events stay here until uploadStats removes them.
     */
    private static List<JSONObject> eventList = Collections.synchronizedList(new ArrayList<>());

    private static final String CATEGORY = "c";
    private static final String APP_VERSION = "av";
    private static final String PLATFORM = "p";
    private static final String PLATFORM_VALUE = "android";
    private static final String ANDROID_VERSION = "ov";
    private static final String ANDROID_MACHINE = "dn";
    private static final String USER_IMEI = "cid";
    private static final String USER_LANGUAGE = "ul";
    private static final String DATA = "data";
    private static final String TYPE = "t";
    private static final String TYPE_ENUM = "e";
    private static final String TYPE_NUMERIC = "n";
    private static final String VALUE = "v";
    private static final String KEY = "key";
    public static final String TIMESTAMP = "ts";
    public static final String FIREWARE_VERSION = "fwVersion";
    private static final String APP_NAME = "an";
    private static final String APP_NAME_VALUE = "CarCamera";
    private static final String APP_ID = "aid";
    private static final String APP_ID_VALUE = "com.syvolin.car.camera";

    private static final String SERIAL_NUMBER = "csn";

    /**
     * Parameters attached to every upload request; initParamHeader builds them lazily and keeps
     * them for the life of the process, and later calls update only the serial entry.
     */
    private static Map<String, String> paramHeader;

    //category：日志分类     key：表单项名称   value:具体的string类型值
    private static JSONObject genJson(String category, String key, String value, Map<String, String> params) {
        // Builds an enum-typed event with category, type "e", key, and a value only when it is
        // non-null, so a count event carries no "v" field. Params are copied into the same object
        // afterwards, so a param named "c", "t", "key" or "v" replaces that field. Returns null if
        // the JSON library throws.
        JSONObject eventObj = new JSONObject();
        try {
            eventObj.put(CATEGORY, category);
            eventObj.put(TYPE, TYPE_ENUM);
            eventObj.put(KEY, key);
            if (value != null) {
                eventObj.put(VALUE, value);
            }

            if (params != null) {
                Set<String> keySet = params.keySet();
                for (String keyItem : keySet) {
                    String val = params.get(keyItem);
                    eventObj.put(keyItem, val);
                }
            }

            LogTools.d("debug_report", "gen json: " + eventObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            eventObj = null;
        }

        return eventObj;
    }

    //category : 日志分类 key: 表单项名称  value:具体的long类型值
    private static JSONObject genJson(String category, String key, long value, Map<String, String> params) {
        // Works like the string overload but with type "n" and the long value always stored; for
        // example, a value of 3000 gives {"c":…, "key":…, "t":"n", "v":3000}.
        JSONObject eventObj = new JSONObject();
        try {
            eventObj.put(CATEGORY, category);
            eventObj.put(KEY, key);
            eventObj.put(TYPE, TYPE_NUMERIC);
            eventObj.put(VALUE, value);

            if (params != null) {
                Set<String> keySet = params.keySet();
                for (String keyItem : keySet) {
                    String val = params.get(keyItem);
                    eventObj.put(keyItem, val);
                }
            }

            LogTools.d("debug_report", "gen json: " + eventObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            eventObj = null;
        }

        return eventObj;
    }

    /**
     * 记录String属性
     */
    public static void recordStringPropertyEvent(String category, String key, String value) {
        JSONObject json = genJson(category, key, value, null);
        eventList.add(json);
        LogTools.d("Statistic_onStringEvent", category + " : " + key + ":" + value);
    }

    /**
     * 记录事件发生次数
     */
    public static void recordCountEvent(String category, String key) {
        // Passing a null value makes this a bare occurrence event with no "v" field.
        JSONObject json = genJson(category, key, null, null);
        eventList.add(json);
        LogTools.d("Statistic_onCountEvent", category + " : " + key);
    }

    public static void recordCountEvent(String category, String key, Map<String, String> params) {
        // params must be non-null here, because the log line calls toString on it.
        JSONObject json = genJson(category, key, null, params);
        eventList.add(json);
        LogTools.d("Statistic_onCountEvent", category + " : " + key + ":" + params.toString());
    }

    /**
     * 记录事件的时长、大小以及频率
     */
    public static void recordCalculateEvent(String category, String key, long value) {
        JSONObject json = genJson(category, key, value, null);
        eventList.add(json);
        LogTools.d("Statistic_onCalculateEvent", category + " : " + key + ":" + value);
    }

    public static void recordCalculateEvent(String category, String key, long value, Map<String, String> params) {
        // As with the count variant, params must be non-null for the log line.
        JSONObject json = genJson(category, key, value, params);
        eventList.add(json);
        LogTools.d("Statistic_onCalculateEvent", category + " : " + key + ":" + value + ":" + params.toString());
    }

    /**
     * param is the serialized body holding a "data" array; URLHttpClient turns it and the shared
     * header into the request URL.
     */
    private static void uploadJson(String param) {
        String url = URLHttpClient.generateUploadStatsUrl(param, paramHeader);
        // The request runs on the io scheduler, so this returns before the upload finishes and its
        // exceptions never reach uploadStats. A batch that fails goes back into the list.
        Observable.just(url).map(SquareLiftHelper::getResponseBody).subscribeOn(Schedulers.io()).subscribe(t -> {
        }, throwable -> {
            try {
                // On failure, the batch is recovered by parsing the posted body again and
                // appending each event from its "data" array to the end of the list, so retried
                // events come after any newer ones.
                JSONArray sent = new JSONObject(param).getJSONArray(DATA);
                for (int i = 0; i < sent.length(); i++) {
                    eventList.add(sent.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Runs its body only on the first call, so the OS release, model, app version, device UUID and
     * locale captured then are reused by every later upload. If the package lookup fails, the
     * version key is left out.
     */
    private static void initParamHeader() {
        if (paramHeader == null) {
            paramHeader = new HashMap<>();
            paramHeader.put(PLATFORM, PLATFORM_VALUE);
            paramHeader.put(ANDROID_VERSION, Build.VERSION.RELEASE);
            paramHeader.put(ANDROID_MACHINE, Build.MODEL);
            try {
                PackageManager manager = CameraApplication.getAppContext().getPackageManager();
                PackageInfo info = manager.getPackageInfo(CameraApplication.getAppContext().getPackageName(), 0);
                String version = info.versionName;
                paramHeader.put(APP_VERSION, version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            paramHeader.put(USER_IMEI, CameraApplication.deviceUUID);

            Locale locale = Locale.getDefault();
            String country = locale.toString();

            paramHeader.put(USER_LANGUAGE, country);

            paramHeader.put(APP_NAME, APP_NAME_VALUE);
            paramHeader.put(APP_ID, APP_ID_VALUE);
        }
    }

    public static void uploadStats() {
        // Returning on an empty list means the do-while below always starts with at least one
        // event, so no empty batch is sent.
        if (eventList.isEmpty()) {
            LogTools.d("debug_report", "no event");
            return;
        }

        initParamHeader();
        String mCameraSn = ConfigPreferenceUtil.getInstance().getLastConnectCameraSN();
        // The serial is written on each upload when it is known; when it is null, any earlier
        // serial stays in the shared header.
        if (mCameraSn != null) {
            paramHeader.put(SERIAL_NUMBER, mCameraSn);
        }

        try {
            // size is read once, so the loop covers only the events present now. With 12 events,
            // index moves 0→5→10→12 and three bodies of 5, 5 and 2 events are sent.
            int size = eventList.size();
            int index = 0;
            int maxUploadCount = 5;

            // 每次最多上报 maxUploadCount 条事件
            do {
                int tempCount = 0;

                JSONArray jsonArray = new JSONArray();
                while (tempCount < maxUploadCount && index < size) {
                    JSONObject event = eventList.get(index);
                    jsonArray.put(event);
                    tempCount++;
                    index++;
                }

                JSONObject uploadBody = new JSONObject();
                uploadBody.put(DATA, jsonArray);

                String postValue = uploadBody.toString();
                // Each batch is dispatched on its own and does not wait for the previous one.
                uploadJson(postValue);
            } while (index < size);

            // The sent events are removed once the batches are dispatched, not when they finish,
            // because uploadJson does not wait. Events added meanwhile stay for the next upload.
            eventList.subList(0, size).clear();
        } catch (Exception e) {
            // If anything throws before the clear, the list is left as it was, including events
            // whose batches were already dispatched.
            e.printStackTrace();
        }
    }
}
