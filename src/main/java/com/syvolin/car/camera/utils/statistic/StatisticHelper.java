/*
 * Builds analytics events from current settings and device state and passes them to
 * UmengStatistic. onConnectDevice reads values from the Setting singleton into a string map keyed
 * by the field constants below. It adds entries that depend on the device checks, then sends the
 * map under an event name chosen by those checks. onOnlineVideoDownloadEvent sends a download
 * result and duration as a calculated event; the two methods share no state.
 */
package com.syvolin.car.camera.utils.statistic;

import android.content.Context;

import com.syvolin.car.camera.model.Setting;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.util.HashMap;

public class StatisticHelper {

    /**
     * 固件版本
     */
    public static final String FIREWARE_VERSION = "fwVersion";
    /**
     * 分辨率
     */
    public static final String PIC_QUALITY = "resolution";
    /**
     * 录音
     */
    public static final String RECORD = "audio";
    /**
     * 重力感应
     */
    public static final String GSENSOR = "gsensor";
    /**
     * 时间戳
     */
    public static final String TIMESTAMP = "timeStamp";

    /**
     * Logo时间戳
     */
    public static final String LOGOSTAMP = "logoStamp";
    /**
     * 锁屏时间
     */
    public static final String STANDBYCLOCK = "standbyclock";
    /**
     * 录制提示音
     */
    public static final String ONOFFSOUND = "onoffsound";
    /**
     * adas设置
     */
    public static final String ADAS = "adas";

    public static final String OFFLCD = "offLcd";
    public static final String DRIVE_REPORT = "drivingReport";

    /**
     * H.265编码
     */
    public static final String H265 = "h265";
    /**
     * 图像矫正
     */
    public static final String IMAGE_CORRECTION = "image_correction";
    /**
     * 屏幕旋转角度
     */
    public static final String SCREEN_DEGREE = "screen_degree";

    /**
     * 在线下载视频统计参数
     */
    public static final String KEY_VIDEO_DOWNLOAD_REMOTE_RESULT = "result";
    public static final String KEY_VIDEO_DOWNLOAD_REMOTE_DURATION = "duration";

    /**
     * 连接相机信息上报
     */
    public static void onConnectDevice(Context context, CameraDevice mCameraDevice){
        // Each value is read from Setting under a numeric key and stored under its field name.
        // These ten common fields go into every map; the device checks below only add keys.
        HashMap<String, String> map = new HashMap<>();
        map.put(FIREWARE_VERSION, Setting.getInstance().getValue("3012"));
        map.put(PIC_QUALITY, Setting.getInstance().getValue("2002"));
        map.put(RECORD, Setting.getInstance().getValue("2007"));
        map.put(GSENSOR, Setting.getInstance().getValue("2011"));
        map.put(LOGOSTAMP, Setting.getInstance().getValue("2040"));
        map.put(STANDBYCLOCK, Setting.getInstance().getValue("2050"));
        map.put(ONOFFSOUND, Setting.getInstance().getValue("2051"));
        map.put(OFFLCD, Setting.getInstance().getValue("3033"));
        map.put(TIMESTAMP, Setting.getInstance().getValue("2008"));
        map.put(DRIVE_REPORT, Setting.getInstance().getValue("3044"));

        if (mCameraDevice.isC10()) {
            map.put(ADAS, Setting.getInstance().getValue("2031"));
        }

        // SCREEN_DEGREE is added under both the isC15 and isC1C checks; a HashMap keeps a single
        // entry if both match.
        if (mCameraDevice.isC15()) {
            map.put(H265, Setting.getInstance().getValue("2101"));
            map.put(IMAGE_CORRECTION, Setting.getInstance().getValue("2103"));
            map.put(SCREEN_DEGREE, Setting.getInstance().getValue("2104"));
        }

        if(mCameraDevice.isC1C()){
            map.put(SCREEN_DEGREE, Setting.getInstance().getValue("2104"));
        }

        // The checks are tried in order and only the first match sends, so a device matching
        // several is reported once, under the earliest name. If none of the four match, the map is
        // built but nothing is sent.
        if (mCameraDevice.isC10()) {
            UmengStatistic.onUMengEvent(context, "c10_settings_v2", map);
        } else if (mCameraDevice.isC12()) {
            UmengStatistic.onUMengEvent(context, "c12_settings_v2", map);
        } else if (mCameraDevice.isC1A()) {
            UmengStatistic.onUMengEvent(context, "c1a_settings_v2", map);
        } else if(mCameraDevice.isC15()){
            UmengStatistic.onUMengEvent(context, "c15_settings_v2", map);
        }
    }

    /**
     * 在线下载视频事件统计上报
     */
    public static void onOnlineVideoDownloadEvent(Context context, boolean result, long duration) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The flag becomes "success" or "fail" and the duration becomes its decimal text; for
        // example, true and 1500 give {result=success, duration=1500}.
        hashMap.put(KEY_VIDEO_DOWNLOAD_REMOTE_RESULT, result ? "success" : "fail");
        hashMap.put(KEY_VIDEO_DOWNLOAD_REMOTE_DURATION, duration + "");

        // Goes through the calculate variant, unlike the settings event above, which uses
        // onUMengEvent.
        UmengStatistic.onUMengCalculateEvent(context, "VideoClipRemote_v2", hashMap);
    }
}
