/*
 * Maps page action strings to fully qualified activity class names, so callers can look up a
 * screen by key. A static registry is filled once when the class loads. replacePage can overwrite
 * or add an entry at runtime, and getClassName reads the registry, returning null for any key that
 * was never registered. with wraps a context in a new ActivityLoader on each call.
 */
package com.syvolin.snssdk.utils;

import android.content.Context;

import com.syvolin.snssdk.community.discovery.SnsWebViewActivity;
import com.syvolin.snssdk.community.follows.FansOrFollowsActivity;
import com.syvolin.snssdk.community.image.FullScreenImageActivity;
import com.syvolin.snssdk.community.location.LocationSeachActivity;
import com.syvolin.snssdk.community.mediadetail.CommunityDetailActivity;
import com.syvolin.snssdk.community.notify.NotifyActivity;
import com.syvolin.snssdk.community.report.ReportActivity;
import com.syvolin.snssdk.community.share.ShareActivity;
import com.syvolin.snssdk.community.tag.TagSelectActivity;
import com.syvolin.snssdk.community.tag.detail.TagDetailActivity;
import com.syvolin.snssdk.community.userprofile.UserProfileActivity;
import com.syvolin.snssdk.community.videoplayer.FullScreenVideoPlayerActivity;
import com.syvolin.snssdk.community.videoplayer.VideoPlayerActivity;

import java.util.HashMap;
import java.util.Map;

public class SnsRouter {
    public final static String PAGE_MAIN_ACTIVITY = "action.PAGE_MAIN_ACTIVITY";
    public final static String PAGE_USER_PROFILE = "action.PAGE_USER_PROFILE";
    public final static String PAGE_FULLSCREEN_IMAGE = "action.PAGE_FULLSCREEN_IMAGE";
    public final static String PAGE_FANS_OR_FOLLOWS = "action.PAGE_FANS_OR_FOLLOWS";
    public final static String PAGE_TAG_DETAIL = "action.PAGE_TAG_DETAIL";
    public final static String PAGE_VIDEO_PLAYER = "action.PAGE_VIDEO_PLAYER";
    public final static String PAGE_FULLSCREEN_VIDEO = "action.PAGE_FULLSCREEN_VIDEO";
    public final static String PAGE_WEBVIEW = "action.PAGE_PAGE_WEBVIEW";
    public final static String PAGE_NOTIFY = "action.PAGE_NOTIFY";
    public final static String PAGE_DISPATCH_NOTIFY = "action.PAGE_DISPATCH_NOTIFY";
    public final static String PAGE_LOGIN = "action.PAGE_LOGIN";
    public final static String PAGE_REPORT = "action.PAGE_REPORT";
    public final static String PAGE_TAG_SELECT = "action.PAGE_TAG_SELECT";
    public final static String PAGE_LIVE_DETAIL = "action.PAGE_LIVE_DETAIL";
    public final static String PAGE_MY_FOLLOWS = "action.PAGE_MY_FOLLOWS";
    public final static String PAGE_COMMUNITY_DETAIL = "action.PAGE_COMMUNITY_DETAIL";
    public final static String PAGE_ACCOUNT_SETTING = "action.PAGE_ACCOUNT_SETTING";
    public final static String PAGE_LOCATION_SELECT = "action.PAGE_LOCATION_SELECT";
    public final static String PAGE_SHARE = "action.PAGE_SHARE";

    /**
     * Declared above the static block so it is already a HashMap when registerPages runs; static
     * initializers run in text order, and moving the block above this line would make
     * registerPages write into a null map.
     */
    private static Map<String, String> pageMap = new HashMap<>();
    static {
        registerPages();
    }

    /**
     * Every member is static, so the constructor is private and no instance is ever needed.
     */
    private SnsRouter() {
    }

    /**
     * Returns a fresh ActivityLoader on every call; nothing is kept between calls.
     */
    public static ActivityLoader with(Context ctx) {
        return new ActivityLoader(ctx);
    }


    /**
     * Registers thirteen of the nineteen page keys. PAGE_MAIN_ACTIVITY, PAGE_DISPATCH_NOTIFY,
     * PAGE_LOGIN, PAGE_LIVE_DETAIL, PAGE_MY_FOLLOWS and PAGE_ACCOUNT_SETTING get no entry here, so
     * getClassName returns null for them until replacePage supplies a class.
     */
    private static void registerPages() {
        pageMap.put(PAGE_USER_PROFILE, UserProfileActivity.class.getName());
        pageMap.put(PAGE_FULLSCREEN_IMAGE, FullScreenImageActivity.class.getName());
        pageMap.put(PAGE_FANS_OR_FOLLOWS, FansOrFollowsActivity.class.getName());
        pageMap.put(PAGE_TAG_DETAIL, TagDetailActivity.class.getName());
        pageMap.put(PAGE_VIDEO_PLAYER, VideoPlayerActivity.class.getName());
        pageMap.put(PAGE_FULLSCREEN_VIDEO, FullScreenVideoPlayerActivity.class.getName());
        pageMap.put(PAGE_WEBVIEW, SnsWebViewActivity.class.getName());
        pageMap.put(PAGE_NOTIFY, NotifyActivity.class.getName());
        pageMap.put(PAGE_COMMUNITY_DETAIL, CommunityDetailActivity.class.getName());
        pageMap.put(PAGE_REPORT, ReportActivity.class.getName());
        pageMap.put(PAGE_TAG_SELECT, TagSelectActivity.class.getName());
        pageMap.put(PAGE_LOCATION_SELECT, LocationSeachActivity.class.getName());
        pageMap.put(PAGE_SHARE, ShareActivity.class.getName());
    }

    /**
     * Overwrites any existing mapping for the key, including a default, so a host can point
     * PAGE_SHARE at its own activity class and later getClassName calls see the new name. A null
     * className is stored as given and reads back as null.
     */
    public static void replacePage(String pageName, String className) {
        pageMap.put(pageName, className);
    }

    /**
     * Looks up the exact string value of the key; an unknown or unregistered key yields null,
     * which callers need to handle before starting an activity.
     */
    public static String getClassName(String pageName) {
        return pageMap.get(pageName);
    }


}
