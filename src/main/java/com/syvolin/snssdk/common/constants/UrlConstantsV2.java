/*
 * Extends UrlConstants with switchable links: init picks the test or production config URL, and
 * updateRegion picks the SG or US community share link. Both rewrite static fields that hide
 * same-named fields in the parent, so code must read them through UrlConstantsV2. Until these are
 * called, reads return the production and US defaults.
 */
package com.syvolin.snssdk.common.constants;

import android.os.Build;

import com.syvolin.snssdk.common.util.UrlUtil;

public class UrlConstantsV2 extends UrlConstants {

    //用来获取线上配置的
    private static final String APP_CONFIG = "http://baseapi.sportscam.example/appconfig/sports_policy?v=v1.0";
    private static final String APP_CONFIG_TEST = "http://baseapitest.sportscam.example/appconfig/sports_policy?v=v1.0";


    private static final String FAQ_URL_SG = "onlinesup.sg.sportscam.example";

    /**
     * Hides UrlConstants.CONFIG_URL; it starts at the production URL and only init changes it.
     */
    public static String CONFIG_URL = APP_CONFIG;

    public static final String GLOBAL_COMMUNITY_SHARE_URL_US = "http://v.us.sportscam.example/?id=###&project=sports&dn=" +
            UrlUtil.encodeUTF8(Build.MODEL);

    public static final String GLOBAL_COMMUNITY_SHARE_URL_SG = "http://v.sg.sportscam.example/?id=###&project=sports&dn=" +
            UrlUtil.encodeUTF8(Build.MODEL);

    /**
     * Stays on the US link until updateRegion(true) switches it to SG;
     * UrlConstants.GLOBAL_COMMUNITY_SHARE_URL keeps its own project-name version.
     */
    public static String GLOBAL_COMMUNITY_SHARE_URL = GLOBAL_COMMUNITY_SHARE_URL_US;


    public static final String UPDATE_FIRMWARE_URL = "http://baseapi.sportscam.example/firmware/download";
    public static final String UPDATE_FIRMWARE_URL_HELP = "http://www.camtech.example/support/firmware_action/id/5.html";
    //美国固件更新地址
    public static final String UPDATE_FIRMWARE_URL_US = "http://baseapius.sportscam.example/firmware/download";

    /**
     * No synchronisation, so calling it after other threads have read CONFIG_URL can leave them
     * with the earlier value.
     */
    public static void init(boolean isTest) {
        CONFIG_URL = isTest ? APP_CONFIG_TEST : APP_CONFIG;
    }

    public static void updateRegion(boolean sg) {
        if (sg) {
            GLOBAL_COMMUNITY_SHARE_URL = GLOBAL_COMMUNITY_SHARE_URL_SG;
        } else {
            GLOBAL_COMMUNITY_SHARE_URL = GLOBAL_COMMUNITY_SHARE_URL_US;
        }
    }

    public static final String LIVE_HELP_URL = "http://onlinesup.sportscam.example/#/live";
    public static final String LIVE_DETAULT_PIC = "http://cdn.fds.api.xiaomi.com/sportscamera/sportssns/20160713/102789" +
            "/2_062209606_media.jpg";

}
