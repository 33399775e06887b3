/*
 * Shows a launch screen, then sends the user on to login, area selection or the main screen.
 * onCreate draws a stored splash ad or the default picture through showSplashPic. It also resolves
 * the user's country through getLanguageLocale, which then triggers the device-list and
 * splash-config requests. Navigation fires from one of four triggers: the ad countdown TimerTask,
 * the 1.5 s mRunnable for the plain picture, the skip button, or an ad click, and each ends in
 * startMainActivity. Rx subscriptions are collected in mCompositeSubscription, and onDestroy
 * cancels them along with the timer and handler callback.
 */
package com.syvolin.car.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.login.AreaSelectionActivity;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.config.YiConfig;
import com.syvolin.car.camera.model.EaraSelectModel;
import com.syvolin.car.camera.model.LanguageLocale;
import com.syvolin.car.camera.service.SplashDownloadService;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.CachePreferenceUtil;
import com.syvolin.car.camera.utils.SquareLiftHelper;
import com.syvolin.car.camera.utils.Tools;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.UmengStatistic;
import com.syvolin.snssdk.model.SplashDownloadInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 启动页
 */
public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";
    /**
     * Set to true only when getServerConfig actually issues the splash-config request, so
     * startNewActivity does not send it a second time.
     */
    private boolean hasGetServerConfig;

    private static final int REQUEST_ENABLE_BT = 1;
    private CompositeSubscription mCompositeSubscription;

    private boolean shouldOpenGuideActivity = false;
    private View llSplash;
    private boolean isFirstRun;//是否是第一次启动应用
    private SharedPreferences sharedPreferences;
    private Bitmap bitmap;
    private int version;
    private static final int ADS_TYPE = 1001;
    private static final int SPLASH_TYPE = 1002;
    private RelativeLayout rlTimeCount;
    private TextView timeCount;
    /**
     * Drives the ad countdown. It is cancelled by the skip button, an ad click, the end of the
     * countdown and onDestroy.
     */
    private Timer timer = new Timer();
    /**
     * Seconds left on the ad countdown. countType resets it to ADS_TIME and each timer tick lowers
     * it by one.
     */
    private int splashTime = 3; // 定时器时间
    /**
     * Read in onCreate from the "share" preferences, defaulting to "0". startNewActivity compares
     * it with the installed versionName.
     */
    private String oldAppVersionCode; //保存在SharedPreferences中的旧的app版本
    private TextView tvSplashSkip;
    /**
     * Set by an ad click so that a pending mRunnable does not start navigation a second time.
     */
    private boolean clickAd = false;

    private static final int LOGIN_REQUEST_CODE = 101;
    private static final int ADS_TIME = 3;
    private Handler mHandler = new Handler();

    /**
     * Fallback navigation for the plain splash picture, posted 1500 ms after
     * countType(SPLASH_TYPE). onDestroy removes it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!clickAd) {
                HashMap<String, String> mapData = new HashMap<>();
                mapData.put("clickAd", "false");
                UmengStatistic.onUMengEvent(SplashActivity.this, "OpenSplash_v2", mapData);
                startMainActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CameraApplication.appStatus = 1;
        super.onCreate(savedInstanceState);
        BusUtil.register(this);
        setContentView(R.layout.activity_splash);
        llSplash = findViewById(R.id.llSplash);
        rlTimeCount = (RelativeLayout) findViewById(R.id.rlTimeCount);

        tvSplashSkip = (TextView) findViewById(R.id.tvSplashSkip);
        // Drawable alpha runs from 0 to 255, so 80 leaves the skip button's background at about
        // 31% opacity.
        tvSplashSkip.getBackground().setAlpha(80);
        tvSplashSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> mapData = new HashMap<>();
                mapData.put("clickAd", "false");
                UmengStatistic.onUMengEvent(SplashActivity.this, "OpenSplash_v2", mapData);
                // Stops the ad countdown so its task cannot call startMainActivity again after the
                // skip.
                timer.cancel();
                startMainActivity();
            }
        });

        timeCount = (TextView) this.findViewById(R.id.timeCount);
        timeCount.getBackground().setAlpha(80);

        // Works from the splash config already stored on the device. The config request started
        // later only stores fresh data and may start a download.
        showSplashPic();

        getLanguageLocale();
        sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
        // Navigation only happens later, from a handler, timer or click callback, so this value is
        // set before startNewActivity reads it.
        oldAppVersionCode = sharedPreferences.getString("oldAppVersionCode", "0");
    }

    private void getDeviceList() {
        // The device-type request is issued only when Tools.needRequestDeviceList() returns false.
        boolean requestNeeded = Tools.needRequestDeviceList();
        if (!requestNeeded) {
            Subscription s = Observable.just(URLHttpClient.generateGetDeviceTypeUrl())
                    .map(SquareLiftHelper::getResponseBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onGetDeviceListSuccess, this::onGetDeviceListFailed);

            // Tracked so that onDestroy can unsubscribe if the activity finishes before the
            // response arrives.
            addSubscription(s);
        }
    }

    private void onGetDeviceListFailed(Throwable throwable) {
        throwable.printStackTrace();
        // Any network or parse failure in the chain leaves the "is_devices_access" cache holding
        // an empty string.
        CachePreferenceUtil.getInstance().setCache("is_devices_access", "");
    }

    private void onGetDeviceListSuccess(byte[] bytes) {
        // An empty body is ignored and the cache is left untouched.
        if (bytes.length > 0) {
            String result = new String(bytes);
            Log.e("GetDeviceList", result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                int resultcode = jsonObject.optInt("code");
                if (resultcode == 200) {
                    JSONArray array = jsonObject.optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        // Rebuilds the array text by joining each element's toString with commas;
                        // for example, two objects give "[{...},{...}]". It is stored only for
                        // code 200 with a non-empty list.
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("[");
                        for (int i = 0; i < array.length(); i ++) {
                            stringBuilder.append(array.get(i).toString());
                            if (i < array.length() - 1) {
                                stringBuilder.append(",");
                            }
                        }
                        stringBuilder.append("]");
                        CachePreferenceUtil.getInstance().setCache("is_devices_access", stringBuilder.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前app的版本名
     */
    private String getOldAppVersionCode() {
        PackageInfo info = null;

        PackageManager manager = this.getPackageManager();

        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The versionName of the installed package is what startNewActivity compares with the
        // stored oldAppVersionCode.
        String versionName = info.versionName;

        return versionName;
    }

    /**
     * 获取用户的地区信息
     */
    private void getLanguageLocale() {

        // The country code is cached under "is_language_access". When the cache is empty, an IP
        // lookup runs first and its callbacks start the device-list and config requests. Otherwise
        // both requests start at once.
        String hasLanguage = CachePreferenceUtil.getInstance().getCache("is_language_access");
        if (TextUtils.isEmpty(hasLanguage)) {
            Subscription s = Observable.just(Constants.local("http://location.api.vendor.example/ipresolve"))
                    .map(SquareLiftHelper::getResponseBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onGetLocaleSuccessed, this::onGetLocaleFailed);

            this.addSubscription(s);
        } else {
            getDeviceList();
            getServerConfig();
        }
    }

    private void onGetLocaleSuccessed(byte[] bytes) {
        Gson gson = new Gson();
        LanguageLocale data = gson.fromJson(new String(bytes), new TypeToken<LanguageLocale>() {
        }.getType());
        L.d("getLuaguageLocale :onData--TextUtils.isEmpty( CachePreferenceUtil.getInstance().getCache(Constants.LANGUAGE_LOCALE))= " + TextUtils.isEmpty(CachePreferenceUtil.getInstance().getCache("is_language_access")) +
                "--data.country-" + data.country);

        // Checked again when the response arrives; if the cache was filled in the meantime, this
        // callback does nothing, including skipping both follow-up requests.
        if (TextUtils.isEmpty(CachePreferenceUtil.getInstance().getCache("is_language_access"))) {
            // An empty country is not stored, so the requests below still run, but getServerConfig
            // then skips because no country is known.
            if (!TextUtils.isEmpty(data.country)) {
                CachePreferenceUtil.getInstance().setCache("is_language_access", data.country);
            }
            // Called after the country is stored and before the requests whose URLs URLHttpClient
            // builds.
            URLHttpClient.changeHost();
            getDeviceList();
            getServerConfig();
        }
    }

    private void onGetLocaleFailed(Throwable t) {
        t.printStackTrace();
        // Falls back to the device locale's country, for example "US" for en_US, so later requests
        // still have a country to check.
        String locale = Locale.getDefault().getCountry();
        CachePreferenceUtil.getInstance().setCache("is_language_access", locale);
        // 使用ip定位失败的时候
        getDeviceList();
        getServerConfig();
    }


    /**
     * 跳转到登录、地区选择或主界面
     */
    private void startMainActivity() {
        // China builds only require a logged-in SNS user. Other builds require a chosen area and
        // an accepted agreement.
        if (AppUtil.isChinaApp()) {
            if (!UserManager.getInstance().getSnsUser().isLogin()) {
                Intent intent = new Intent(SplashActivity.this, UserLoginYiActivity.class);
                intent.putExtra("isFromSplash", true);
                startActivity(intent);
                finish();
            } else {
                startNewActivity();
            }
        } else {
            Intent intentVersion = new Intent("com.syvolin.check.version");
            sendBroadcast(intentVersion);
            int oldVersion = EaraSelectModel.getVersion();
            int newVersion = EaraSelectModel.getNewVersion();

            // A missing area or an unaccepted agreement always sends the user to area selection.
            // Otherwise a newer agreement version (for example old 2, new 3) reopens it with
            // isNewVersion set, and equal versions go to the main screen.
            if (TextUtils.isEmpty(EaraSelectModel.getEara()) || !EaraSelectModel.isAgreement()) {
                Intent intent = new Intent(SplashActivity.this, AreaSelectionActivity.class);
                intent.putExtra("version", newVersion);
                startActivity(intent);
                finish();
            } else {
                if (newVersion > oldVersion) {
                    Intent intent = new Intent(SplashActivity.this, AreaSelectionActivity.class);
                    intent.putExtra("isNewVersion", true);
                    intent.putExtra("version", newVersion);
                    startActivity(intent);
                    finish();
                } else {
                    startNewActivity();
                }
            }
        }
    }

    public void startNewActivity() {
        Intent intent = new Intent(SplashActivity.this, MainMaterialActivity.class);
        String currentAppCode = getOldAppVersionCode();
        // compareToIgnoreCase compares the version strings character by character. For example,
        // installed "1.2" against stored "1.3" is negative, so the config is fetched here if it
        // was not requested yet; against the default "0", "1.2" is positive and nothing is
        // fetched.
        if (currentAppCode.compareToIgnoreCase(oldAppVersionCode) <= 0 && !hasGetServerConfig) {
            getServerConfig();
        }
        startActivity(intent);
        finish();
    }


    private void getServerConfig() {
        boolean isWifiAvailable = WifiHelper.getInstance().isWifiAvailable();
        L.d("getServerConfig---network is wifi:" + isWifiAvailable);

        String hasLanguage = CachePreferenceUtil.getInstance().getCache("is_language_access");
        // Requires Wi-Fi and a known country. hasGetServerConfig is set only when both hold and
        // the request is actually sent.
        if (isWifiAvailable && !TextUtils.isEmpty(hasLanguage)) {
            hasGetServerConfig = true;
            Subscription s = Observable.just(URLHttpClient.generateGetSplashDownloadUrl())
                    .map(SquareLiftHelper::getResponseBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onGetSplashInfoSuccess, Throwable::printStackTrace);

            addSubscription(s);
        }
    }

    private void onGetSplashInfoSuccess(byte[] bytes) {
        String data = new String(bytes);
        // YiConfig extracts the result part of the response before converting it. A null
        // conversion leaves the stored config unchanged.
        String jsonObject = YiConfig.getResult(data);
        SplashDownloadInfo splashDownloadInfo = YiConfig.convertToSplashDownloadInfo(jsonObject);
        if (splashDownloadInfo != null) {
            String splashStr = splashDownloadInfo.toString();
            Log.e(TAG, "splash config result : " + splashStr);
            PreferenceUtil.getInstance().putString("CONFIG_JSON_KEY_CAR_CAMERA", splashStr);
            // The download service is started only when the info reports that the current splash
            // download URL needs fetching.
            if (splashDownloadInfo.needDownload(YiConfig.getSplashDownloadUrl())) {
                Intent intent = new Intent(this, SplashDownloadService.class);
                startService(intent);
            }
        }
    }

    /**
     * 显示闪屏图片并跳转
     */
    private void showSplashPic() {

        final String splashPic = YiConfig.getSplashPicPath();
        final SplashDownloadInfo splashDownloadInfo = YiConfig.getSplashDownloadInfo();
        // The ad mode needs stored download info with a non-empty link that has not timed out;
        // otherwise the default picture with the 1.5 s delay is used.
        if (splashDownloadInfo != null && !"".equals(splashDownloadInfo.linkUrl) && !splashDownloadInfo.isTimeout()) {
            if (splashPic != null && !splashPic.equals("")) {
                // Glide loads asynchronously, so no countdown or delay starts until the image is
                // ready (ad countdown) or fails (plain 1.5 s path).
                Glide.with(this).load(splashPic).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        countType(ADS_TYPE);
                        llSplash.setBackground(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        countType(SPLASH_TYPE);
                        llSplash.setBackgroundResource(R.drawable.splash);
                    }
                });
            } else {
                countType(SPLASH_TYPE);
                llSplash.setBackgroundResource(R.drawable.splash);
            }

            // The click handler is attached even when the image fails to load, so the default
            // picture still opens the ad link.
            final String shoppingUrl = splashDownloadInfo.linkUrl;
            llSplash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> mapData = new HashMap<String, String>();
                    mapData.put("clickAd", "true");
                    UmengStatistic.onUMengEvent(SplashActivity.this, "OpenSplash_v2", mapData);
                    // Reports the click for this ad id without waiting for the result; the
                    // response is only logged.
                    Subscription s = Observable.just(URLHttpClient.generateVisitCount(splashDownloadInfo.id))
                            .map(SquareLiftHelper::getResponseBody)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(data -> Log.e(TAG, "点击次数统计返回：" + new String(data)), Throwable::printStackTrace);

                    addSubscription(s);
                    // clickAd and timer.cancel come before startMainActivity so that neither
                    // mRunnable nor the countdown navigates a second time. The link then opens on
                    // top of the next screen.
                    clickAd = true;
                    timer.cancel();
                    startMainActivity();
                    // Links containing this host fragment open in the in-app WebViewActivity. Any
                    // other link goes to an ACTION_VIEW intent, and an exception from parsing or
                    // from the missing handler is swallowed.
                    if (shoppingUrl != null && shoppingUrl.contains("vendor.example")) {
                        WebViewActivity.launch(SplashActivity.this, null, shoppingUrl);
                    } else {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(shoppingUrl);
                            intent.setData(uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } else {
            countType(SPLASH_TYPE);
            llSplash.setBackgroundResource(R.drawable.splash);
        }
    }


    /**
     * 是否是美国地区
     *
     * @return true为美国地区 false为其他地区
     */
    private boolean isUS() {
        String country = CachePreferenceUtil.getInstance().getCache("is_language_access");
        // True only for a cached country of exactly "US"; an empty or missing cache gives false.
        return !TextUtils.isEmpty(country) && country.equals("US");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A successful login result runs the routing again, which now takes the logged-in
                // path.
                startMainActivity();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void addSubscription(Subscription s) {
        // Created lazily on the first request, so onDestroy must check for null.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(s);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
        }
        // Cancelling the timer, the callback and the subscriptions stops any late tick or response
        // from navigating or touching the views of a finished activity.
        timer.cancel();
        mHandler.removeCallbacks(mRunnable);
        BusUtil.unregister(this);
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Timer ticks run on a background thread, so the text and navigation work is moved to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Starting from 3, the ticks at 0, 1 and 2 s show "3s", "2s" and "1s", and the
                    // tick at 3 s navigates.
                    if (splashTime < 1) {
                        timer.cancel();
                        HashMap<String, String> mapData = new HashMap<>();
                        mapData.put("clickAd", "false");
                        UmengStatistic.onUMengEvent(SplashActivity.this, "OpenSplash_v2", mapData);
                        startMainActivity();
                    } else {
                        timeCount.setText(splashTime + "s");
                    }
                    // Decremented after the check, so splashTime reaches -1 after navigation; the
                    // timer is already cancelled by then.
                    splashTime--;
                }
            });
        }
    };

    private void countType(int i) {
        switch (i) {
            case ADS_TYPE:
                rlTimeCount.setVisibility(View.VISIBLE);
                splashTime = ADS_TIME;
                // The first tick runs immediately and then once every 1000 ms. A TimerTask can be
                // scheduled only once, so this case must run at most once per activity.
                timer.schedule(task, 0, 1000);
                break;
            case SPLASH_TYPE:
            default:
                rlTimeCount.setVisibility(View.GONE);
                // The plain picture stays for 1.5 s with the countdown hidden before mRunnable
                // navigates.
                mHandler.postDelayed(mRunnable, 1500);
                break;
        }
    }
}
