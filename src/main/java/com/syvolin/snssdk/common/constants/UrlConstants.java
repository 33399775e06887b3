/*
 * Gathers the app's absolute web links: support, manuals, forums, store pages, firmware download,
 * configuration, logging and share pages, in China, US and other regional variants. The getters
 * choose a variant from the default locale's language each time they are called. The share URLs,
 * by contrast, are assembled once when the class is initialised. UrlConstantsV2 extends this class
 * and hides some of these fields with its own values.
 */
package com.syvolin.snssdk.common.constants;

import android.os.Build;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.UrlUtil;

import java.util.Locale;

public class UrlConstants {
    //主站
    public static final String FAQ_URL_CN = "http://onlinesup.sportscam.example";
    public static final String YI_4K_ACTION_CAMERA_URL_CN = "http://www.sportscam.example/4kactioncamera/";
    public static final String YI_4K_ACTION_CAMERA_URL_EN = "http://www.camtech.example/actioncamera/index/id/5/status/1.html";
    public static final String YI_APP_DOWNLOAD = "http://www.sportscam.example/download/sports?lang=zh-cn";
    public static final String YI_MANUAL_CN = "http://onlinesup.sportscam.example/clouddesk/manual_cn.html";
    public static final String YI_MANUAL_EN = "http://onlinesup.sportscam.example/clouddesk/manual_en.html";


    public static final String YI_APP_REDIRECT_URL = "http://sports.sportscam.example/auth/redirect";
    public static final String SPLASH_URL = "http://sportsapi.sportscam.example/splash/screen";
    public static final String BASE_URL_CN = "http://sportsapi.sportscam.example";

    /**
     * Built at class initialisation from YiSnsSdk.getProjectName() and the encoded device model.
     * Whatever project name the SDK reports when this class, or UrlConstantsV2, is first touched
     * stays fixed for the process. The id value is the literal ### marker.
     */
    public static final String COMMUNITY_SHARE_URL = "http://v.sportscam.example/?id=###&project=" +
            YiSnsSdk.getProjectName() + "&dn=" + UrlUtil.encodeUTF8(Build.MODEL);

    public static final String FAQ_URL_US = "http://onlinesup.us.sportscam.example";
    public static final String BASE_URI_US = "http://sportsapi.us.sportscam.example";
    /**
     * Same construction against the US share host; HttpConstant has a field of the same name with
     * the project fixed to sports.
     */
    public static final String GLOBAL_COMMUNITY_SHARE_URL = "http://v.us.sportscam.example/?id=###&project=" +
            YiSnsSdk.getProjectName() + "&dn=" + UrlUtil.encodeUTF8(Build.MODEL);
    public static final String LIVE_SHARE_HOST = "http://v.sportscam.example/livingCommit/";
    public static final String LIVE_SHARE_US_HOST = "http://v.us.sportscam.example/livingCommit/";

    //后台赠屏教学
    public static final String BACK_SCREEN_TUTORIAL_URL_CN = "http://onlinesup.sportscam.example/slidedescription/app/index.html#/android/ch/carousel";
    public static final String BACK_SCREEN_TUTORIAL_URL_EN = "http://onlinesup.sportscam.example/slidedescription/app/index.html#/android/en/carousel";

    //用户协议
    public static final String TERMS_OF_USE_FOR_TW = "http://www.sportscam.example/home/EULA_action/index.html";
    public static final String INTERFACE_TERMS_OF_USE = "http://www.sportscam.example/en/legal/action/";
    public static final String INTERFACE_PRIVACY_POLICY = "http://www.sportscam.example/en/home/privacy-policy";

    public static final String FORUM_URL_CN = "http://bbs.sportscam.example/forum.php?mod=forumdisplay&fid=2";
    public static final String FORUM_URL_US = "http://forum.sportscam.example/forum.php?mod=forumdisplay&fid=2";

    public static final String BUY_URL_CHINA = "http://www.sportscam.example/shopping";
    public static final String BUY_URL_US = "https://usacart.camtech.example/";
    public static final String BUY_URL_PL = "https://sportscam-pl.example/sklep";
    public static final String BUY_URL_OTHER = "https://www.amazon.com/s/ref=as_li_ss_tl?marketplaceID=ATVPDKIKX0DER&me=MERCHANT_ID&merchant=MERCHANT_ID&redirect=true&linkCode=ll2&tag=AFFILIATE_TAG&linkId=LINK_ID";

    /**
     * Same URL as UrlConstantsV2's production config. That subclass declares its own mutable
     * CONFIG_URL, so reads through UrlConstantsV2 see the switchable copy, while reads through
     * this class always see this one.
     */
    public static final String CONFIG_URL = "http://baseapi.sportscam.example/appconfig/sports_policy?v=v1.0";

    //主站固件更新地址
    public static final String UPDATE_FIRMWARE_URL_CN = "http://sportsapi.sportscam.example/firmware/download";
    //美国固件更新地址
    public static final String UPDATE_FIRMWARE_URL_US = "http://sportsapi.us.sportscam.example/firmware/download";
    //港台固件更新地址
    public static final String UPDATE_FIRMWARE_URL_OTHER = "http://sportsversion.sportscam-tw.example/firmware/download";

    public static final String IPRESOLVE_URL = "http://location.api.sportscam.example/ipresolve";

    public static final String LOG_URL = "http://log.sportscam.example/info.gif";

    //assist 手册
    public static final String MANUAL_URL = "http://camtech.example/file/action.pdf";


    public static final String TAG_SHARE_URL = "http://v.sportscam.example/tagDetail/";
    public static final String TAG_SHARE_URL_US = "http://v.us.sportscam.example/tagDetail/";
    public static final String TAG_SHARE_PIC_DEFAULT_URL = "http://v.sportscam.example/assets/images/ic_launcher.png";

    /**
     * Compares only the language code of the default locale, read on each call.
     * SIMPLIFIED_CHINESE's language is zh, so zh-TW or zh-HK devices also get the China FAQ. Every
     * other language, including an empty one, gets the US site.
     */
    public static String getFaqUrl() {
        String language = Locale.getDefault().getLanguage();
        if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language)) {
            return FAQ_URL_CN;
        } else {
            return FAQ_URL_US;
        }
    }

    /**
     * Same zh-only test as getFaqUrl, choosing between the two forum links.
     */
    public static String getForumUrl() {
        String language = Locale.getDefault().getLanguage();
        if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language)) {
            return FORUM_URL_CN;
        } else {
            return FORUM_URL_US;
        }
    }

    public static String getUpdateFirmwareUrl(String host) {
        String url = "http://" + host + "/firmware/download";
        return url;
    }

    /**
     * Same language test: a zh default locale selects the Chinese manual page, and anything else
     * selects the English one.
     */
    public static String getManualUrl() {
        String language = Locale.getDefault().getLanguage();
        if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language)) {
            return YI_MANUAL_CN;
        } else {
            return YI_MANUAL_EN;
        }
    }

}
