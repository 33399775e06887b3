/*
 * Adds keys for WiFi credentials and history, live streaming settings, composite tutorial and menu
 * red-dot flags, display timing, daily best, push and open-SNS settings to the inherited set;
 * because the fields are static, PrefKeyConstantsV2.ACCOUNT_ID resolves to the field declared in
 * PrefKeyConstants.
 */
package com.syvolin.snssdk.community.constants;

public class PrefKeyConstantsV2 extends PrefKeyConstants{

    public static final String FIRST_IN = "first_in";


    public final static String WIFI_SSID = "wifi_ssid";
    public final static String WIFI_PASSWORD = "wifi_password";
    public final static String WIFI_TYPE= "wifi_type";
    public final static String LIVE_HEADING= "live_heading";

    public final static String WIFI_HISTORY= "WIFI_HISTORY";
    /**
     * The stored string is sava_live_password, which differs from the field name, so saved data
     * depends on that exact spelling.
     */
    public final static String SAVE_LIVE_PASSWORD= "sava_live_password";
    public final static String NO_MORE_TIP_FOR_COMPATIBLE = "no_more_tip_for_compatible";
    public final static String LAST_LIVE_PLATFORM= "last_live_platform";
    public final static String CUSTOM_LIVE_URL= "custom_live_url";
    public static final String COMPOSITE_SHOW_TUTORIAL = "COMPOSITE_SHOW_TUTORIAL";
    public static final String COMPOSITE_PAN = "pan";
    public static final String COMPOSITE_MERGE = "merge";
    public static final String SHOW_MENU_MIX_RED = "SHOW_MENU_MIX_RED";
    public static final String SHOW_MENU_FILM_RED = "SHOW_MENU_FILM_RED";
    public static final String SHOW_MENU_AI_RED = "SHOW_MENU_AI_RED";

    public static final String FIRST_SHOW = "first_show";
    public static final String CURRENT_TIME = "current_time";
    public static final String LAST_TIME = "last_time";
    public static final String SHOW_LIST = "show_list";
    public static final String DAILY_BEST = "daily_best";
    public static final String NOTIFY_PUSH_SETTING = "notify_push_setting";
    public final static String YOUTUBE_LIVE_ACCOUNT="youtube_live_account";
    public static final String OPEN_SNS = "open_sns";
    public static final String OPEN_SNS_TIME = "open_sns_time";
}
