/*
 * Builds request URLs for the camera backend and holds the one OkHttp client the helpers share.
 * The region is mutable static state. changeHost reads the cached country code, falling back to
 * the device locale, then sets BASE_URL and isCn and fills the forum, FAQ, shop and instruction
 * links, which stay null until it has run. getFullUrl follows whatever BASE_URL holds,
 * getFullUrlCN always targets the China host, and the serial-number variant takes the host from
 * the serial. Every builder returns its URL through Constants.local.
 */
package com.syvolin.car.camera.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syvolin.car.camera.base.Constants;

import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * 网络HTTP
 */

public class URLHttpClient {

    private static final String BASE_URL_CN = "http://api.carcam.example";
    private static final String BASE_URL_AMERICAN = "http://api-intl.carcam.example";
    private static final String BASE_URL_CN_TEST = "http://203.0.113.10:8181/car-interface-0.0.1-SNAPSHOT";
    /**
     * Starts as the China host, so getFullUrl targets it until changeHost chooses otherwise.
     */
    private static String BASE_URL = BASE_URL_CN;
    private static OkHttpClient client;
    public static String FORUM_URL;
    public static String FAQ_URL;
    public static String SHOP_URL;
    public static String INSTRUCTION_URL;
    public static final String LOG_URL = "http://log.carcam.example/info.gif";
    public static final String GET_UPLOAD_LOG_URL = "http://social.carcam.example/app/log/url?ext=txt&product=2&v=v3.2";
    public static final String NOTIFY_SERVER_UPLOAD_SUCCESS = "http://social.carcam.example/app/log";
    //渠道出售产品的URl
    public static final String SALE_CAR_URL = "http://m.mychebao.com/czhib_promote/temFriIndex.htm?id=328&channelId=1133";
    public static final String GET_LANGUAGE_URL = "http://location.carcam.example/ipresolve";
    public static boolean isCn;
    private static final int HTTP_SUCCESS = 0x01;
    private static final int HTTP_PROGRESS = 0x02;
    private static final int HTTP_ERROR = -0x01;




    /**
     * Created on the first call and then reused, so all requests share one connection pool.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static String generateGetSquareAllDataUrl() {
        return getFullUrl("/index/allData");
    }

    // firmware
    public static String generateFirmwareDownloadUrl(String serialNumber, boolean needZip) {
        HashMap<String, String> params = new HashMap<>();
        params.put("serialNumber", serialNumber);
        if (needZip) {
            params.put("fileType", "gzip");
        }
        // The serial-number overload picks the host, so downloads follow the device's region
        // rather than the app's.
        String url = getFullUrl("/firmware/download", serialNumber, params);
        L.d(url);
        return url;
    }

    // edog
    public static String generateEdogDownloadUrl(String serialNumber, String nowVersion) {
        HashMap<String, String> params = new HashMap<>();
        params.put("serialNumber", serialNumber);
        params.put("version", nowVersion);
        String url = getFullUrl("/edog/download", serialNumber, params);
        L.d(url);
        return url;
    }

    //日志上传的下载url
    public static String generateGetLogUploadUrl(String serialNumber){
        HashMap<String, String> params = new HashMap<>();
        params.put("serialNumber", serialNumber);
        String url = getFullUrl("/log/getUploadUrl",params);
        L.d(url);
        return url;
    }
    //上传统计数据url
    public static String generateUploadStatsUrl(String jsonStr,Map<String ,String> params) {
        HashMap<String, String> newparams = new HashMap<>();
        newparams.put("v","1");
        // Caller params are added after the default v=1 and can replace it. data is put last, so a
        // caller entry of that name is overwritten.
        newparams.putAll(params);
        // The batch is JSON, whose braces and quotes a URL query carries only percent-encoded.
        newparams.put("data", Uri.encode(jsonStr));
        String url = appendParams(LOG_URL,newparams);
        L.d(url);
        return url;
    }


    // Video Info 最新影片
    public static String generateGetLastVideoInfoDataUrl() {
        return getFullUrl("/index/latestVideo");
    }

    // Video Info 分类视频列表
    public static String generateGetTypeVideoInfoDataUrl(String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("typeId", type);
        return getFullUrl("/video/levelPage", params);
    }

    //获取广告图
    public static String generateGetSplashDownloadUrl() {
        HashMap<String, String> params = new HashMap<>();
        // zone comes from the cached country code and language from the device locale, both
        // lowercased. The host is fixed to China whatever changeHost chose.
        params.put("zone", CachePreferenceUtil.getInstance().getCache("is_language_access").toLowerCase());
        params.put("language", Locale.getDefault().getLanguage().toLowerCase());
        String splashUrl = getFullUrlCN("/splash/screen", params);
        Log.e("getSplashDownloadUrl", "getSplashDownloadUrl :  splashUrl-------------- "  + splashUrl);
        return splashUrl;
    }

    // 获取产品类型
    public static String generateGetDeviceTypeUrl() {
        HashMap<String, String> params = new HashMap<>();
        params.put("language", Locale.getDefault().getLanguage().toLowerCase());
        params.put("zone", CachePreferenceUtil.getInstance().getCache("is_language_access").toLowerCase());
        String ret = getFullUrlCN("/product/list", params);
        Log.e("GetDeviceList", ret);
        return ret;
    }
    //获取广告点击统计
    public static String generateVisitCount(int id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        String ret = getFullUrlCN("/visit/count", params);
        Log.e("VisitCount", ret);
        return ret;
    }

    public static void changeHost() {
        String countryCode = CachePreferenceUtil.getInstance().getCache("is_language_access");
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().getCountry();
        }
        // The comparison ignores case, so a cached "CN" or "cn" selects the China set. An empty
        // cache falls back to the locale country, so "US" gives the international set.
        if ("cn".equalsIgnoreCase(countryCode)) {
            setChinaUrl();
        } else {
            setInternationalUrl(countryCode);
        }

        // The international build overrides the choice above, even for a cached cn, and the locale
        // country then also sets the lang parameter.
        if (AppUtil.isInternationalApp()) {
            setInternationalUrl(Locale.getDefault().getCountry());
            countryCode = Locale.getDefault().getCountry();
        }

        Map<String, String> param = new HashMap<>();
        param.put("lang", countryCode.toLowerCase());
        INSTRUCTION_URL = appendParams("https://service.carcam.example/dashcam/index.php", param);
        // The statistics helper is initialised last, so it receives the final isCn.
        UmengStatistic.init(isCn);
    }

    private static void setInternationalUrl(String countryCode) {
        isCn = false;
        BASE_URL = BASE_URL_AMERICAN;
        FORUM_URL = Constants.local("http://www.carcam.example/en/");
        FAQ_URL = Constants.local("http://web-intl.carcam.example/");
        // 国家代码可能为大写（如Locale返回的"US"）
        SHOP_URL = Constants.local(countryCode.toLowerCase().contains("us") ? "https://store.carcam.example/amazon.html" : "http://store.carcam.example/aliexpress.html");
    }

    private static void setChinaUrl() {
        isCn = true;
        BASE_URL = BASE_URL_CN;
        SHOP_URL = Constants.local("https://service.carcam.example/dashcam/app_shopping/");
        FORUM_URL = Constants.local("http://forum.carcam.example/forum.php?mod=forumdisplay&fid=54");
        FAQ_URL = Constants.local("https://faq.carcam.example/");
    }

    public static String getFullUrl(String requestUrl) {
        return getFullUrl(requestUrl, null);
    }

    // 固定使用国内服务器地址
    public static String getFullUrlCN(String requestUrl, HashMap<String, String> params) {
        // Keys and values are appended as given, with no encoding, and the trailing & is cut, so
        // {id=7} becomes /visit/count?id=7. An empty non-null map leaves a lone ?.
        String url = "http://api.carcam.example" + requestUrl;
        if (params != null) {
            url += "?";
            for (String key : params.keySet()) {
                url += key + "=" + params.get(key) + "&";
            }
            if (params.size() > 0) {
                url = url.substring(0, url.length() - 1);
            }
        }
        return Constants.local(url);
    }

    public static String getFullUrl(String requestUrl, HashMap<String, String> params) {
        // Assembles the same way as getFullUrlCN but on the current BASE_URL. A null map adds no
        // query.
        String url = BASE_URL + requestUrl;
        if (params != null) {
            url += "?";
            for (String key : params.keySet()) {
                url += key + "=" + params.get(key) + "&";
            }
            if (params.size() > 0) {
                url = url.substring(0, url.length() - 1);
            }
        }
        return Constants.local(url);
    }

    private static String getFullUrl(String requestUrl, String serialNumber, HashMap<String, String> params) {
        String url = BASE_URL_CN;
        String settingCountryCode = "";
        // Characters 6 and 7 of the serial are read only when it is longer than 8. Exactly "CN"
        // there selects the China host. Anything else, including a short serial or a lowercase cn,
        // selects the international one. For example, ABCDEFCN1 picks China.
        if(serialNumber.length() > 8){
            settingCountryCode = serialNumber.substring(6, 8);
        }
        if (!"CN".equals(settingCountryCode)) {
            url = BASE_URL_AMERICAN;
        }
        url = url + requestUrl;

        if (params != null) {
            url += "?";
            for (String key : params.keySet()) {
                url += key + "=" + params.get(key) + "&";
            }
            if (params.size() > 0) {
                url = url.substring(0, url.length() - 1);
            }
        }
        return Constants.local(url);
    }


    private static String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Pairs follow the map's iteration order, which HashMap does not define. Values go in
        // unencoded, so generateUploadStatsUrl encodes data before calling this.
        sb.append(url + "?");
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
        }
        // 删除末尾多余的"&"或"?"
        return Constants.local(sb.deleteCharAt(sb.length() - 1).toString());
    }

}
