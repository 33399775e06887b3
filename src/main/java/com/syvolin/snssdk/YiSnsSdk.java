/*
 * Holds the SDK's process-wide state in static fields, filled by initSnsSDK from the host's
 * context, user manager and config. initSnsSDK must run first, because until then the getters
 * return unset fields. It sets up HTTP, logging, preferences, statistics, the Realm configuration,
 * cached login credentials and a video caching proxy. The network state defaults to one reporting
 * no camera link, and bindToNetwork rebuilds the HTTP client for a given network.
 */
package com.syvolin.snssdk;

import android.content.Context;
import android.net.Network;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.gms.analytics.Tracker;
import com.orhanobut.logger.LogLevel;
import com.syvolin.snssdk.common.CommonManager;
import com.syvolin.snssdk.common.stats.UploadStatsManager;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.data.retrofit.SnsHttpManager;
import com.syvolin.snssdk.model.UserInfoModel;
import com.syvolin.snssdk.utils.L;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class YiSnsSdk {

    private static IUserManager userManager;
    private static Tracker googleTracker;
    private static Context context;
    public static RealmConfiguration libraryConfig;
    /**
     * Filled from the user manager at init only when logged in; otherwise it stays empty.
     */
    private static UserInfoModel userInfo = new UserInfoModel();
    private static BaseNetworkState networkState;
    private static SdkConfig config;

    private static HttpProxyCacheServer proxy;

    public static boolean enableReview;

    public static void initSnsSDK(Context context, IUserManager userManager, SdkConfig config) {
        YiSnsSdk.context = context;
        YiSnsSdk.userManager = userManager;
        googleTracker = config.googleTracker;
        YiSnsSdk.config = config;
        // Starts without a specific network; bindToNetwork later re-creates the client bound to
        // one.
        SnsHttpManager.initInstance(context,null);

        L.init("YiSnsSdk")
                .methodCount(0)
                .hideThreadInfo()
                .logLevel(LogLevel.FULL);
        updateConfig(config);
        // This default never reports a camera link, so NetworkStatus alone decides;
        // setNetworkState can replace it.
        networkState = new BaseNetworkState(context){
            @Override
            public boolean isCameraConnected(Context context) {
                return false;
            }
        };

        PreferenceUtil.getInstance().init(context);
        UploadStatsManager.initGoogleStat(context);

        // Realm must be initialized before its configuration builder is used.
        Realm.init(context);
        libraryConfig = new RealmConfiguration.Builder()
                .name("snssdk.realm")
                .modules(new SnsModule())
                .build();

        setUpUserInfo();
        // The cache is limited to 100 * 1024 * 1024 = 104,857,600 bytes.
        proxy = new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(100 * 1024 * 1024)
                .build();
    }

    public static RealmConfiguration getRealmConfiguration() {
        return libraryConfig;
    }

    private static void setUpUserInfo() {
        if (userManager.isLogin()) {
            // The user ID must parse as a long; otherwise Long.parseLong throws
            // NumberFormatException, ending initSnsSDK before the proxy is built.
            userInfo.realmSet$userId(Long.parseLong(userManager.getLoginUser().userId));
            userInfo.realmSet$token(userManager.getLoginUser().token);
            userInfo.realmSet$tokenSecret(userManager.getLoginUser().tokenSecret);
        }
    }

    public static IUserManager getUserManager() {
        return userManager;
    }

    public static Tracker getGoogleTracker() {
        return googleTracker;
    }

    public static Context getAppContext() {
        return context;
    }

    public static void bindToNetwork(Network network){
        SnsHttpManager.initInstance(context,network);
    }

    public static void setNetworkState(BaseNetworkState baseNetworkState){
        networkState = baseNetworkState;
    }

    public static BaseNetworkState getNetworkState(){
        return networkState;
    }

    public static void updateConfig(SdkConfig sdkConfig){
        CommonManager.updateConfig(sdkConfig);
    }

    public static SdkConfig getConfig() {
        return config;
    }

    /**
     * Reads the user manager's current login user on each call, not the userInfo copy.
     */
    public static String getLoginUserId(){
       return  userManager.getLoginUser().userId;
    }


    public static String getProjectName() {
        return config.projectName;
    }

    public static HttpProxyCacheServer getProxy() {
        return proxy;
    }
}
