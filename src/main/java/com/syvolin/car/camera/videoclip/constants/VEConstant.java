/*
 * Constants for the video clip feature: keys for music items and lists, clip length bounds, decode
 * resolution limits, slider type ids and a default video count.
 */
package com.syvolin.car.camera.videoclip.constants;

public class VEConstant {
    public static final String VIDEO_MUSIC_ITEMS = "video_music_items";
    public static final String VE_DOWNLOAD_MUSIC_LIST = "VE_DOWNLOAD_MUSIC_LIST";//正在下载的列表
    public static final int VIDEO_CUT_MAX_LENGTH = 180;
    public static final int VIDEO_CUT_MAX_LENGTH_NOT_DECODE_H265 = 20;//未开启 H265 编码，截取最大时长限制
    public static final int VIDEO_CUT_MID_LENGTH = 20;
    public static final int VIDEO_CUT_MIN_LENGTH = 5;
    public static final int VIDEO_RESOLUTION_MAX_WIDTH = 640;//解码的分辨率限制
    public static final int VIDEO_RESOLUTION_MAX_HEIGHT = 1080;//解码的分辨率限制
    public static final int SLIDER_TYPE_LEFT = 100;
    public static final int SLIDER_TYPE_RIGHT = 101;
    public static final int SLIDER_TYPE_MIDDLE = 102;
    public static final String VIDEO_MUSIC_CLASSIFY = "video_music_classify";
    /**
     * Unlike the other constants, this one is not final, so other code can change it at runtime.
     */
    public static int DEFAULT_VIDEO_COUNT = 10;
}
