/*
 * Works out, once at start-up, which release channel, region and UI language the app uses, and
 * keeps them in static fields that the getters and Is... checks read. If init has not run, the
 * checks see the defaults CHN and zh-CN. The region is decided in order: the manifest's
 * YI_LOCATION entry, then a saved country choice, then the device's country, then the time-zone
 * offset. The language then follows from that region and the device locale.
 */
package com.syvolin.car.camera.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;

import java.util.Locale;
import java.util.TimeZone;

public class AppConfig {

    public static  final String KO_KR="ko-KR";
    public static  final String EN_US="en-US";
    public static  final String ZH_CN="zh-CN";
    public static  final String ZH_TW="zh-TW";
    public static  final String ZH_HK="zh-HK";

    public static final String CHN = "CHN";
    public static final String TWN = "TWN";
    public static final String KOR = "KOR";
    public static final String USA = "USA";
    public static final String ISR = "ISR";
    public static final String EU = "EU";

    public static final String PHL = "PHL"; //Philippines
    public static final String IDN = "IDN"; //Indonesia
    public static final String SEA = "SEA";

    /**
     * Defaults used until init reads the manifest. init also falls back to them when the manifest
     * entry is missing or empty.
     */
    public static String AppMetaChannel = "xiaomi";
    public static String AppMetaLocation = "china";

    private static String AppTimezone = "Asia/Shanghai";
    private static String AppLanguage = ZH_CN;
    private static String AppLocation = CHN;

    /**
     * Set by init: true only for the channels 'dogfood' and 'googledogfood'.
     */
    public static boolean IsDogfood;

    public static boolean IsTokenChecked = false;


    public static void init(Context context){
        AppMetaChannel = GetReleaseChannel(context);
        AppMetaLocation = GetYiLocation(context);

        AppTimezone = TimeZone.getDefault().getID();

        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage() + "-" + country;
        // A missing or empty YI_LOCATION has already become 'china', so only an explicit other
        // value reaches the country logic below.
        if (AppMetaLocation.equals("china")) {
            AppLocation = CHN;
        } else {
            String countryStr = PreferenceUtil.getInstance().getString(Constants.LOGIN_SELECTED_COUNTRY);
            if (!TextUtils.isEmpty(countryStr)) {
                // A saved IDN or PHL is merged into SEA, and the preference is rewritten so that
                // later reads find SEA directly.
                if(countryStr.equals(IDN) || countryStr.equals(PHL)){
                    PreferenceUtil.getInstance().putString(Constants.LOGIN_SELECTED_COUNTRY, SEA);
                    countryStr = SEA;
                }
                AppLocation = countryStr;
            } else {
                if (country.equals("TW")) {
                    AppLocation = TWN;
                } else if (country.equals("US")) {
                    AppLocation = USA;
                } else if (country.equals("KR")) {
                    AppLocation = KOR;
                } else if (country.equals("IL")) {
                    AppLocation = ISR;
                } else if(isEUCountry(country)){
                    AppLocation = EU;
                } else if(isSEACountry(country)) {
                    AppLocation = SEA;
                } else {
                    // Used only for countries not matched above. The offset string 'GMT+8:00'
                    // gives TWN, 'GMT+9:00' gives KOR, 'GMT+2:00' or 'GMT+3:00' gives ISR and
                    // 'GMT+1:00' gives EU. Any other string gives USA.
                    String zone = DateUtil.getTimeZoneGMTOffset(AppTimezone);
                    if(zone.equals("GMT+8:00")) {
                        AppLocation = TWN;
                    } else if(zone.equals("GMT+9:00")) {
                        AppLocation = KOR;
                    } else if(zone.equals("GMT+2:00") || zone.equals("GMT+3:00")){
                        AppLocation = ISR;
                    } else if(zone.equals("GMT+1:00")){
                        AppLocation = EU;
                    }
                    else
                        AppLocation = USA;
                }
            }
        }

        // Called for its side effect of setting AppLanguage from the location chosen above, so it
        // must come after AppLocation is set.
        getAppLanguage();

        if(AppMetaChannel.equals("dogfood") || AppMetaChannel.equals("googledogfood")) {
            IsDogfood = true;
        } else {
            IsDogfood = false;
        }

        IsTokenChecked = false;
    }

    private static boolean isEUCountry(String country) {
        if (country.equals("GB") || country.equals("FR") || country.equals("DE") || country.equals("IT") || country.equals("ES"))
            return true;
        return false;
    }

    private static boolean isSEACountry(String country) {
        if (country.equals("ID")
                || country.equals("PH")
                || country.equals("VN")
                || country.equals("LA")
                || country.equals("KH")
                || country.equals("TH")
                || country.equals("MM")
                || country.equals("SG")
                || country.equals("MY")
                || country.equals("BN")
                || country.equals("TL"))
            return true;
        return false;
    }

    public static String getAppTimezone(){
        // Reads the default zone again on every call, so a zone change after init is picked up
        // here.
        AppTimezone = TimeZone.getDefault().getID();
        return AppTimezone;
    }

    public static String getAppLanguage(){
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        String language = locale.getLanguage() + "-" + country;
        // For CHN, only an exact 'zh-CN' stays Chinese, and zh-TW or zh-HK get en-US. Elsewhere
        // the three Chinese tags are kept, any 'ko' locale becomes ko-KR, and everything else
        // becomes en-US. For example, a Korean locale with no country reads 'ko-' and still gives
        // ko-KR.
        if (AppLocation.equals(CHN)) {
            if(ZH_CN.equals(language))
                language = ZH_CN;
            else
                language = EN_US;
        } else {
            if(ZH_CN.equals(language) || ZH_TW.equals(language) || ZH_HK.equals(language)) {
                // Chinese variants are kept as they are
            } else if(language.startsWith("ko")) {
                language = KO_KR;
            } else if(language.startsWith("en")) {
                language = EN_US;
            } else {
                language = EN_US;
            }
        }
        AppLanguage = language;
        return AppLanguage;
    }

    public static String getAppLocation(){
        return AppLocation;
    }

    /**
     * These compare against the value init set last, so they change only when init runs again.
     */
    public static boolean IsChina() { return AppLocation.equals(CHN); }

    public static boolean IsTaiwan() { return AppLocation.equals(TWN); }

    public static boolean IsKorea() { return AppLocation.equals(KOR); }

    public static boolean IsUSA() { return AppLocation.equals(USA); }

    public static boolean IsIsrael() { return AppLocation.equals(ISR); }

    public static boolean IsEU() { return AppLocation.equals(EU); }

    public static boolean IsSEA() { return AppLocation.equals(SEA); }

    private static String GetReleaseChannel(Context context) {
        String releaseChannel = GetManifestMetaData(context, "UMENG_CHANNEL");
        if (TextUtils.isEmpty(releaseChannel)) {
            releaseChannel = "xiaomi";
        }
        return releaseChannel;
    }

    private static String GetYiLocation(Context context) {
        String yiLocation = GetManifestMetaData(context, "YI_LOCATION");
        if (TextUtils.isEmpty(yiLocation)) {
            yiLocation = "china";
        }
        return yiLocation;
    }

    private static String GetManifestMetaData(Context context, String key) {
        String str = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key yields null, which GetReleaseChannel and GetYiLocation replace with
            // their defaults.
            str = applicationInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            L.d("get manifest meta data error" + e.toString());
        }
        return str;
    }

}
