/*
 * Sends the app's analytics events to two backends: the Umeng MobclickAgent, used only while the
 * static openUmeng flag is set, and a Google Analytics tracker held by the nested helper class.
 * init sets the flags from a region argument. Callers pass an event id and a string map; the map
 * goes whole to Umeng and is split into one Google event per entry. Lifecycle hooks forward
 * activity resume and pause and page start and end to Umeng, and send Google screen views only on
 * resume and page start. The Google tracker is created on first use and cached for the life of the
 * process.
 */
package com.syvolin.carcamerabase.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengStatistic {

    /**
     * Event ids: each is the Umeng event id and also the Google event category.
     */
    public static final String UMENG_OPEN_SPLASH_EVENT = "OpenSplash_v2";
    public static final String UMENG_FW_VER_EVENT = "FW_VER";
    public static final String UMENG_FW_UP_EVENT = "FW_UP";
    public static final String UMENG_FW_DN_EVENT = "FW_DN";
    public static final String UMENG_FW_UPLOAD_NOTICE_EVENT = "FwUploadNotice_v2";
    public static final String UMENG_TAKE_PHOTO_EVENT = "TakePhoto_v2";
    public static final String UMENG_VIDEO_CLIP_LOCAL_EVENT = "VideoClipLocal_v2";
    public static final String UMENG_VIDEO_DOWNLOAD_REMOTE_EVENT = "VideoClipRemote_v2";
    public static final String UMENG_LOCAL_ALBUM_LOADED_EVENT = "LocalAlbumLoaded_v2";
    public static final String UMENG_REMOTE_ALBUM_LOADED_EVENT = "RemoteAlbumLoaded_v2";
    public static final String UMENG_CAMERA_FULL_SCREEN_EVENT = "CameraFullScreen_v2";
    public static final String UMENG_CAMERA_CONNECT_EVENT = "CameraConnect_v2";
    public static final String UMENG_CONNECT_TUTORIAL_CLICK_EVENT = "ConnectTutorialClick_v2";
    public static final String UMENG_ENTRY_GUIDE_EVENT = "EntryGuide_v2";
    public static final String UMENG_ENTRY_FORUM_EVENT = "EntryForum_v2";
    public static final String UMENG_ENTRY_FAQ_EVENT = "EntryFaq_v2";
    public static final String UMENG_ENTRY_MENUAL_EVENT = "EntryMenual_v2";
    public static final String UMENG_EXP_DISCONNECT_EVENT = "ExpDisConnect_v2";
    public static final String UMENG_SETTING_CLICK_EVENT = "SettingClick_v2";

    public static final String UMENG_C1A_SETTINGS_EVENT = "c1a_settings_v2";
    public static final String UMENG_C12_SETTINGS_EVENT = "c12_settings_v2";
    public static final String UMENG_C10_SETTINGS_EVENT = "c10_settings_v2";
    public static final String UMENG_C15_SETTINGS_EVENT = "c15_settings_v2";


    /**
     * Map keys for the events' parameters. Several keys share one string, such as "version" and
     * "result", so one HashMap cannot hold two such keys at once.
     */
    public static final String FW_VER_EVENT_KEY = "version";

    public static final String FW_UP_EVENT_KEY = "version";
    public static final String FW_DN_EVENT_KEY = "version";
    public static final String FW_UPLOAD_NOTICE_EVENT_OPEN_KEY = "open";
    public static final String FW_UPLOAD_NOTICE_EVENT_DURATION_KEY = "duration";
    public static final String FW_UPLOAD_NOTICE_EVENT_RESULT_KEY = "result";

    public static final String TAKE_PHOTO_EVENT_RESULT_KEY = "result";

    public static final String VIDEO_CLIP_LOCAL_EVENT_RESULT_KEY = "result";

    public static final String VIDEO_CLIP_LOCAL_EVENT_DURATION_KEY = "duration";

    public static final String LOCAL_ALBUM_LOADED_EVENT_PHOTO_KEY = "photo";
    public static final String LOCAL_ALBUM_LOADED_EVENT_VIDEO_KEY = "video";

    public static final String REMOTE_ALBUM_LOADED_EVENT_PHOTO_KEY = "photo";
    public static final String REMOTE_ALBUM_LOADED_EVENT_VIDEO_KEY = "video";

    public static final String CAMERA_FULL_SCREEN_EVENT_KEY = "result";

    public static final String CAMERA_CONNECT_EVENT_KEY = "result";

    public static final String CAMERA_CONNECT_EVENT_VENDOR = "vendor";

    public static final String CONNECT_TUTORIAL_CLICK_EVENT_RESULT_KEY = "result";

    public static final String ENTRY_GUIDE_EVENT_RESULT_KEY = "result";

    public static final String ENTRY_FORUM_EVENT_RESULT_KEY = "result";

    public static final String ENTRY_FAQ_EVENT_RESULT_KEY = "result";

    public static final String ENTRY_MENUAL_EVENT_RESULT_KEY = "result";

    public static final String EXP_DISCONNECT_EVENT_REASON_KEY = "reason";

    public static final String SETTING_CLICK_EVENT_SOURCE_KEY = "source";
    public static final String OPEN_SPLASH_EVENT_KEY = "clickAd";

    public static boolean isLocalCountedFlag = false;
    public static boolean isRemoteCountedFlag = false;

    //是否打开umeng
    public static boolean openUmeng = true;
    //是否打开googleAnalytics
    public static boolean googleAnalytics = true;

    /**
     * isCN true turns both backends on; false turns Umeng off and leaves Google on. Both flags
     * start true, so events sent before init still reach Umeng.
     */
    public static void init(boolean isCN){
        if(isCN){
            openUmeng = true;
            googleAnalytics = true;
        }else{
            openUmeng = false;
            googleAnalytics = true;
        }
    }


    /**
     * Google gets nothing for a null or empty map. A one-entry map becomes one event whose action
     * is the value and drops the key: {"result":"1"} under "TakePhoto_v2" gives category
     * TakePhoto_v2, action 1. With more entries, each entry becomes its own event with the key as
     * action and the value as label, so {"photo":"3","video":"2"} sends two hits. HashMap order is
     * unspecified, so the order of those hits is not fixed.
     */
    public static void onUMengEvent(Context context, String eventId, HashMap<String, String> map) {
        if(openUmeng) {
            MobclickAgent.onEvent(context, eventId, map);
        }

        if (map != null && map.size() != 0) {
            if (map.size() == 1) {
                GoogleStatistic.onGoogleEvent(context, eventId, map.values().iterator().next());
            } else {
                for (String key : map.keySet()) {
                    GoogleStatistic.onGoogleEvent(context, eventId, key, map.get(key));
                }
            }
        }

    }

    /**
     * Each entry is sent to Google with its key as action, even when the map has one entry. A
     * value that parses as a long becomes the event value: "duration"→"15" sends value 15. Any
     * other value, including null, makes Long.parseLong throw NumberFormatException and is sent as
     * the label instead: "result"→"ok" sends label ok.
     */
    public static void onUMengCalculateEvent(Context context, String eventId, HashMap<String, String> map) {
        if(openUmeng) {
            MobclickAgent.onEvent(context, eventId, map);
        }
        if (map != null && map.size() != 0) {
            for (String key : map.keySet()) {
                String value = map.get(key);
                //googleAnalytics only value long v
                try {
                    long v = Long.parseLong(value);
                    GoogleStatistic.onGoogleCalculateEvent(context, eventId, key, v);
                } catch (NumberFormatException e) {
                    GoogleStatistic.onGoogleEvent(context, eventId, key, value);
                }

            }
        }

    }

    /**
     * Reaches Umeng only; nothing is sent to Google.
     */
    public static void onUMengTimeEvent(Context context, String eventId, HashMap<String, String> map) {
        if(openUmeng) {
            MobclickAgent.onEvent(context, eventId, map);
        }
    }

    /**
     * The Google screen view is named after the activity's simple class name and is sent even when
     * Umeng is off.
     */
    public static void UmengOnResume(Activity activity) {
        if(openUmeng) {
            MobclickAgent.onResume(activity);
        }
        GoogleStatistic.onGooglePageEvent(activity);
    }

    /**
     * Google gets no pause hit.
     */
    public static void UmengOnPause(Activity activity) {
        if(openUmeng) {
            MobclickAgent.onPause(activity);
        }
    }

    /**
     * Google records pageName as the screen name. The tracker keeps that name for later hits until
     * another screen is set.
     */
    public static void UmengOnPageStart(Context context, String pageName) {
        if(openUmeng) {
            MobclickAgent.onPageStart(pageName);
        }
        GoogleStatistic.onGooglePageFragmentEvent(context, pageName);
    }

    /**
     * The page is ended under the simple class name of context, so it pairs with a
     * UmengOnPageStart call only when that call used the same name.
     */
    public static void UmengOnPageEnd(Context context) {
        if(openUmeng) {
            MobclickAgent.onPageEnd(context.getClass().getSimpleName());
        }
    }

    /**
     * Builds and sends Google hits. Each method first gets the shared tracker from
     * getTracker(Context).
     */
    private static class GoogleStatistic {

        /**
         * One tracker per TrackerName. Reads and writes happen inside the synchronized getTracker
         * methods, which lock the GoogleStatistic class.
         */
        private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

        public enum TrackerName {

            APP_TRACKER,GLOBAL_TRACKER,ECOMMERCE_TRACKER

        }


        private static final String PROPERTY_ID = "UA-00000000-0";


        /**
         * The screen name is the simple class name of context, so the context must be the activity
         * for the name to identify the screen.
         */
        private static void onGooglePageEvent(Context context) {
            Tracker t = getTracker(context);
            t.setScreenName(context.getClass().getSimpleName());
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }

        private static void onGooglePageFragmentEvent(Context context, String pageName) {
            Tracker t = getTracker(context);
            t.setScreenName(pageName);
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }

        private static void onGoogleEvent(Context context, String category, String action) {
            Tracker t = getTracker(context);
            t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
        }

        private static void onGoogleEvent(Context context, String category, String action, String label) {
            Tracker t = getTracker(context);
            t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        }

        private static void onGoogleTimeEvent(Context context, String category, String name, long value) {
            Tracker t = getTracker(context);
            t.send(new HitBuilders.TimingBuilder().setCategory(category).setVariable(name).setValue(value).build());
        }

        private static void onGoogleCalculateEvent(Context context, String category, String action, long value) {
            Tracker t = getTracker(context);
            t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setValue(value).build());
        }

        private static void onGoogleCalculateEvent(Context context, String category, String action, String label, long value) {
            Tracker t = getTracker(context);
            t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
        }

        /**
         * Creates the tracker for a name on the first request, with exception reporting, automatic
         * activity tracking and advertising-id collection on. Later calls return the cached
         * tracker whatever context is passed. The lock keeps two threads from creating it twice.
         */
        synchronized private static Tracker getTracker(Context context, TrackerName trackerId) {
            if (!mTrackers.containsKey(trackerId)) {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
                Tracker t = analytics.newTracker(PROPERTY_ID);
                t.enableExceptionReporting(true);
                t.enableAutoActivityTracking(true);
                t.enableAdvertisingIdCollection(true);
                mTrackers.put(trackerId, t);
            }
            return mTrackers.get(trackerId);
        }


        synchronized public static Tracker getTracker(Context context) {
            return getTracker(context, TrackerName.GLOBAL_TRACKER);
        }
    }

}
