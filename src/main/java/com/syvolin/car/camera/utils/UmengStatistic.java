/*
 * Sends app analytics to Umeng through MobclickAgent and to Google Analytics through the nested
 * GoogleStatistic class. init(isCN) sets openUmeng, and every Umeng call checks it; the Google
 * calls made from onUMengEvent, UmengOnResume and UmengOnPageStart run without checking any flag.
 * Callers pass an event id constant plus a map keyed by the matching key constants, and
 * onUMengEvent turns that map into Google event hits. All Google hits go through one lazily
 * created tracker cached in a static map.
 */
package com.syvolin.car.camera.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.umeng.analytics.MobclickAgent;
import com.syvolin.car.camera.R;

import java.util.HashMap;

/**
 * 日志统计管理类,支持谷歌与友盟
 */
public class UmengStatistic {
	/* event id */

	/** 菜单设置:点击设置按钮(启动一次事件) */
	public static final String UMENG_SETTING_CLICK_EVENT = "SettingClick";
	/** 菜单设置:点击设置按钮的来源(启动一次事件) */
	public static final String SETTING_CLICK_EVENT_SOURCE_KEY = "source";

	/** 启动页广告:开屏页播放的时长(启动一次事件) */
	public static final String UMENG_OPEN_SPLASH_EVENT = "OpenSplash";
	/** 启动页广告:是否点击广告(启动一次事件) */
	public static final String OPEN_SPLASH_EVENT_KEY = "clickAd";

	/** 本地相册:本地相册加载的图片数和视频数(启动一次事件) */
	public static final String UMENG_LOCAL_ALBUM_LOADED_EVENT = "LocalAlbumLoaded";
	/** 本地相册:本地相册加载的图片数(启动一次事件) */
	public static final String LOCAL_ALBUM_LOADED_EVENT_PHOTO_KEY = "photo";
	/** 本地相册:本地相册加载的视频数(启动一次事件) */
	public static final String LOCAL_ALBUM_LOADED_EVENT_VIDEO_KEY = "video";

	/** 远程相册:远程相册加载的图片数和视频数(启动一次事件) */
	public static final String UMENG_REMOTE_ALBUM_LOADED_EVENT = "RemoteAlbumLoaded";
	/** 远程相册:远程相册加载的图片数(启动一次事件) */
	public static final String REMOTE_ALBUM_LOADED_EVENT_PHOTO_KEY = "photo";
	/** 远程相册:远程相册加载的视频数(启动一次事件) */
	public static final String REMOTE_ALBUM_LOADED_EVENT_VIDEO_KEY = "video";

	/** 相机:是否连接上了(启动一次事件) */
	public static final String UMENG_CAMERA_CONNECT_EVENT = "CameraConnect";
	/** 相机:是否连接上了(启动一次事件) */
	public static final String CAMERA_CONNECT_EVENT_KEY = "result";

	/** 相机:拍照(启动一次事件) */
	public static final String UMENG_TAKE_PHOTO_EVENT = "TakePhoto";
	/** 相机:拍照(启动一次事件) */
	public static final String TAKE_PHOTO_EVENT_RESULT_KEY = "result";

	/** 相机:进入全屏(启动一次事件) */
	public static final String UMENG_CAMERA_FULL_SCREEN_EVENT = "CameraFullScreen";
	/** 相机:进入全屏(启动一次事件) */
	public static final String CAMERA_FULL_SCREEN_EVENT_KEY = "result";

	/** 相机:相机意外断开(启动一次事件) */
	public static final String UMENG_EXP_DISCONNECT_EVENT = "ExpDisConnect";
	/** 相机:相机意外断开原因(启动一次事件) */
	public static final String EXP_DISCONNECT_EVENT_REASON_KEY = "reason";

	/** 帮助:进入安装教程(启动一次事件) */
	public static final String UMENG_CONNECT_TUTORIAL_CLICK_EVENT = "ConnectTutorialClick";
	/** 帮助:进入安装教程(启动一次事件) */
	public static final String CONNECT_TUTORIAL_CLICK_EVENT_RESULT_KEY = "result";

	/** 导视页:点击帮助-停车导航(启动一次事件) */
	public static final String UMENG_ENTRY_GUIDE_EVENT = "EntryGuide";
	/** 导视页:点击帮助-停车导航(启动一次事件) */
	public static final String ENTRY_GUIDE_EVENT_RESULT_KEY = "result";

	/** 帮助:点击帮助-常见问题(启动一次事件) */
	public static final String UMENG_ENTRY_FAQ_EVENT = "EntryFaq";
	/** 帮助:点击帮助-常见问题(启动一次事件) */
	public static final String ENTRY_FAQ_EVENT_RESULT_KEY = "result";

	/** 论坛:点击帮助-论坛(启动一次事件) */
	public static final String UMENG_ENTRY_FORUM_EVENT = "EntryForum";
	/** 论坛:点击帮助-论坛(启动一次事件) */
	public static final String ENTRY_FORUM_EVENT_RESULT_KEY = "result";

	/** 帮助:点击帮助-电子手册(启动一次事件) */
	public static final String UMENG_ENTRY_MENUAL_EVENT = "EntryMenual";
	/** 帮助:点击帮助-电子手册(启动一次事件) */
	public static final String ENTRY_MENUAL_EVENT_RESULT_KEY = "result";

	/** 固件升级:点击固件升级通知后点击升级的次数(启动一次事件) */
	public static final String UMENG_FW_UP_EVENT = "FW_UP";
	/** 固件升级:点击固件升级通知后点击升级的次数(启动一次事件) */
	public static final String FW_UP_EVENT_KEY = "version";

	/** 固件升级:固件升级通知(启动一次事件) */
	public static final String UMENG_FW_UPLOAD_NOTICE_EVENT = "FwUploadNotice";
	/** 固件升级:打开通知栏进度,变量值 open; */
	public static final String FW_UPLOAD_NOTICE_EVENT_OPEN_KEY = "open";
	/** 固件升级:表示升级结果 result */
	public static final String FW_UPLOAD_NOTICE_EVENT_RESULT_KEY = "result";
	/** 固件升级:表示升级花费的时间 duration */
	public static final String FW_UPLOAD_NOTICE_EVENT_DURATION_KEY = "duration";

	/** 固件升级:升级后检测到的固件版本(启动一次事件) */
	public static final String UMENG_FW_VER_EVENT = "FW_VER";
	/** 固件升级:升级后检测到的固件版本号(启动一次事件) */
	public static final String FW_VER_EVENT_KEY = "version";

	/** 固件升级:固件是否下载成功(启动一次事件) */
	public static final String UMENG_FW_DN_EVENT = "FW_DN";
	/** 固件升级:下载成功的固件版本号(启动一次事件) */
	public static final String FW_DN_EVENT_KEY = "version";

	/** 用于自定义事件的分析 */
	public static void onUMengEvent(Context context, String eventID,
			HashMap<String, String> map) {
		// Umeng gets the whole map as one event, with every key/value pair attached as an
		// attribute of eventID.
		if (openUmeng) {
			MobclickAgent.onEvent(context, eventID, map);
		}

		// On the Google side, a null or empty map sends nothing. One entry sends category eventID
		// with the entry's value as action, and the key is dropped. Several entries send one hit
		// per entry, with the key as label. Example: {photo=3, video=2} under LocalAlbumLoaded
		// gives two hits, ("3", label photo) and ("2", label video), in HashMap iteration order.
		if (map == null || map.size() == 0) {
			return;
		} else if (map.size() == 1) {
			GoogleStatistic.onGoogleEvent(context, eventID, map.values()
					.iterator().next());
		} else {
			for (String key : map.keySet()) {
				GoogleStatistic.onGoogleEvent(context, eventID, map.get(key),
						key);
			}
		}
	}

	/** 用于事件时长的分析 */
	public static void onUMengTimeEvent(Context context, String eventID,
			HashMap<String, String> map) {
		// Only Umeng receives time events. The map is passed unchanged, so any duration must
		// already be one of its values.
		if (openUmeng) {
			MobclickAgent.onEvent(context, eventID, map);
		}

		// 谷歌不需要
	}

	public static boolean isLocalCountedFlag = false;
	public static boolean isRemoteCountedFlag = false;

	/**
	 * Umeng stays on until init is called.
	 */
	public static boolean openUmeng = true;
	public static boolean googleAnalytics = false;

	/**
	 * The two flags are always set as an opposite pair. isCN true turns Umeng on, and false turns
	 * it off.
	 */
	public static void init(boolean isCN) {
		if (isCN) {
			openUmeng = true;
			googleAnalytics = false;
		} else {
			openUmeng = false;
			googleAnalytics = true;
		}

	}

	/**
	 * Besides the Umeng resume, each call sends a Google screen view named by the activity's
	 * simple class name.
	 */
	public static void UmengOnResume(Activity context) {
		if (openUmeng) {
			MobclickAgent.onResume(context);
		}

		GoogleStatistic.onGooglePageEvent(context);
	}

	public static void UmengOnPause(Activity context) {
		if (openUmeng) {
			MobclickAgent.onPause(context);
		}
		// 谷歌不需要
	}

	/**
	 * UmengOnPageEnd ends the Umeng page by the context's simple class name. Start and end match
	 * only when name is that same class name.
	 */
	public static void UmengOnPageStart(Context context, String name) {
		if (openUmeng) {
			MobclickAgent.onPageStart(name);
		}
		GoogleStatistic.onGooglePageFragmentEvent(context, name);
	}

	public static void UmengOnPageEnd(Context context) {
		if (openUmeng) {
			MobclickAgent.onPageEnd(context.getClass().getSimpleName());
		}
		// 谷歌不需要
	}

	/** 谷歌统计 */
	private static class GoogleStatistic {
		private static final String PROPERTY_ID = "UA-00000000-0";
		/**
		 * Holds at most one tracker per TrackerName. It is filled lazily and read and written only
		 * inside the synchronized getTracker methods.
		 */
		private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

		/** 记录页面(以类名作为页面名) */
		private static void onGooglePageEvent(Context context) {
			// The screen name stays set on the shared tracker, so later hits from this tracker
			// carry it until it is set again.
			Tracker mTracker = getTracker(context);
			mTracker.setScreenName(context.getClass().getSimpleName());
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		/** 记录指定名称的页面 */
		private static void onGooglePageFragmentEvent(Context context,
				String name) {
			Tracker mTracker = getTracker(context);
			mTracker.setScreenName(name);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		private static void onGoogleEvent(Context context, String category,
				String action) {
			// The category is the event id and the action is the value from the caller's map.
			Tracker t = getTracker(context);
			t.send(new HitBuilders.EventBuilder().setCategory(category)
					.setAction(action).build());
		}

		private static void onGoogleEvent(Context context, String category,
				String action, String label) {
			Tracker t = getTracker(context);
			t.send(new HitBuilders.EventBuilder().setCategory(category)
					.setAction(action).setLabel(label).build());
		}

		private static void onGoogleTimeEvent(Context context,
				String category, String name, long value) {
			// Sends a timing hit in which name becomes the timing variable and value the timing
			// value.
			Tracker t = getTracker(context);
			t.send(new HitBuilders.TimingBuilder().setCategory(category)
					.setVariable(name).setValue(value).build());
		}

		private static void onGoogleCalculateEvent(Context context,
				String category, String action, long value) {
			Tracker t = getTracker(context);
			t.send(new HitBuilders.EventBuilder().setCategory(category)
					.setAction(action).setValue(value).build());
		}

		private static void onGoogleCalculateEvent(Context context,
				String category, String action, String label, long value) {
			Tracker t = getTracker(context);
			t.send(new HitBuilders.EventBuilder().setCategory(category)
					.setAction(action).setLabel(label).setValue(value)
					.build());
		}

		/** 每种 TrackerName 只创建一次 Tracker */
		private static synchronized Tracker getTracker(Context context,
				TrackerName trackerId) {
			// On the first request for a TrackerName, a tracker is built. APP_TRACKER is built
			// from the property id constant, and every other name, including ECOMMERCE_TRACKER, is
			// built from the R.xml.global_tracker config. Later requests return the cached
			// instance.
			if (!mTrackers.containsKey(trackerId)) {
				GoogleAnalytics analytics = GoogleAnalytics
						.getInstance(context);
				Tracker tracker;
				if (trackerId == TrackerName.APP_TRACKER) {
					tracker = analytics.newTracker(PROPERTY_ID);
				} else {
					tracker = analytics.newTracker(R.xml.global_tracker);
				}
				// Exception reporting, automatic activity tracking and advertising id collection
				// are switched on for every tracker this method creates.
				tracker.enableExceptionReporting(true);
				tracker.enableAutoActivityTracking(true);
				tracker.enableAdvertisingIdCollection(true);
				mTrackers.put(trackerId, tracker);
			}
			return mTrackers.get(trackerId);
		}

		public static synchronized Tracker getTracker(Context context) {
			// Every hit in this class goes through this overload, so all of them use the
			// GLOBAL_TRACKER built from the XML config.
			return getTracker(context, TrackerName.GLOBAL_TRACKER);
		}

		public enum TrackerName {
			APP_TRACKER,
			GLOBAL_TRACKER,
			ECOMMERCE_TRACKER
		}
	}
}
