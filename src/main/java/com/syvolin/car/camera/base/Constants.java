/*
 * Collects the app's fixed values: web and service URLs, the camera host and ports, media folder
 * paths, preference and intent keys, and app status codes. Beyond these constants, the only logic
 * is the carcam.standin system property. When it is set, local, localHost and localPort rewrite a
 * URL, a host or a port. When it is absent, they return their argument unchanged. All three read
 * the property on every call, so setting or clearing it takes effect at once. The external-storage
 * paths are computed only once, when the class loads.
 */
package com.syvolin.car.camera.base;

import android.os.Environment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Constants {

    public static final String URL_HOME_INTERNATIONAL = "https://carcam-tech.example/";//国际首页地址
    public static final String URL_HOME = "http://dashcam.example";//浏览器首页地址
    public static final String URL_FACEBOOK = "https://www.facebook.com/ExampleBrandOfficial";
    public static final String URL_INSTAGRAM = "https://www.instagram.com/examplebrand/";
    public static final String URL_WEIBO = "http://weibo.com/examplebrand";


    //for xiaomi third login
    public static final long XIAOMI_APP_ID = 0L;
    public static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";
    public static final String XIAOMI_REDIRECT_URL = "http://www.dashcam.example";
    public static final String DEFAULT_HOST = "192.168.1.254";
    public static final int NOTIFY_PORT = 3333;
    public static final int UPLOAD_PORT = 6666;
    public static final int CLIP_MAX_COUNT = 10;

    /**
     * Run setting read in this one place: with -Dcarcam.standin=127.0.0.1:PORT every fixed
     * address of the app goes to http://127.0.0.1:PORT/<its host>/<its path> on this machine, and
     * with ";3333=P" appended a socket to port 3333 goes to port P. Without it the given addresses
     * stand.
     */
    public static String local(String url) {
        // Null is matched as an empty string only so that the matcher does not fail. With no
        // setting, the URL comes back exactly as given, null included.
        String standIn = standIn();
        // Group 1 is the scheme. Group 2 is everything up to the first '/' or '?'. Group 3 is the
        // rest, which may be empty or start with '?'.
        Matcher m = Pattern.compile("^(\\w+)://([^/?]+)(.*)$").matcher(url == null ? "" : url);
        if (standIn == null || !m.matches()) {
            return url;
        }
        // Any scheme beginning with 'http', https included, becomes plain http. Other schemes keep
        // their name.
        String scheme = m.group(1).startsWith("http") ? "http" : m.group(1);
        String rest = m.group(3).startsWith("/") ? m.group(3) : "/" + m.group(3);
        return scheme + "://" + standIn + "/" + m.group(2) + rest;
    }

    /** The same setting for a device reached by a plain socket: its host becomes this machine's. */
    public static String localHost(String host) {
        String standIn = standIn();
        // For setting 'box:9000;3333=9100', standIn gives 'box:9000' and the split on ':' leaves
        // 'box'. The port is handled separately by localPort.
        return standIn == null ? host : standIn.split(":")[0];
    }

    /** The socket's port on this machine, where the setting names one ("...;3333=PORT"). */
    public static int localPort(int port) {
        // Reads the whole property, because the port overrides sit after the ';' that standIn cuts
        // off.
        String setting = System.getProperty("carcam.standin");
        // Matches ';<port>=' followed by digits. With 'box:9000;3333=9100', localPort(3333) gives
        // 9100 and localPort(6666) gives 6666. The first match wins, and a digit string too large
        // for int makes parseInt throw NumberFormatException.
        Matcher m = Pattern.compile(";" + port + "=(\\d+)").matcher(setting == null ? "" : setting);
        return m.find() ? Integer.parseInt(m.group(1)) : port;
    }

    private static String standIn() {
        String setting = System.getProperty("carcam.standin");
        // Only the segment before the first ';' names the target host and port. The overrides
        // after it are read by localPort.
        return setting == null ? null : setting.split(";")[0];
    }

    /**
     * Evaluated once at class load from the external storage root. MEIDA_DIR holds the same
     * '/DCIM/YiCarCamera' suffix relative to that root.
     */
    public static final String MEDIA_PATH = Environment.getExternalStorageDirectory().getPath() + "/DCIM/YiCarCamera";
    public static final String MEDIA_TEMP_PATH = Environment.getExternalStorageDirectory().getPath() + "/YiCarCamera/temp";
    public static final String MEIDA_TMP_DIR = "/data/data/YiCarCamera";
    public static final String MEIDA_DIR = "/DCIM/YiCarCamera";

    /**
     * Root-relative form of MEDIA_TEMP_PATH.
     */
    public static final String MEDIA_TEMP_DIR = "/YiCarCamera/temp";
    public static final String MEIDA_COMPOSITE_DIR = "/Composite";

    /**
     * Separate folders for each codec, beside the temp folder under the same YiCarCamera
     * directory.
     */
    public static final String H265_MEDIA_DIR = Environment.getExternalStorageDirectory().getPath() + "/YiCarCamera/h265";
    public static final String H264_MEDIA_DIR = Environment.getExternalStorageDirectory().getPath() + "/YiCarCamera/h264";
    public static final String WIFI_PREFIX = "YI";
    public static final String MEIDA_COMPOSITE_TEMP_START = "yi_composite_temp_";

    public static final String INTENT_KEY_WEBLOAD_URL = "url";
    public static final String INTENT_KEY_WEBLOAD_TITLE = "title";
    public static final String INTENT_KEY_IS_PRIVACY = "isPrivacy";

    public static final String INTENT_EXTRA_SELECT_DEVICE_TYPE = "select_device_type";


    //region 用户协议
    public static final String PRIVACY_PACT_URL_BASE = "http://api.carcam-tech.example/car/privacy_agreement?lang=";
    public static final String PRIVACY_PACT_URL_CN = "https://api.carcam-tech.example/dashcam/PrivacyAgreement/";
    public static final String PRIVACY_PACT_URL_US = "http://www.dashcam.example/carcam/PrivacyAgreement_us/";
    /**
     * Like PRIVACY_PACT_URL_BASE, this ends in 'lang=', so a language code is meant to be
     * appended. The _CN and _US variants are complete addresses.
     */
    public static final String ADMISSION_PACT_URL_BASE = "http://api.carcam-tech.example/car/terms_of_use?lang=";
    public static final String ADMISSION_PACT_URL_CN = "https://api.carcam-tech.example/dashcam/LicenseAgreement/";
    public static final String ADMISSION_PACT_URL_US = "http://www.dashcam.example/carcam/LicenseAgreement_us/";
    //endregion

    //region 帮助页面
    public static final String DIRECTION_URL_CN = "http://www.dashcam.example/driving_recorder/guide.html";
    public static final String DIRECTION_URL_US = "http://www.dashcam.example/carcam/guide_us.html";
    public static final String DIRECTION_URL_KO = "http://www.dashcam.example/carcam/guide_kr.html";
    public static final String SHOP_URL_CN = "https://api.carcam-tech.example/dashcam/app_shopping/";
    public static final String SHOP_URL_US = "https://www.carcam-tech.example/amazon.html";
    public static final String SHOP_URL_OVERSEA = "http://www.carcam-tech.example/aliexpress.html";
    public static final String FAQ_URL_CN = "https://car-web.carcam-cn.example/";
    public static final String FAQ_URL_US = "http://carweb.us.dashcam.example/";
    public static final String FORUM_URL_US = "http://www.dashcam.example/en/";
    public static final String FORUM_URL_CN = "http://bbs.dashcam.example/forum.php?mod=forumdisplay&fid=54";
    //endregion

    public static final String INSTALL_URL_CN = "http://cdn.fds.example/carcamera/carcam/install_cn.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1767880270947&Signature=YOUR_SIGNATURE";
    public static final String INSTALL_URL_US = "http://us-cdn.fds.example/carcamera/carcam/install_us.mp4?GalaxyAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1772964707098&Signature=YOUR_SIGNATURE";
    public static final String BASE_INSTRUCTION_URL = "https://api.carcam-tech.example/dashcam/index.php";

    //region 存储相关KEY
    public static final String PREFERENCE_CAMERA_SETTING = "CameraSetting";
    public static final String SHOW_TEACH_TIP = "isShowTeachTip";//是否显示教学引导(app)
    public static final String LANGUAGE_LOCALE = "is_language_access";//设置过语言
    public static final String BUNDLE_CONNECT_TYPE_IS_FIRST = "isFirstConnect";
    public static final String CONNECT_FAILURE_DEVICE = "connect_failure_device";
    public static final String IS_WIFI_OPEN_STATUS = "is_wifi_open_status";
    public static final String DEVICE_LIST = "is_devices_access";//设备列表
    public static final String KEY_ANIM_INFO = "aniInfo";
    public static final String KEY_SELECT_DEVICE = "selectDevice_sn";
    public static final String INTENT_ACTION_NAME_HOME = "home_action";
    public static final String INTENT_KEY_WEBVIEW_INTERACTION = "intent_key_webview_interaction";
    public static final String CONNECT_FAILURE_STATUS = "connect_failure_status";
    public static final String SQUARE_LAST_VIDEO = "SQUARE_LAST_VIDEO";
    public static final String SQUARE_ALL_DATA = "SQUARE_ALL_DATA";
    public static final String PREFERENCE_ONLINE_DOWNLOAD_FILE_NAME = "online_download_filename";
    public static final String PREFERENCE_ONLINE_DOWNLOAD_FILE_DIR = "online_download_filedir";
    public static final String PREFERENCE_ONLINE_DOWNLOAD_FILE_PATH = "online_download_filepath";
    public static final String PREFERENCE_ONLINE_DOWNLOAD_FILE_TEMP_PATH = "online_download_file_temppath";

    /**
     * AppConfig.init reads this preference to choose the app location, and rewrites a stored IDN
     * or PHL value to SEA.
     */
    public static final String LOGIN_SELECTED_COUNTRY = "LoginSelectedCountry";


    public static final String IMAGE_FORMAT_JPG = ".jpg";


    /**
     * 0 强制终止 1 正常
     */
    public static final int APP_STATUS_FORCE_KILL = 0;
    public static final int APP_STATUS_INITIALED = 1;
}
