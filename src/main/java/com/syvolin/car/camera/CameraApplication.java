/*
 * Sets up the app process once and then tracks Wi-Fi links to the camera and mirror devices.
 * onCreate captures main-thread handles, initializes preferences, storage, HTTP clients, SDKs and
 * image loading, and registers two broadcast receivers and this object on the event bus. The
 * network receiver turns Wi-Fi state changes into bus events, updating isMirrorConnected and the
 * shared CameraStateUtil connection info. On newer systems a camera link is finished in
 * onPinnedNetworkAvailableEvent, which rebinds the HTTP clients to the pinned network. Lifecycle
 * callbacks record the resumed activity, which the command-event handler uses to show or hide a
 * waiting cover, and a version broadcast triggers an agreement-version fetch.
 */
package com.syvolin.car.camera;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.Tracker;
import com.orhanobut.logger.LogLevel;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.otto.Subscribe;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.activity.MainMaterialActivity;
import com.syvolin.car.camera.activity.NotifyForCarActivity;
import com.syvolin.car.camera.activity.WebViewActivity;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.config.AppConfig;
import com.syvolin.car.camera.event.CameraWifiConnectedEvent;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.car.camera.event.ConnectMirrorWifiEvent;
import com.syvolin.car.camera.event.EdogDownloadStopEvent;
import com.syvolin.car.camera.event.PinnedNetworkAvailableEvent;
import com.syvolin.car.camera.event.WifiConnectedEvent;
import com.syvolin.car.camera.event.WifiDisconnectedEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.CameraFactory;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.http.MirrorHttpManager;
import com.syvolin.car.camera.http.YiHttpManagerJson;
import com.syvolin.car.camera.model.AgreementInfo;
import com.syvolin.car.camera.model.CameraWifiConnectInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.EaraSelectModel;
import com.syvolin.car.camera.model.User;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.sns.CarCommunityDetailActivity;
import com.syvolin.car.camera.sns.CarShareActivity;
import com.syvolin.car.camera.sns.TagDetailActivity;
import com.syvolin.car.camera.sns.UserProfileActivity;
import com.syvolin.car.camera.sns.report.ReportActivity;
import com.syvolin.car.camera.utils.AMapLocationHelper;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.CachePreferenceUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.DeviceUUIDUtil;
import com.syvolin.car.camera.utils.HttpClient;
import com.syvolin.car.camera.utils.MiPushHelper;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.utils.statistic.LanguageUtil;
import com.syvolin.car.camera.widget.YiPlayerV2;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.MyActivityManager;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.snssdk.IUserManager;
import com.syvolin.snssdk.SdkConfig;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.model.LoginUser;
import com.syvolin.snssdk.utils.SnsRouter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CameraApplication extends MultiDexApplication {
    public static final String PACKAGE_NAME = "com.syvolin.car.camera";
    /**
     * Starts at 0; checkAppStatusIfForceKill treats 0 together with an empty camera type as a
     * process that was restarted from scratch.
     */
    public static int appStatus = 0;
    private RefWatcher refWatcher;
    /**
     * Assigned near the start of onCreate, before any initializer below that reads instance or
     * getAppContext.
     */
    private static CameraApplication instance;
    /**
     * String form of the id from DeviceUUIDUtil, computed once in onCreate.
     */
    public static String deviceUUID;
    /**
     * Main-thread handles are captured in onCreate, which runs on the main thread, so the
     * no-argument Handler there binds to the main looper.
     */
    private static Thread mMainThread;
    private static long mMainThreadId;
    private static Handler mMainThreadHandler;
    private static Looper mMainThreadLooper;
    private BaseUrls baseUrls;
    private Tracker mTracker;//google
    /**
     * Written only by the network receiver: true after a mirror Wi-Fi CONNECTED broadcast and
     * false again on the next DISCONNECTED, so repeated CONNECTED broadcasts post
     * ConnectMirrorWifiEvent once per change.
     */
    private boolean isMirrorConnected;
    /**
     * Id under which a delayed command event is queued on the bus, so that a later status 9 can
     * cancel it.
     */
    private static final int MESSAGE_EMR = 1000;

    @Override
    public void onCreate() {
        super.onCreate();
        L.init("CarCamera").methodCount(0).hideThreadInfo().logLevel(LogLevel.FULL);
        long startTime = System.currentTimeMillis();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        // instance must be set before initImageLoader, the preference inits and the getAppContext
        // call below, since they all read it.
        instance = this;
        mMainThread = Thread.currentThread();
        mMainThreadId = android.os.Process.myTid();
        mMainThreadHandler = new Handler();
        mMainThreadLooper = getMainLooper();

        initImageLoader();
        initBugly();

        AppConfig.init(this);
        PreferenceUtil.initInstance(instance);
        WifiHelper.initInstance(instance);

        CachePreferenceUtil.getInstance().init(instance);
        ConfigPreferenceUtil.getInstance().init(instance);
        RealmHelper.config(this);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setCatchUncaughtExceptions(false);

        URLHttpClient.changeHost();

        // Screen size and density are cached once at startup in ScreenUtil's static fields.
        DisplayMetrics dm = getResources().getDisplayMetrics();//屏幕分辨率情况
        ScreenUtil.screenWidth = dm.widthPixels;
        ScreenUtil.screenHeight = dm.heightPixels;
        ScreenUtil.density = dm.density;
        ScreenUtil.densityDpi = dm.densityDpi;

        // Uses getAppContext, so it relies on instance having been assigned above.
        deviceUUID = new DeviceUUIDUtil(getAppContext()).getDeviceUuid().toString();

        // onReceive acts only on NETWORK_STATE_CHANGED_ACTION; configuration-change broadcasts
        // reach it but match no branch.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(receiver, filter);

        registerActivityLifecycleCallbacks();

        // Clients start with no bound network; for a camera link they are rebuilt either directly
        // by the receiver below Android M or with the pinned network in
        // onPinnedNetworkAvailableEvent.
        HttpClient.init(null);
        YiHttpManagerJson.initInstance(this, null);
        MirrorHttpManager.initInstance(this, null);

        PreferenceUtil.initInstance(instance);

        // Registration lets the @Subscribe methods below receive pinned-network and camera command
        // events.
        BusUtil.register(this);

        // Player setup runs on its own thread so it does not hold up onCreate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                YiPlayerV2.init();
            }
        }).start();
        AuthInfo mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.carcamera.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        WbSdk.install(this, mAuthInfo);

        AMapLocationHelper.getInstance().init(this);

        User user = UserManager.getInstance().getUser();
        // The mirror API client gets credentials only when a user is already logged in at startup.
        if (user.isLogin()) {
            MirrorAPISourceData.getInstance().init(user.getToken(), user.getToken_secret());
        }
        initSnsSdk();
        MiPushHelper.registerMiPush(this);
        MiPushHelper.registerMiPushUserAccount(this);
        FacebookSdk.sdkInitialize(this);
        // Registered last; each matching broadcast triggers getAgreementInfo.
        IntentFilter filterversion = new IntentFilter();
        filterversion.addAction("com.syvolin.check.version");
        registerReceiver(versionBroadcast, filterversion);
    }

    //userstrategy
    private void initBugly() {
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Crash reports upload only from the main process. That is when the process name equals
        // the package name, or when the name could not be read (null). A process named
        // "com.syvolin.car.camera:push" would not upload.
        CrashReport.setIsDevelopmentDevice(context, false);
        CrashReport.setAppChannel(context, "release");
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    private void initImageLoader() {
        // Registers CameraFactory so Glide loads GlideCameraUrl models as InputStreams through it;
        // it reads instance, so it must run after instance is set.
        Glide.get(instance).register(GlideCameraUrl.class, InputStream.class, new CameraFactory());
        Glide.get(instance).setMemoryCategory(MemoryCategory.NORMAL);
    }

    /**
     * Casts the given context's application context to this class and returns its leak watcher
     * field.
     */
    public static RefWatcher getRefWatcher(Context context) {
        CameraApplication application = (CameraApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    /**
     * get main thread
     *
     * @return mMainThread
     */
    public static Thread getMainThread() {
        return mMainThread;
    }

    /**
     * get MainThreadId
     *
     * @return mMainThreadId
     */
    public static long getMainThreadId() {
        return mMainThreadId;
    }

    /**
     * get Handler (named apart from ContextWrapper.getMainThreadHandler, which is not static)
     *
     * @return mMainThreadHandler
     */
    public static Handler getMainHandler() {
        return mMainThreadHandler;
    }

    /**
     * getMainThreadLooper
     *
     * @return mMainThreadLooper
     */
    public static Looper getMainThreadLooper() {
        return mMainThreadLooper;
    }

    /**
     * 当app状态为0时，默认为App进程被重新拉起需要干掉，
     * 跳转主页面处理，否在会需要每个地方都去写 if 判断
     */
    public static boolean checkAppStatusIfForceKill(boolean jumpToHomeActivity, Activity activity) {
        // Both conditions must hold: appStatus still 0 and no camera type set in
        // CameraSourceDataUtil. The method returns true in that case even when it does not
        // navigate, so callers can stop their own work.
        if (appStatus == 0 && TextUtils.isEmpty(CameraSourceDataUtil.cameraType)) {
            // Navigation happens only when asked and an activity is given; the main screen
            // receives home_action 0.
            if (jumpToHomeActivity && activity != null) {
                Intent intent = new Intent(activity, MainMaterialActivity.class);
                intent.putExtra("home_action", 0);
                activity.startActivity(intent);
            }
            return true;
        }
        return false;
    }

    /**
     * @return Context
     */
    public static Context getAppContext() {
        return instance;
    }

    public boolean isMirrorConnected() {
        return isMirrorConnected;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only Wi-Fi network-state broadcasts are handled; any other action falls through.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // On disconnect a mirror link takes precedence; otherwise a generic disconnect is
                // posted, and camera state is reset only if CameraStateUtil still reports a
                // connected camera.
                if (info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
                    L.e("=====>receview network disconnected step 1");
                    // When the mirror was linked, only the mirror event is posted for this
                    // broadcast and WifiDisconnectedEvent is skipped.
                    if (isMirrorConnected) {
                        isMirrorConnected = false;
                        BusUtil.postEvent(new ConnectMirrorWifiEvent(false));
                        WifiHelper.getInstance().forgetAllCameraWifiAsync();
                    } else {
                        L.e("=====>receview network disconnected step 2");
                        BusUtil.postEvent(new WifiDisconnectedEvent());
                        if (CameraStateUtil.getInstance().connectInfo.isConnected()) {
                            L.e("=====>receview network disconnected step 3");
                            // The connection info is replaced with a fresh state-0 object before
                            // the reset, so subscribers of CameraWifiDisconnectedEvent see the new
                            // info.
                            CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(0);
                            WifiHelper.getInstance().forgetAllCameraWifiAsync();
                            CameraStateUtil.getInstance().resetState(true);
                            BusUtil.postEvent(new CameraWifiDisconnectedEvent());
                            L.e("======>sended CameraWifiDisconnectedEvent");
                        }
                    }
                } else if (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                    WifiInfo wifiInfo = null;
                    // From Android P the current link is read from WifiManager; older systems take
                    // it from the broadcast's EXTRA_WIFI_INFO extra.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        wifiInfo = wm.getConnectionInfo();
                    } else {
                        wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                    }

                    //发送不区分wifi
                    BusUtil.postEvent(new WifiConnectedEvent(wifiInfo));
                    // Camera links are checked before mirror links; a network that matches neither
                    // gets only the WifiConnectedEvent.
                    if (WifiHelper.getInstance().isCameraWifi(wifiInfo)) {
                        BusUtil.postEvent(new EdogDownloadStopEvent());
                        CameraWifi cameraWifi = WifiHelper.getInstance().getCurrentCameraWifi();
                        L.d("application wifi_receiver WifiHelper.getCurrentCameraWifi :"
                                + cameraWifi + "    connected_wifi:" + wifiInfo.getSSID() + "|" + wifiInfo.getBSSID() + "    CameraStateUtil.getInstance().connectInfo.isConnecting():" + CameraStateUtil.getInstance().connectInfo.isConnecting());
                        if (cameraWifi != null) {
                            L.d("application wifi_receiver currentCameraWifi:" + cameraWifi.realmGet$ssid() + "|" + cameraWifi.realmGet$bssid());
                        }
                        // the current camera matches by SSID or BSSID while a connection is in progress
                        if (cameraWifi != null
                                && (cameraWifi.realmGet$ssid().equals(wifiInfo.getSSID().replace("\"", ""))
                                || cameraWifi.realmGet$bssid().equals(wifiInfo.getBSSID()))
                                && CameraStateUtil.getInstance().connectInfo.isConnecting()) {
                            CameraStateUtil.getInstance().connectInfo.connectState = 2;
                            L.d("======>send  CameraWifiConnectedEvent   wifiInfo:" + wifiInfo.getSSID() + "|" + wifiInfo.getBSSID());
                            // The stored BSSID is overwritten with the one the Wi-Fi admin
                            // reports, so later BSSID matches use this link's address.
                            cameraWifi.realmSet$bssid(WifiHelper.getInstance().getWifiAdmin().getBSSID());
                            Log.e("WIFI_SCAN_RESULT", "=========" + cameraWifi.realmGet$bssid() + "=========");
                            WifiHelper.getInstance().setCurrentCameraWifi(cameraWifi);
                            // Below Android M the HTTP clients are rebuilt at once on the default
                            // network; from M on, registerWiFiNetwork is called and the clients
                            // are rebuilt only when a PinnedNetworkAvailableEvent arrives with a
                            // network.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                HttpClient.init(null);
                                YiHttpManagerJson.initInstance(getAppContext(), null);
                            } else {
                                WifiHelper.getInstance().registerWiFiNetwork();
                            }
                            BusUtil.postEvent(new CameraWifiConnectedEvent(wifiInfo));
                        } else {
                            L.d("application wifi_receiver  some reason cause no need to send CameraWifiConnectedEvent");
                        }
                    } else if (WifiHelper.getInstance().isMirrorWifi(wifiInfo)) {
                        if (!isMirrorConnected) {
                            L.d("------------CONNECTED");
                            isMirrorConnected = true;
                            BusUtil.postEvent(new ConnectMirrorWifiEvent(true));
                        }
                    }
                }
            }
        }
    };



    @Subscribe
    public void onPinnedNetworkAvailableEvent(PinnedNetworkAvailableEvent event) {
        // The guard mirrors the M-and-later branch of the receiver; on older systems the event is
        // ignored because the receiver already rebuilt the clients.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            L.d("enter onPinnedNetworkAvailableEvent");
            HttpClient.init(event.network);
            YiHttpManagerJson.initInstance(getAppContext(), event.network);
        }
    }

    public void registerActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

                // Only BaseActivity instances are tracked, so the current activity stays the last
                // resumed BaseActivity when another kind of activity resumes.
                if (activity instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) activity;
                    MyActivityManager.getInstance().setCurrentActivity(baseActivity);
                    //view当前activity的resume之后才弹出
                    if (CameraStateUtil.getInstance().isYiClipingCoverShow
                            && WifiHelper.getInstance().isCameraWifiConnected(instance)) {
                        L.d("showYiClipWaitingCover  onActivityResumed");
                        CameraStateUtil.getInstance().isYiClipingCoverShow = false;
                        baseActivity.getHelper().showYiClipWaitingCover();
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The flag is left set on pause, so a cover removed from the pausing activity can
                // be shown again by onActivityResumed.
                if (CameraStateUtil.getInstance().isYiClipingCoverShow) {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).getHelper().dismissYiClipWaitingCover();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Subscribe
    public void onCameraYiclipSocketReturnMessageEvent(CarCameraCmdEvent event) {

        // Uses the activity recorded by onActivityResumed; events that arrive with no live current
        // activity are dropped.
        BaseActivity baseActivity = MyActivityManager.getInstance().getCurrentActivity();
        if (null == event || null == baseActivity || baseActivity.isActivityDestroyed()) {
            return;
        }
        CmdResult cmdResult = event.getCmdResult();
        // Only command 3020 is handled; its status chooses between showing the cover, dismissing
        // it and marking the SD card state.
        if ("3020".equals(cmdResult.cmd)) {
            L.d("cmdResult.cmd=======>" + cmdResult.cmd);
            L.d("cmdResult.status=======>" + cmdResult.status);
            // Status 8 shows the cover only during an active session, then rewrites the same event
            // to status 9 and reposts it after 15 s. Example: status 8 arrives at 0 s; if no
            // status 9 comes earlier, the reposted event reaches this method at 15 s and takes the
            // dismiss branch, so the cover stays up for about 15 s at most.
            if (cmdResult.status == 8) {
                if (CameraStateUtil.getInstance().isSessionStart) {
                    CameraStateUtil.getInstance().isYiClipingCoverShow = true;
                    baseActivity.getHelper().showYiClipWaitingCover();
                    cmdResult.status = 9;
                    BusUtil.postEventDelay(event, MESSAGE_EMR, 15 * 1000);
                }
            } else if (Math.abs(cmdResult.status) == 9) {
                BusUtil.removeDelayEvent(MESSAGE_EMR);
                baseActivity.getHelper().dismissYiClipWaitingCover();
                CameraStateUtil.getInstance().isYiClipingCoverShow = false;
            } else if (cmdResult.status == 12) {
                CameraStateUtil.getInstance().getCameraInfo().changeSdStatus(true);
            }
        }
    }
    
    @Override
    public void onTerminate() {
        // Undoes the bus and receiver registrations made in onCreate and closes the Realm helper.
        super.onTerminate();
        BusUtil.unregister(this);
        unregisterReceiver(receiver);
        unregisterReceiver(versionBroadcast);

        RealmHelper.getInstance().close();
    }

    // 获取ProcessName
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process name followed by NUL bytes; readLine keeps them, and trim
            // strips the trailing ones because they are below the space character.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }


    private void initSnsSdk() {
        // Builds the SNS SDK configuration from BaseUrls and routes the SDK's pages to this app's
        // activities before the SDK is initialized.
        final SdkConfig sdkConfig = new SdkConfig();
        sdkConfig.baseSnsUrl = BaseUrls.getBaseUrls().getSnsBaseUrl();
        sdkConfig.useMaterialStyle = true;
        sdkConfig.weixinAppId = "YOUR_WEIXIN_APP_ID";
        sdkConfig.qqAppId = "YOUR_QQ_APP_ID";
        sdkConfig.userIqiyi = false;
        sdkConfig.miAppId = 0L;
        sdkConfig.miAppKey = "YOUR_MI_APP_KEY";
        sdkConfig.projectName = "carsns";
        SnsRouter.replacePage("action.PAGE_USER_PROFILE",
                UserProfileActivity.class.getName());
        SnsRouter.replacePage("action.PAGE_TAG_DETAIL", TagDetailActivity.class.getName());
        SnsRouter.replacePage("action.PAGE_REPORT", ReportActivity.class.getName());
        SnsRouter.replacePage("action.PAGE_SHARE", CarShareActivity.class.getName());
        SnsRouter.replacePage("action.PAGE_COMMUNITY_DETAIL", CarCommunityDetailActivity.class.getName());
        SnsRouter.replacePage("action.PAGE_NOTIFY", NotifyForCarActivity.class.getName());
        SnsRouter.replacePage("action.PAGE_PAGE_WEBVIEW", WebViewActivity.class.getName());
        SnsRouter.replacePage("action.PAGE_MAIN_ACTIVITY", MainMaterialActivity.class.getName());
        // The login page is rerouted only in the China build; otherwise it is left as the SDK has
        // it.
        if (AppUtil.isChinaApp()) {
            SnsRouter.replacePage("action.PAGE_LOGIN", UserLoginYiActivity.class.getName());
        }
        // The user manager passed here reads login state from UserManager's SNS user on every
        // call, so later logins are seen without re-initializing the SDK.
        YiSnsSdk.initSnsSDK(this, new IUserManager() {

            @Override
            public boolean isLogin() {
                return (UserManager.getInstance().getSnsUser()).isLogin();
            }

            @Override
            public boolean isChinaUser() {
                return AppUtil.isChinaApp();
            }

            @Override
            public void requestLogin(Context context) {
                // Outside the China build a login request starts no activity.
                if (AppUtil.isChinaApp()) {
                    Intent intent = new Intent(context,
                            UserLoginYiActivity.class);
                    context.startActivity(intent);
                }
            }

            @Override
            public LoginUser getLoginUser() {
                return UserManager.getInstance().getSnsUser();
            }
        }, sdkConfig);
    }


    public BroadcastReceiver versionBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refetches the agreement info on every com.syvolin.check.version broadcast.
            getAgreementInfo(Constants.local("http://api.carcamera.example/appconfig/car_policy?v=v1.0"));
        }
    };

    /**
     * The fetch runs on an I/O thread and delivers results on the main thread to updateUI; errors
     * go to onGetAgreenError.
     */
    public void getAgreementInfo(String url) {
        CameraSourceDataUtil.getSourceDataAgreen().getAgreementInfo(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateUI, this::onGetAgreenError);
    }

    public void updateUI(AgreementInfo agreementInfo) {
        // A US locale reads newversion_us; any other locale reads newversion.
        int newversion = 0;
        if (LanguageUtil.getLocale(this).equals("US")) {
            newversion = agreementInfo.newversion_us;
        } else {
            newversion = agreementInfo.newversion;
        }
        // The stored version is set only while it is still 0, but the new version is always
        // replaced. Example: stored 0 and fetched 3 gives both 3; a later fetch of 4 leaves stored
        // 3 and new 4.
        if (EaraSelectModel.getVersion() == 0) {
            EaraSelectModel.setVersion(newversion);
        }
        EaraSelectModel.setNewVersion(newversion);
    }

    /**
     * Errors are dropped, leaving the stored versions unchanged.
     */
    public void onGetAgreenError(Throwable e) {

    }
}
