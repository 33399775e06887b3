/*
 * Defines only public static final String literals, grouped by blank lines and short headings into
 * blocks by screen or feature, with no methods and no state. Every member is a compile-time
 * constant, so the compiler copies each value into every class that reads it, and a changed value
 * reaches only callers that are recompiled. Matching on these values is exact and case-sensitive,
 * so "Auto" and "AUTO", or "camera_long" and "Camera_Long", are different strings. A few constants
 * in separate blocks hold the same text, and because Java interns string literals, such constants
 * are then the very same object.
 */
package com.syvolin.snssdk.common.constants;

/**
 * Analytics event field names.
 */
public class DataReportField
{
    /**
     * The value is spelled exactly like the constant name, the same pattern the uppercase effect
     * names and the FAIL_ group use further down.
     */
    public static final String SHARE_H5 = "SHARE_H5";

    //Album
    public static final String ALBUM                = "Album";
    /**
     * Capitalized words joined by underscores, like the album click names in the next block; the
     * receiver sees these exact capitals.
     */
    public static final String GALLERY_CLICK        = "Gallery_Click";

    //SNS album
    public static final String CLICK_ALBUM          = "Album";
    /**
     * CLICK_ALBUM just above holds "Album", the same string as ALBUM, so code comparing strings
     * cannot tell those two apart.
     */
    public static final String LOCAL_ALBUM_CLICK    = "Local_Album_Click";
    /**
     * Shares the "_Album_Click" ending with the local album name, so the pair differs only in its
     * first word.
     */
    public static final String CAMERA_ALBUM_CLICK   = "Camera_Album_Click";

    //SNS album edit
    public static final String VIDEO_EDIT               = "video_edit";
    /**
     * The enter, save and share names in this block each start with VIDEO_EDIT's value plus an
     * underscore; for example "video_edit" + "_save" gives the save name.
     */
    public static final String VIDEO_EDIT_ENTER         = "video_edit_enter";
    public static final String VIDEO_EDIT_SAVE          = "video_edit_save";
    /**
     * Unlike the names around it, this value and the next two carry no "video_edit_" prefix and
     * end in a word such as "_name" or "_length".
     */
    public static final String VIDEO_EDIT_STICKER       = "sticker_name";
    public static final String VIDEO_EDIT_MUSIC         = "music_name";
    public static final String VIDEO_EDIT_CUT_LENGTH    = "cut_length";
    public static final String VIDEO_EDIT_SHARE         = "video_edit_share";


    /**
     * PIC_EDIT's value plus an underscore begins most names below it, as in "pic_edit" + "_crop";
     * the exceptions are filter, effect, tool and sticker.
     */
    public static final String PIC_EDIT                 = "pic_edit";
    public static final String PIC_EDIT_ENTER           = "pic_edit_enter";
    /**
     * The four entry variants from here each extend PIC_EDIT_ENTER's value with an underscore and
     * a suffix, so a search on "pic_edit_enter" matches all five.
     */
    public static final String PIC_EDIT_ENTER_LOCAL     = "pic_edit_enter_local";
    public static final String PIC_EDIT_ENTER_CAM_ALBUM = "pic_edit_enter_cam_album";
    public static final String PIC_EDIT_ENTER_SNS_CAPTURE     = "pic_edit_enter_sns_capture"; //capture
    public static final String PIC_EDIT_ENTER_SNS_MENU      = "pic_edit_enter_sns_menu";
    public static final String PIC_EDIT_ONECLICK             = "pic_edit_oneclick";
    public static final String PIC_EDIT_CROP            = "pic_edit_crop";
    public static final String PIC_EDIT_FILTER          = "pic_edit_filter";
    /**
     * The _T suffix exists only in the constant name; the value is the bare word "filter", a
     * different string from PIC_EDIT_FILTER's "pic_edit_filter".
     */
    public static final String PIC_EDIT_FILTER_T          = "filter";
    public static final String PIC_EDIT_EFFECT          = "effect";
    public static final String PIC_EDIT_SAVE            = "pic_edit_save";
    public static final String PIC_EDIT_STICKER         = "pic_edit_sticker";
    public static final String PIC_EDIT_STICKER_STORE   = "pic_edit_sticker_store";
    public static final String PIC_EDIT_ROTATE          = "pic_edit_rotate";
    public static final String PIC_EDIT_TOOL          = "tool";
    /**
     * The constant name says DEC while the value is "sticker", which also differs from
     * PIC_EDIT_STICKER and from VIDEO_EDIT_STICKER's "sticker_name"; each is a separate string.
     */
    public static final String PIC_EDIT_DEC          = "sticker";




    /**
     * Result and time names come in picture and video pairs, each pair differing only in its last
     * word, "_pic" or "_video".
     */
    public static final String SHARE_RESULT_PIC         = "share_result_pic";
    public static final String SHARE_RESULT_VIDEO       = "share_result_video";
    public static final String SHARE_TIME_PIC           = "share_time_pic";
    public static final String SHARE_TIME_VIDEO         = "share_time_video";

    public static final String SHARE                    = "share";
    public static final String SHARE_SUCCESS            = "share_success";
    /**
     * The bare lowercase words "picture" and "video" here differ by case from PICTURE and VIDEO
     * further down, so they never compare equal.
     */
    public static final String SHARE_VALUE_PICTURE      = "picture";
    public static final String SHARE_VALUE_VIDEO        = "video";

    public static final String SHARE_COME_FROM          = "share_come_from";
    public static final String SHARE_DATA_TYPE          = "share_data_type";
    public static final String SHARE_PLATFORM           = "share_platform";


    public static final String SMUGGLE      = "smuggle";
    public static final String SMUGGLE_COUNTRY      = "smuggle_country";


    //menu
    public static final String RIGHT_MENU       = "right_menu";
    /**
     * These menu values end in "_menu", while the later MENU_ block starts with "menu_", so
     * "right_menu" and MENU_RIGHT's "menu_right" are different strings.
     */
    public static final String SLIDE_MENU       = "slide_menu";
    public static final String MORE             = "more";
    public static final String LANDSCAPE        = "landscape";
    /**
     * Extends LANDSCAPE's value with "_enter"; the exit and volume-key names far below share the
     * same "landscape_" prefix.
     */
    public static final String LANDSCAPE_ENTER       = "landscape_enter";


    /**
     * Thumb and origin differ only in the last word after the shared "pic_download_" prefix.
     */
    public static final String PIC_DOWNLOAD_THUMB       = "pic_download_thumb";
    public static final String PIC_DOWNLOAD_ORIGIN      = "pic_download_origin";

    public static final String UPLOAD_MEDIA      = "upload_media";

    public static final String VIDEO_LOAD = "video_load";

    public static final String SHARE_SEARCH_TAG = "Share_Search_Tag";


    public static final String REALM_SIZE      = "realm_size";



    // Camera connection
    public static final String CONNECTION       = "connection";

    /**
     * Connection names mix two styles, capitalized ones such as this and lowercase ones such as
     * connect_camera_wifi, so case must be copied exactly when adding one.
     */
    public static final String CAMERA_CONNECT               = "Camera_Connect";
    public static final String CONNECT_RESULT               = "Connect_Result";    // Result of camera connection.
    public static final String CONNECT_CAMERA_WIFI          = "connect_camera_wifi";
    /**
     * The value spells "DisConnect" with an inner capital C; comparison is case-sensitive, so
     * "Connect_Disconnect" would not match it.
     */
    public static final String CONNECT_DISCONNECTED         = "Connect_DisConnect";    // Disconnect
    /**
     * The value "scan_found" does not echo the constant name, so searching code by name and
     * reports by value uses different words.
     */
    public static final String SCAN_SUCCEEDED               = "scan_found";            // Scan result.
    public static final String CONNECT_SUCCEEDED            = "Connect_Success";            // Connection succeeded.
    /**
     * The two failures starting with "connect_failed_" are lowercase, while the session, timeout
     * and auth failures below use the capitalized "Connect_" style.
     */
    public static final String CONNECT_FAILED_ADD_WIFI      = "connect_failed_add_wifi";
    public static final String CONNECT_FAILED_SOCKET        = "connect_failed_socket";
    public static final String CONNECT_FAILED_SESSION       = "Connect_Session_Error";
    public static final String CONNECT_FAILED_TIMEOUT       = "Connect_Timeout";
    /**
     * The value reads "Psw_Error" while the constant name ends in AUTH, so code and reports use
     * different words for this one.
     */
    public static final String CONNECT_FAILED_AUTH          = "Connect_Psw_Error";


    // Login
    public static final String LOGIN                = "Login";

    public static final String LOGIN_BUTTON_CLICK   = "login_button_click";             // Click event of each login button
    public static final String LOGIN_SUCCEEDED      = "login_succeeded";                // Login succeeded
    /**
     * From here to LOGIN_SKIP each value is one capitalized word with no underscore, unlike the
     * two lowercase names just above.
     */
    public static final String LOGIN_PLATFORM                = "Platform";
    public static final String LOGIN_XIAOMI                  = "Xiaomi";
    public static final String LOGIN_FACEBOOK                = "Facebook";
    public static final String LOGIN_WEIBO                   = "Weibo";
    public static final String LOGIN_WECHAT                  = "Wechat";
    public static final String LOGIN_RESULT                  = "Result";
    public static final String LOGIN_RESULT_SUCCESS                  = "Success";
    public static final String LOGIN_RESULT_FAIL                  = "Fail";
    public static final String LOGIN_SKIP                  = "Skip";

    //Splash
    public static final String SPLASH = "Splash";
    /**
     * The value is "Jump", not "Skip"; LOGIN_SKIP holds "Skip", so the two skip constants report
     * different words.
     */
    public static final String SPLASH_SKIP = "Jump";
    public static final String SPLASH_CLICK = "Click";
    public static final String SPLASH_WAIT = "Wait";

    //Device
    public static final String DEVICE = "Device";
    /**
     * A single capitalized word; the profile and details blocks use "Follow_Enter" and
     * "Follow_Click", which are separate strings.
     */
    public static final String FOLLOW = "Follow";

    /**
     * Six device values follow; the last four match, in lowercase, the prefixes of the four
     * *_CAMERA_CURRENT_SETTINGS values further down.
     */
    public static final String CHOOSE_DEVICE = "Choose_Device";
    /**
     * Mixed case with an inner capital T, while the next value is all lowercase; each must be
     * matched exactly.
     */
    public static final String CHOOSE_DEVICE_BLUETOOTH = "BlueTooth";
    public static final String CHOOSE_DEVICE_CLOUDDESK = "clouddesk";
    public static final String CHOOSE_DEVICE_J11 = "J11";
    public static final String CHOOSE_DEVICE_Z13 = "Z13";
    public static final String CHOOSE_DEVICE_Z16 = "Z16";
    public static final String CHOOSE_DEVICE_Z18 = "Z18";

    //Profile
    public static final String PROFILE = "Profile";
    /**
     * The six entry values from here end in "_Enter", but PROFILE_SHOPPING holds "Shop_Enter" and
     * PROFILE_NOTIFY "Notice_Enter", so value words differ from constant names.
     */
    public static final String PROFILE_FANS = "Fans_Enter";
    public static final String PROFILE_FOLLOW = "Follow_Enter";
    public static final String PROFILE_LIKE = "Like_Enter";
    public static final String PROFILE_SHOPPING = "Shop_Enter";
    public static final String PROFILE_SETTING = "Setting_Enter";
    public static final String PROFILE_NOTIFY = "Notice_Enter";
    /**
     * Holds the same "discover_item_click" as DISCOVER_ITEM_CLICK, so both constants produce the
     * identical string.
     */
    public static final String PROFILE_ITEM_CLICK = "discover_item_click";
    public static final String PROFILE_SHARE = "profile_share";

    /**
     * Lowercase, unlike the uppercase effect names below it; BPLANET holds its value in capitals.
     */
    public static final String APLANET            = "aplanet";
    public static final String CAC                = "CAC";
    public static final String HIGHTLIGHT         = "HIGHTLIGHT";
    public static final String ARCSOFT                 = "arcsoft";
    /**
     * The five names from here each start with the lowercase value of the constant above plus an
     * underscore, so a prefix search on that value finds all six.
     */
    public static final String ARCSOFT_REASON_CPU      = "arcsoft_reason_cpu";
    public static final String ARCSOFT_QUICK_RECODER   = "arcsoft_quick_recoder";
    public static final String ARCSOFT_REASON_VERSION  = "arcsoft_reason_version";
    /**
     * Only the "not_" infix separates this value from the next one, so a substring search for
     * "support_edit" matches both.
     */
    public static final String ARCSOFT_NOT_SUPPORT_EDIT  = "arcsoft_not_support_edit";
    public static final String ARCSOFT_SUPPORT_EDIT  = "arcsoft_support_edit";
    /**
     * From here to CUT each value is an uppercase word spelled exactly as its constant name, so
     * the names can be read as the strings sent.
     */
    public static final String BLUR         = "BLUR";
    public static final String HDR         = "HDR";
    public static final String BPLANET         = "BPLANET";
    public static final String ORANGE         = "ORANGE";
    public static final String COLD         = "COLD";
    public static final String WARM         = "WARM";
    public static final String SUTRO         = "SUTRO";
    public static final String BEAUTIFY         = "BEAUTIFY";
    /**
     * BEAU and BEAUTIFY are distinct strings, though a prefix match on "BEAU" would hit both.
     */
    public static final String BEAU         = "BEAU";
    /**
     * Uppercase "AUTO" is not equal to LIVE_AUTO's "Auto" further down, because string comparison
     * is case-sensitive.
     */
    public static final String AUTO         = "AUTO";

    public static final String WALDEN         = "WALDEN";
    public static final String LOCALLIGHT         = "LOCALLIGHT";
    public static final String EARLYBIRD         = "EARLYBIRD";

    public static final String SAKURA         = "SAKURA";
    public static final String SHINE         = "SHINE";
    public static final String CONTRAST         = "CONTRAST";

    public static final String ROTATE         = "ROTATE";
    public static final String SHARPENING         = "SHARPENING";
    public static final String SIERRA         = "SIERRA";
    public static final String VINTAGE         = "VINTAGE";
    public static final String NOSTALGIA         = "NOSTALGIA";
    public static final String GLAXY         = "GLAXY";

    public static final String SHADOW         = "SHADOW";
    public static final String BRIGHTNESS         = "BRIGHTNESS";
    public static final String SATURATION         = "SATURATION";
    public static final String BLACKWHITE         = "BLACKWHITE";
    public static final String CUT         = "CUT";

    /**
     * From here to LIVE the values are capitalized words except "global", which is lowercase.
     */
    public static final String GLOBAL       = "global";
    public static final String DISCOVER     = "Discover";
    public static final String COMMUNITY    = "Community";
    public static final String LIVE         = "Live";
    /**
     * The "time_pull_" prefix is shared with RECOMMEND_TIME and DETAILS_TIME, so the three time
     * names differ only in their last word.
     */
    public static final String DISCOVER_TIME  = "time_pull_discover";


    /**
     * PROFILE_ITEM_CLICK holds this same text, so the two constants are interchangeable wherever
     * the string is compared.
     */
    public static final String DISCOVER_ITEM_CLICK  = "discover_item_click";
    public static final String DISCOVER_LOAD_MORE   = "discover_load_more";
    public static final String DISCOVER_REFRESH   = "discover_refresh";

    /**
     * The three POPUPLAR_ values mirror the three DISCOVER_ ones above with "popuplar_" in place
     * of "discover_", as "discover_refresh" becomes "popuplar_refresh".
     */
    public static final String POPUPLAR_ITEM_CLICK  = "popuplar_item_click";
    public static final String POPUPLAR_LOAD_MORE   = "popuplar_load_more";
    public static final String POPUPLAR_REFRESH   = "popuplar_refresh";
    public static final String LIKE_BUTTON   = "like_button";
    public static final String LIKE_DOUBLE_CLICK   = "like_double_click";
    /**
     * The value "Hot_Tag" is a different string from HOT_TAG_CLICK's lowercase "hot_tag_click"
     * further down.
     */
    public static final String TAG_CLICK   = "Hot_Tag";
    public static final String TAG_DETAIL   = "Tag_Detail";

    /**
     * The value ends in "popullar", while the POPUPLAR_ values above use "popuplar", so a search
     * across both needs each spelling.
     */
    public static final String RECOMMEND_TIME   = "time_pull_popullar";

    public static final String LIVE_TAB_CLICK   = "live_tab_click";
    public static final String LIVE_HOT_TAB     = "live_hot_tab";
    public static final String LIVE_NEW_TAB     = "live_new_tab";

    /**
     * The constant name is RECOMEND while its value is "Recommend"; look it up by name in code and
     * by value in reports.
     */
    public static final String RECOMEND       = "Recommend";
    public static final String SEARCH       = "Search";
    /**
     * SEARCH_TAG and SEARCH_USER hold the plain words "Tag" and "User", without SEARCH's value as
     * a prefix.
     */
    public static final String SEARCH_TAG   = "Tag";
    public static final String SEARCH_USER  = "User";

    public static final String CAMERA_SETTINGS              = "camera_settings";

    /**
     * The nine names that follow each start with this value plus an underscore, as does
     * CAMERA_OPERATION_START further down; CAMERA_OPERATION_MODE_SWITCH does not, since its value
     * is capitalized.
     */
    public static final String CAMERA_OPERATION             = "camera_operation";
    public static final String CAMERA_OPERATION_PHOTO       = "camera_operation_photo";
    public static final String CAMERA_OPERATION_PHOTO_BURST         = "camera_operation_photo_burst";
    public static final String CAMERA_OPERATION_PHOTO_TIMER         = "camera_operation_photo_timer";
    public static final String CAMERA_OPERATION_PHOTO_TIME_ELAPSE   = "camera_operation_photo_time_elapse";
    public static final String CAMERA_OPERATION_VIDEO       = "camera_operation_video";
    public static final String CAMERA_OPERATION_VIDEO_TIME_ELAPSE   = "camera_operation_video_time_elapse";
    public static final String CAMERA_OPERATION_VIDEO_PHOTO         = "camera_operation_video_photo";
    public static final String CAMERA_OPERATION_LOOP_RECORD         = "camera_operation_loop_record";
    public static final String CAMERA_OPERATION_SLOW_RECORD         = "camera_operation_slow_record";

    /**
     * Camera landscape and setting names use capitalized words, unlike the lowercase
     * camera_operation_ names above.
     */
    public static final String CAMERA_LANDSCAPE             = "Camera_Landscape";
    public static final String CAMERA_LANDSCAPE_SETTING     = "Camera_Landscape_Setting";
    public static final String CAMERA_SETTING_SINGLE_SETTING= "Camera_Setting_Single_Setting";
    public static final String CAMERA_SETTING_ALL_SETTING   = "Camera_Setting_All_Setting";
    /**
     * Unlike its neighbours, this value does not start with "Camera_".
     */
    public static final String CAMERA_SETTING_ALL_SETTING_VALUE   = "Setting_Click";

    /**
     * The three values after this are the plain words None, Nine and Sixteen, none of which any
     * other constant holds.
     */
    public static final String CAMERA_SETTING_SPLIT_LINE       = "Camera_Setting_Split_Line";
    public static final String CAMERA_SETTING_SPLIT_LINE_NONE   = "None";
    public static final String CAMERA_SETTING_SPLIT_LINE_NINE   = "Nine";
    public static final String CAMERA_SETTING_SPLIT_LINE_SIXTEEN= "Sixteen";

    public static final String CAMERA_VIDEO_GRAPH       = "Camera_Video_Graph";
    public static final String CAMERA_OPERATION_START   = "camera_operation_start";
    public static final String CAMERA_OPERATION_MODE_SWITCH = "Camera_Operation_Mode_Switch";
    /**
     * Holds "Picture", the same string as PICTURE further down, and the next line holds "Video",
     * the same as VIDEO, so either constant of a pair yields the same text.
     */
    public static final String CAMERA_MODE_SWITCH_PICTURE = "Picture";
    public static final String CAMERA_MODE_SWITCH_VIDEO = "Video";

    public static final String CAMERA_SHORT         = "Camera_Short";
    public static final String CAMERA_LONG          = "Camera_Long";
    public static final String CAMERA_SHORT_CLICK   = "Camera_Short_Click";
    /**
     * The only value in the class ending with an underscore; appending a word completes it, for
     * example "Camera_Mode_" + "Slow" gives "Camera_Mode_Slow".
     */
    public static final String CAMERA_MODE          = "Camera_Mode_";

    public static final String CAMERA_MODE_SELECT_PICTURE = "Camera_Mode_Select_Picture";
    /**
     * The picture modes and the video modes below both use "Normal" and "Timelapse", so those
     * constants are equal strings across the two groups.
     */
    public static final String CAMERA_MODE_SELECT_PICTURE_NORMAL = "Normal";
    public static final String CAMERA_MODE_SELECT_PICTURE_BURST = "Burst";
    public static final String CAMERA_MODE_SELECT_PICTURE_TIMELAPSE = "Timelapse";
    public static final String CAMERA_MODE_SELECT_PICTURE_TIMER = "Timer";

    /**
     * Five values follow, Normal, Timelapse, Loop, Slow and Photo, the first two equal to
     * picture-mode constants above.
     */
    public static final String CAMERA_MODE_SELECT_VIDEO = "Camera_Mode_Select_Video";
    public static final String CAMERA_MODE_SELECT_VIDEO_NORMAL = "Normal";
    public static final String CAMERA_MODE_SELECT_VIDEO_TIMELAPSE = "Timelapse";
    public static final String CAMERA_MODE_SELECT_VIDEO_LOOP = "Loop";
    public static final String CAMERA_MODE_SELECT_VIDEO_SLOW = "Slow";
    public static final String CAMERA_MODE_SELECT_VIDEO_PHOTO = "Photo";

    /**
     * Ten quick-setting names start here, four with "_Picture_" and six with "_Video_"; the video
     * timelapse pair differs only in its "_Len" or "_Int" ending.
     */
    public static final String CAMERA_QUICK_SETTING_PICTURE_NORMAL   = "Camera_Quick_Setting_Picture_Normal";
    public static final String CAMERA_QUICK_SETTING_PICTURE_BURST    = "Camera_Quick_Setting_Picture_Burst";
    public static final String CAMERA_QUICK_SETTING_PICTURE_TIMELAPSE   = "Camera_Quick_Setting_Picture_Timelapse";
    public static final String CAMERA_QUICK_SETTING_PICTURE_TIMER    = "Camera_Quick_Setting_Picture_Timer";
    public static final String CAMERA_QUICK_SETTING_VIDEO_NORMAL = "Camera_Quick_Setting_Video_Normal";
    public static final String CAMERA_QUICK_SETTING_VIDEO_TIMELAPSE_LEN = "Camera_Quick_Setting_Video_Timelapse_Len";
    public static final String CAMERA_QUICK_SETTING_VIDEO_TIMELAPSE_INT = "Camera_Quick_Setting_Video_Timelapse_Int";
    public static final String CAMERA_QUICK_SETTING_VIDEO_LOOP = "Camera_Quick_Setting_Video_Loop";
    public static final String CAMERA_QUICK_SETTING_VIDEO_SLOW = "Camera_Quick_Setting_Video_Slow";
    public static final String CAMERA_QUICK_SETTING_VIDEO_PHOTO = "Camera_Quick_Setting_Video_Photo";

    /**
     * These five share the "Camera_Album_" prefix with CAMERA_ALBUM_CLICK near the top, so a
     * prefix search finds six names.
     */
    public static final String CAMERA_ALBUM_CHOOSE      = "Camera_Album_Choose";
    public static final String CAMERA_ALBUM_CHOOSE_ALL  = "Camera_Album_Choose_All";
    public static final String CAMERA_ALBUM_DOWNLOAD  = "Camera_Album_Download";
    public static final String CAMERA_ALBUM_DEL       = "Camera_Album_Del";
    public static final String CAMERA_ALBUM_ENTER       = "Camera_Album_Enter";

    public static final String LOCAL_ALBUM_CHOOSE      = "Local_Album_Choose";
    public static final String LOCAL_ALBUM_DEL         = "Local_Album_Del";

    /**
     * The four adjustment names after this extend the value with one suffix each: "_cmp", "_hue",
     * "_light" and "_sharp".
     */
    public static final String LOCAL_PIC_ADJUST        = "local_pic_adjust";
    public static final String LOCAL_PIC_ADJUST_CMP    = "local_pic_adjust_cmp";
    public static final String LOCAL_PIC_ADJUST_HUE    = "local_pic_adjust_hue";
    public static final String LOCAL_PIC_ADJUST_LIGHT  = "local_pic_adjust_light";
    public static final String LOCAL_PIC_ADJUST_SHARP  = "local_pic_adjust_sharp";

    //menu
    public static final String MENU_LEFT         = "menu_left";
    /**
     * Both menu sides and the eight menu entries below start with "menu_", unlike RIGHT_MENU and
     * SLIDE_MENU near the top.
     */
    public static final String MENU_RIGHT        = "menu_right";

    /**
     * "menu_hdr" differs from HDR's plain "HDR", so menu names and effect names never overlap.
     */
    public static final String MENU_HDR         = "menu_hdr";
    public static final String MENU_FILM         = "menu_film";
    public static final String MENU_MIX         = "menu_mix";
    public static final String MENU_AI         = "menu_ai";
    public static final String MENU_PLANET         = "menu_planet";
    public static final String MENU_PARTCOLOR         = "menu_partcolor";
    public static final String MENU_PANORAMIC         = "menu_panoramic";
    public static final String MENU_UNDERWATER         = "menu_underwater";





    /**
     * Each of the four values is a device value from CHOOSE_DEVICE_J11 through CHOOSE_DEVICE_Z18
     * in lowercase followed by "_camera_current_settings", so "Z16" becomes
     * "z16_camera_current_settings".
     */
    public static final String J11_CAMERA_CURRENT_SETTINGS            = "j11_camera_current_settings";
    public static final String Z13_CAMERA_CURRENT_SETTINGS            = "z13_camera_current_settings";
    public static final String Z16_CAMERA_CURRENT_SETTINGS            = "z16_camera_current_settings";
    public static final String Z18_CAMERA_CURRENT_SETTINGS            = "z18_camera_current_settings";

    public static final String SQUARE                                 = "square";
    /**
     * The value begins with "play_", not "square_", though the constant name starts with SQUARE.
     */
    public static final String SQUARE_VIDEO_ID                        = "play_square_video";
    public static final String REPORT_YI_SERVER                        = "report_yi_server";

    public static final String SCAN_RESULT                          = "scan_result";

    /**
     * Scan camera names share the "scan_camera_" prefix, which SCAN_RESULT above and SCAN_CLICK
     * lower down lack.
     */
    public static final String SCAN_CAMERA_USED_TIME                = "scan_camera_used_time";
    public static final String SCAN_CAMERA_FOUND_ACCOUNT            = "scan_camera_found_account";
    public static final String SCAN_CAMERA_TIME_OUT                 = "scan_camera_time_out";


    public static final String CAMERA_CONTROL            = "Controller";
    /**
     * Fourteen names from here to MEDIA_COUNT end in lowercase "_count"; DOWNLOAD_COUNT further
     * down ends in "_Count" and escapes a case-sensitive search.
     */
    public static final String CAMERA_VIDEO_COUNT            = "camera_video_count";
    public static final String CAMERA_PIC_COUNT            = "camera_pic_count";
    public static final String CAMERA_MEDIA_COUNT            = "camera_media_count";
    public static final String LOOP_RECORD_COUNT            = "loop_record_count";
    public static final String TIMELAPSE_VIDEO_COUNT            = "timelapse_video_count";
    public static final String TIMELAPSE_PIC_COUNT            = "timelapse_pic_count";
    public static final String BURST_PIC_COUNT            = "burst_pic_count";
    public static final String VIDEO_PHOTO_COUNT            = "video_photo_count";
    public static final String LOCAL_PIC_COUNT            = "local_pic_count";
    public static final String LOCAL_VIDEO_COUNT            = "local_video_count";
    public static final String NORMAL_VIDEO_COUNT            = "normal_video_count";
    public static final String NORMAL_PIC_COUNT            = "normal_pic_count";
    public static final String LOCAL_MEDIA_COUNT            = "local_media_count";
    public static final String MEDIA_COUNT            = "media_count";


    /**
     * Capitalized words joined by underscores, as in most of the download block below.
     */
    public static final String DOWNLOAD_SIZE               = "Download_Size";
    public static final String DOWNLOAD_COUNT               = "Download_Count";

    /**
     * Failures and successes come in three forms each, plain, with "HD_" and with "BD_" in front,
     * as "Download_Fail" becomes "HD_Download_Fail".
     */
    public static final String DOWNLOAD_CANCEL               = "Download_Cancel";
    public static final String DOWNLOAD_FAIL               = "Download_Fail";
    public static final String DOWNLOAD_HD_FAIL               = "HD_Download_Fail";
    public static final String DOWNLOAD_BD_FAIL               = "BD_Download_Fail";
    public static final String DOWNLOAD_SUCCESS           = "Download_Success";
    public static final String DOWNLOAD_HD_SUCCESS          = "HD_Download_Success";
    public static final String DOWNLOAD_BD_SUCCESS          = "BD_Download_Success";


    /**
     * The value "Camera_File_Download" does not begin with "Download" like the names around it.
     */
    public static final String DOWNLOAD           = "Camera_File_Download";
    public static final String DOWNLOAD_HD                = "Download_HD";
    public static final String DOWNLOAD_SD                = "Download_SD";
    /**
     * Lowercase, unlike the capitalized values beside it in this block.
     */
    public static final String DOWNLOAD_HIGH_VIDEO        = "download_high_video";
    public static final String DOWNLOAD_DENSITY              = "Download_Density";
    public static final String DOWNLOAD_LIST_ENTER            = "Download_List_Enter";
    public static final String DOWNLOAD_LIST_CLOSE            = "Download_List_Close";
    /**
     * The value "Phone_No_Space" contains neither "Download" nor "Exception" from the constant
     * name.
     */
    public static final String DOWNLOAD_PHONE_EXCEPTION              = "Phone_No_Space";

    /**
     * The overall result is "All_Download_Result"; the HD and BD results put their own tag in
     * place of "All_".
     */
    public static final String DOWNLOAD_RESULT              = "All_Download_Result";
    public static final String DOWNLOAD_RESULT_HD              = "HD_Download_Result";
    public static final String DOWNLOAD_RESULT_BD              = "BD_Download_Result";


    /**
     * These two values join words with a hyphen and a colon, as "Download-State:" followed by a
     * state word, a separator used nowhere else in the class.
     */
    public static final String DONWLOAD_STATE_PAUSE = "Download-State:Pause";
    public static final String DOWNLOAD_STATE_COMPLETE = "Download-State:Complete";

    /**
     * Live_Resolution is followed by three short uppercase labels, and Live_Rate below by four
     * capitalized words.
     */
    public static final String LIVE_RESOLUTION = "Live_Resolution";
    public static final String LIVE_HD = "HD";
    public static final String LIVE_FHD = "FHD";
    public static final String LIVE_SD = "SD";

    public static final String LIVE_RATE = "Live_Rate";
    public static final String LIVE_LOW = "Low";
    public static final String LIVE_MIDDLE = "Middle";
    public static final String LIVE_HIGH = "High";
    public static final String LIVE_AUTO = "Auto";

    public static final String REQUEST_XM_UPLOAD_URL            = "request_xiaomi_upload_url";
    public static final String UPLOAD_VIDEO_TO_IQIYI            = "upload_video_to_iqiyi";
    public static final String NOTIFY_IQIYI_UPLOAD_FINISH       = "upload_iqiyi_upload_finish";
    public static final String SET_IQIYI_META_INFO              = "set_iqiyi_meta_info";
    public static final String SHARE_IQIYI_LINK                 = "share_iqiyi_link";

    /**
     * The value repeats the constant name in uppercase, while the next line uses capitalized
     * words; the two are separate strings.
     */
    public static final String LIVE_CREATE_SUCCESSFUL           = "LIVE_CREATE_SUCCESSFUL";
    public static final String LIVE_CREATE_RESULT           = "Live_Create_Result";
    public static final String REQUEST_IQIYI_UPLOAD_URL            = "request_iqiyi_upload_url";


    /**
     * Each setting entry except APP_SETTING_LANGUAGE_CHECK starts with "setting_", and none starts
     * with APP_SETTING's own "app_setting".
     */
    public static final String APP_SETTING               =      "app_setting";
    public static final String APP_SETTING_FW_DOWNLOAD   =      "setting_fw_download";
    /**
     * "language_check" carries no "setting_" prefix and differs from GLOBAL_LANGUAGE's plain
     * "language".
     */
    public static final String APP_SETTING_LANGUAGE_CHECK   =      "language_check";
    public static final String APP_SETTING_FAQ           =      "setting_faq";
    public static final String APP_SETTING_USER_GUIDE    =      "setting_user_guide";
    public static final String APP_SETTING_UPLOAD_LOG    =      "setting_upload_log";
    public static final String APP_SETTING_FEEDBACK      =      "setting_feedback";
    public static final String APP_SETTING_FORUM         =      "setting_forum";

    /**
     * Uppercase "CLUB" differs from HOME_CLUB's "home_club" and CLUB_SHARE's "club_share".
     */
    public static final String CLUB                      =      "CLUB";

    /**
     * Lowercase, and distinct from TAG_CLICK's "Hot_Tag" in both spelling and case.
     */
    public static final String HOT_TAG_CLICK                   =      "hot_tag_click";
    public static final String CATEGORY_DURATION                   =      "category_duration";
    public static final String CATEGORY_ITEM_CLICK                   =      "category_item_click";

    /**
     * The share names in this block end in "_share"; this one and COMMUNITY_LIKE are the two that
     * do not.
     */
    public static final String HOT_USER_CLICK                   =      "hot_user_click";
    public static final String CLUB_SHARE                   =      "club_share";
    public static final String COMMUNITY_LIKE                   =      "community_like";
    public static final String DAILYBEST_VOTE_SHARE                   =      "dailybest_vote_share";
    public static final String FOLLOWING_SHARE                   =      "following_share";
    public static final String LIVE_LIST_SHARE                   =      "live_list_share";
    public static final String EQUIPMENT_SHARE                   =      "equipment_share";

    public static final String PLAYER_ENTER                   =      "player_enter";
    /**
     * The value "enter_category" shares no word order with the constant name.
     */
    public static final String SQUARE_CATEGORY_TYPE                   =      "enter_category";

    /**
     * Five home values lack the "home_" prefix: "camera_long", "camera_short", "myfollow",
     * "vote_daily_best" and "play_recommend_before".
     */
    public static final String HOME_CLICK                   =      "home_click";
    /**
     * "camera_long" and the next line's "camera_short" differ only by case from CAMERA_LONG and
     * CAMERA_SHORT, so they compare as different strings.
     */
    public static final String HOME_CAMERA_LONG                   =      "camera_long";
    public static final String HOME_CAMERA_SHORT                   =      "camera_short";
    public static final String HOME_DAILYBEST_SHARE                   =      "home_dailybest_share";
    public static final String HOME_MYFOLLOW                   =      "myfollow";
    public static final String HOME_LIVE                   =      "home_live";
    public static final String HOME_CLUB                   =      "home_club";
    public static final String HOME_DISCOVERY                   =      "home_discovery";
    public static final String HOME_VOTE                   =      "vote_daily_best";
    public static final String HOME_BEFORE                   =      "play_recommend_before";

    /**
     * The six names from here to LIVE_DETAIL_SHARE end in "_share", joining the share names above
     * in a suffix search.
     */
    public static final String DETAIL_IMAGE_SHARE                =      "detail_image_share";
    public static final String DETAIL_VIDEO_SHARE                =      "detail_video_share";
    public static final String TRY_EFFECT_SHARE                =      "try_effect_share";
    public static final String TAG_SHARE                =      "tag_share";
    public static final String LIVE_SHARE                =      "live_share";
    public static final String LIVE_DETAIL_SHARE                =      "live_detail_share";
    /**
     * Live names from here switch styles: "live_comment" and "live_praise" are lowercase,
     * "Live_Click" and "Live_Hotspot_Click" capitalized.
     */
    public static final String LIVE_COMMENT                =      "live_comment";
    public static final String LIVE_PRAISE                =      "live_praise";
    public static final String LIVE_DETAILS_FULLSCREEN                =      "live_details_fullscreen";
    public static final String LIVE_DETAILS                =      "live_details";
    public static final String LIVE_CLICK                =     "Live_Click";
    public static final String LIVE_HOTSPOT_CLICK                  =      "Live_Hotspot_Click";
    public static final String RETRY_CLICK      =      "Retry_Click";
    public static final String TITLE_CLICK      =      "Title_Click";
    public static final String PICTURE      =      "Picture";
    /**
     * "TabClick" joins two words with no underscore, unlike "Retry_Click" and "Title_Click" just
     * above.
     */
    public static final String TABCLICK      =      "TabClick";
    public static final String VIDEO      =      "Video";
    /**
     * DETAILS_ values use capitalized words except DETAILS_TIME, whose value is the lowercase
     * "time_pull_detail".
     */
    public static final String DETAILS_COMMENT      =      "Comment";
    public static final String DETAILS_FOLLOW      =      "Follow_Click";
    public static final String DETAILS_FULLPIC      =      "Watch_Full_Pic";
    public static final String DETAILS_TIME      =      "time_pull_detail";
    /**
     * Shares the "landscape_" prefix with LANDSCAPE_ENTER near the top and with the exit name
     * below.
     */
    public static final String LANDSCAPE_VOLUME_KEY_PRESSED      =      "landscape_volume_key_pressed";
    public static final String LANDSCAPE_EXIT      =      "landscape_exit";
    public static final String ARTICLE_SHARE      =      "article_share";
    /**
     * Tutorial names begin with "Tutorial_" and end with "_Click"; the SN and battery variants
     * insert one word between.
     */
    public static final String TUTORIAL_CLICK      =      "Tutorial_Click";
    public static final String TUTORIAL_SN_CLICK      =     "Tutorial_SN_Click";
    public static final String TUTORIAL_BATTERY_CLICK      =     "Tutorial_Battery_Click";
    public static final String SCAN_CLICK               =     "Scan_Click";

    /**
     * Each of the seven FAIL_ values is spelled exactly as its constant name, in uppercase.
     */
    public static final String FAIL_UPLOAD_IMAGE         =     "FAIL_UPLOAD_IMAGE";
    public static final String FAIL_GET_UPLOAD_URL         =     "FAIL_GET_UPLOAD_URL";
    public static final String FAIL_CREATE_WEIBO_LIVE         =     "FAIL_CREATE_WEIBO_LIVE";
    public static final String FAIL_PUBLISH_LIVE         =     "FAIL_PUBLISH_LIVE";
    public static final String FAIL_GET_WEIBO_WATCH_URL         =     "FAIL_GET_WEIBO_WATCH_URL";
    public static final String FAIL_GET_IMAGE_URL         =     "FAIL_GET_IMAGE_URL";
    public static final String FAIL_GEN_QR_CODE               =     "FAIL_GEN_QR_CODE";

    /**
     * "moments" plus an underscore begins the five names below and the three later MOMENTS_ names,
     * eight in all.
     */
    public static final String MOMENTS                 =     "moments";
    public static final String MOMENTS_RELOAD          =     "moments_reload";
    public static final String MOMENTS_SAVE               =     "moments_save";
    public static final String MOMENTS_SHOW               =     "moments_show";
    public static final String MOMENTS_SHARE               =     "moments_share";
    public static final String MOMENTS_PUZZLE               =     "moments_puzzle";

    /**
     * SD card values split between "sd_card" and "sdcard": FORMAT_SDCARD has no underscore there,
     * while the four size names do.
     */
    public static final String SD_CARD       =   "sd_card";
    public static final String FORMAT_SDCARD       =   "format_sdcard";
    /**
     * The four size names cross two cards, first and second, with two measures, total and free, as
     * "sd_card_" + "second" + "_free".
     */
    public static final String SD_CARD_FIRST_TOTAL    =   "sd_card_first_total";
    public static final String SD_CARD_FIRST_FREE     =   "sd_card_first_free";
    public static final String SD_CARD_SECOND_TOTAL    =   "sd_card_second_total";
    public static final String SD_CARD_SECOND_FREE     =   "sd_card_second_free";

    public static final String SPLENDID_VIDEO       =   "splendid_video";
    public static final String SPLENDID_VIDEO_SAVE  =   "splendid_video_save";

    public static final String MOMENTS_FILTER       =   "moments_filter";
    /**
     * Both entry values start with "moments_enter_from_" and differ only in the last word.
     */
    public static final String MOMENTS_ENTER_FROM_LIST       =   "moments_enter_from_list";
    public static final String MOMENTS_ENTER_FROM_SPARK       =   "moments_enter_from_spark";

    /**
     * The value plus an underscore begins the click and save names below.
     */
    public static final String MOTIONSHOT       =   "motionshot";
    public static final String MOTIONSHOT_CLICK  =   "motionshot_click";
    public static final String MOTIONSHOT_SAVE  =   "motionshot_save";


    /**
     * Single capitalized words; "Connect" also starts several connection values such as
     * "Connect_Timeout".
     */
    public static final String FIND                 = "Find";
    public static final String FOUND                = "Found";
    public static final String CONNECT              = "Connect";

    public static final String UPLOAD               = "Upload";
    /**
     * "Event" plus an underscore begins each of the next four names; the last ends in
     * "Downloaded", not "Download".
     */
    public static final String EVENT              = "Event";
    public static final String EVENT_SKIP              = "Event_Skip";
    public static final String EVENT_JOIN              = "Event_Join";
    public static final String EVENT_SHOWN              = "Event_Shown";

    public static final String EVENT_DOWNLOAD              = "Event_Downloaded";

    /**
     * Lowercase, while UPLOAD above is capitalized "Upload".
     */
    public static final String PIC_UPLOAD              = "pic_upload";
    public static final String VIDEO_UPLOAD              = "video_upload";

    /**
     * "firmware" plus an underscore begins each value from here to FIRMWARE_VERSION.
     */
    public static final String FIRMWARE              = "firmware";
    public static final String FIRMWARE_DOWNLOAD_SUCCESS              = "firmware_download_success";
    public static final String FIRMWARE_DOWNLOAD_FAIL              = "firmware_download_fail";
    public static final String FIRMWARE_UPLOAD_FAIL              = "firmware_upload_fail";
    public static final String FIRMWARE_UPLOAD_SUCCESS              = "firmware_upload_success";
    public static final String FIRMWARE_UPLOAD_RESULT              = "firmware_upload_result";
    public static final String FIRMWARE_UPLOAD_START              = "firmware_upload_start";

    /**
     * This value and the six below each append a suffix to "firmware_upload_fail" plus an
     * underscore, as "_timeout" gives "firmware_upload_fail_timeout".
     */
    public static final String FIRMWARE_UPLOAD_FAIL_REASON              = "firmware_upload_fail_reason";
    public static final String FIRMWARE_UPLOAD_FAIL_SDCARD_NOSPACE              = "firmware_upload_fail_sdcard_nospace";
    public static final String FIRMWARE_UPLOAD_FAIL_UZIP_FAILED              = "firmware_upload_fail_uzip_failed";
    public static final String FIRMWARE_UPLOAD_FAIL_PUT_FILE_FAILED              = "firmware_upload_fail_put_file_failed";
    public static final String FIRMWARE_UPLOAD_FAIL_SDCARD_REMOVED              = "firmware_upload_fail_sdcard_removed";
    public static final String FIRMWARE_UPLOAD_FAIL_TIMEOUT              = "firmware_upload_fail_timeout";
    public static final String FIRMWARE_UPLOAD_FAIL_UNKNOWN              = "firmware_upload_fail_unknown";

    public static final String FIRMWARE_VERSION              = "firmware_version";
    /**
     * The value is just "language", with no "global" text in it.
     */
    public static final String GLOBAL_LANGUAGE      = "language";

    /**
     * The constant name says DURATION while the value says "loading_time".
     */
    public static final String LOADING_DURATION               =  "loading_time";

    /**
     * The publish and watch names share the "video_" prefix and "_time" suffix, differing only in
     * the middle word.
     */
    public static final String VIDEO_PUBLISH_TIME = "video_publish_time";
    public static final String VIDEO_WATCH_TIME = "video_watch_time";
}
