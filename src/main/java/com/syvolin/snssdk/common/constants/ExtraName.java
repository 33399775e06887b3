/*
 * String key constants grouped by feature. Most values equal their constant's name, but several
 * differ, so code must use the constant rather than a literal.
 */
package com.syvolin.snssdk.common.constants;

public class ExtraName {
    /**
     * Declared final static rather than static final; the two orders mean the same.
     */
    public final static String LIVE_PWD = "LIVE_PWD";

    public static final String LIVE_FACEBOOK_LOGIN = "LIVE_FACEBOOK_LOGIN";

    public static final String FACEBOOK_LOGIN_TOKEN = "FACEBOOK_LOGIN_TOKEN";
    public static final String WEIBO_LOGIN_TOKEN = "WEIBO_LOGIN_TOKEN";
    public static final String GOTO_WEIBO_LOGIN = "GOTO_WEIBO_LOGIN";

    public static final String LIVE_SSID = "LIVE_SSID";
    public static final String LIVE_INFO = "LIVE_INFO";

    public static final String IMPORT_ALBUM_ISVIDEO = "IMPORT_ALBUM_ISVIDEO";
    public static final String IMPORT_ALBUM_DATA = "IMPORT_ALBUM_DATA";
    public static final String IMPORT_ALBUM_IITEM = "IMPORT_ALBUM_IITEM";
    public static final String IMPORT_ALBUM_IITEM_INDEX = "IMPORT_ALBUM_IITEM_INDEX";

    public static final String VIDEO_NAME = "VIDEO_NAME";
    public static final String VIDEO_HTTP_PATH = "VIDEO_HTTP_PATH";
    public static final String VIDEO_DURATION = "VIDEO_DURATION";

    public static final String VIDEO_RECORD_COMPLETE_JSON = "VIDEO_RECORD_COMPLETE_JSON";

    public static final String PREVIEW_FILE_PARAM = "PREVIEW_FILE_PARAM";
    public static final String CAN_PREVIEW = "CAN_PREVIEW";
    public static final String SWITCH_TUTORIAL_INDEX = "SWITCH_TUTORIAL_INDEX";
    public static final String MAIN_ACTIVITY_NEED_LOGIN = "MAIN_ACTIVITY_NEED_LOGIN";
    public static final String MAIN_ACTIVITY_NEED_RESTART = "MAIN_ACTIVITY_NEED_RESTART";

    /**
     * The value is lower case and unlike the name, so the literal "CUSTOM_VIDEO_PLAYER_POSITION"
     * would not match it.
     */
    public static final String CUSTOM_VIDEO_PLAYER_POSITION = "custom_video_player_position";
    public static final String CUSTOM_VIDEO_PLAYER_IS_IQIYI_VIDEO = "CUSTOM_VIDEO_PLAYER_IS_IQIYI_VIDEO";
    /**
     * The value is video_player_path, not the constant's name.
     */
    public static final String CUSTOM_VIDEO_PLAYER_VIDEO_PATH = "video_player_path";
    public static final String CUSTOM_VIDEO_PLAYER_IQIYI_VIDEO_FILE_ID = "CUSTOM_VIDEO_PLAYER_IQIYI_VIDEO_FILE_ID";
    public static final String CUSTOM_VIDEO_MEDIA_ID = "CUSTOM_VIDEO_MEDIA_ID";

    public static final String TAG_SELECT_FUNC_ALL_TAGS = "TAG_SELECT_FUNC_ALL_TAGS";
    public static final String TAG_SELECT_FUNC_SELECTED_TAGS = "TAG_SELECT_FUNC_SELECTED_TAGS";

    /**
     * Values in this group drop the COMMUNITY_ prefix or use camel case, so none of them equals
     * its constant's name.
     */
    public final static String COMMUNITY_MODEL = "CommunityModel";
    public final static String COMMUNITY_ISIQIYI = "ISIQIYI";
    public final static String COMMUNITY_IQIYITOKEN = "IQIYITOKEN";
    public final static String COMMUNITY_MEDIAURL = "MEDIAURL";
    public final static String LOCATION_MODEL = "LocationModel";

    /**
     * These two are not final, so assigning either at runtime changes the key seen by every reader
     * from then on.
     */
    public static String VIDEO_MANAGER = "VIDEO_MANAGER";
    public static String LIVE_URL = "live_url";


}
