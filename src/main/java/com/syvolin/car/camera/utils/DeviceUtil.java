/*
 * Queries the device's media codecs and build for playback and recording choices: whether HEVC
 * decoding or H.264 encoding at a given size is available, whether a paused player should be
 * covered by its last frame, and whether a colon-separated MAC string falls in accepted ranges.
 * The codec checks ask MediaCodecList for a matching regular codec first and, for HEVC, fall back
 * to the scan in selectCodec.
 */
package com.syvolin.car.camera.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * 设备相关工具类
 */
public class DeviceUtil {

    public static boolean issupportH265() {
        return issupportH265(2560, 1440);   // 默认分辨率2560*1440
    }

    /**
     * 设备是否支持H265解码
     */
    public static boolean issupportH265(int width, int height) {
        // The MediaCodecList constructor and findDecoderForFormat need API 21, so older devices
        // always report no support.
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, width, height);
        mediaFormat.setString(MediaFormat.KEY_FRAME_RATE, null);
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        String codec = mediaCodecList.findDecoderForFormat(mediaFormat);
        Log.d("DeviceUtil", "codec  decoder format=" + codec + "   width:" + width + "   height:" + height);
        if (!TextUtils.isEmpty(codec)) { // 支持H265解码
            return true;
        } else {
            // With no decoder matching the format, HEVC still counts as supported only if the
            // first non-software HEVC decoder found has this one accepted name.
            MediaCodecInfo mediaCodecInfo = selectCodec(MediaFormat.MIMETYPE_VIDEO_HEVC);
            if (mediaCodecInfo != null) {
                return "OMX.IMG.MSVDX.Decoder.HEVC".equals(mediaCodecInfo.getName());
            }
            return false;
        }
    }

    /**
     * Returns the first decoder, in list order, that lists the MIME type case-insensitively and
     * whose name does not start with OMX.google; null when none qualifies.
     */
    public static MediaCodecInfo selectCodec(String mimeType) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                Log.d("DeviceUtil", "codec name=" + types[j]);
                if (types[j].equalsIgnoreCase(mimeType) && !codecInfo.getName().startsWith("OMX.google")) {
                    return codecInfo;
                }
            }
        }
        return null;
    }


    /**
     * 暂停时是否需要用最后一帧pic代替播放器
     */
    public static boolean needShowPicOnPlayPause() {
        // API 25 and up always returns true; API 24 only for models whose name contains Nexus;
        // older levels return false.
        if (Build.VERSION.SDK_INT >= 25) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= 24) {
            String systemModel = Build.MODEL;
            Log.d("DeviceUtil", "needShowPicOnPlayPause   systemModel:" + systemModel);
            if (!TextUtils.isEmpty(systemModel) && systemModel.indexOf("Nexus") != -1) {
                return true;
            }
        }

        return false;
    }


    /**
     * 是否支持指定分辨率的H264硬编
     */
    public static boolean checkSupportH264EncResolution(int width, int height) {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        mediaFormat.setString(MediaFormat.KEY_FRAME_RATE, null);
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        String codec = mediaCodecList.findEncoderForFormat(mediaFormat);
        Log.d("DeviceUtil", "codec  decoder format=" + codec + "   width:" + width + "   height:" + height);
        if (!TextUtils.isEmpty(codec)) { // 支持H264硬编
            return true;
        } else {
            return false;
        }
    }

    /**
     * 比较Bssid是否合法
     */
    public static boolean isMacAddressCorrect(String ssid) {
        // 统一转化为大写
        String item = ssid.toUpperCase(Locale.US);
        // Compares as text after upper-casing: a prefix of 58:70:C6:F passes, as does anything
        // strictly above 58:70:C6:00:00:00 and at most 58:70:C6:03:14:B7. Text order matches
        // numeric order only for this fixed two-digit form, e.g. 58:70:C6:01:AA:00 passes and
        // 58:70:C6:04:00:00 fails. A null argument throws.
        return item.startsWith("58:70:C6:F") || (item.compareTo("58:70:C6:00:00:00") > 0
                && item.compareTo("58:70:C6:03:14:B7") <= 0);
    }
}
