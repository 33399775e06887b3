/*
 * Settings screen that shows the installed app version and routes each row tap. Camera settings
 * open only while the camera's Wi-Fi is connected; the update check, help pages and agreement
 * pages need internet. Each internet action goes through a CheckWifi instance with three outcomes:
 * act at once when a non-camera network is up, offer to leave the camera's Wi-Fi and then poll
 * until internet returns, or show a no-network message. The update check first asks for
 * write-storage permission through ApplyPermissionsDispatcher, which answers through
 * onPermissionsAllow or onPermissionsDeny.
 */
package com.syvolin.car.camera.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.ApplyPermissionsDispatcher;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.car.camera.utils.LocalYiUpdateUtil;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.WifiHelper;

/**
 * The dispatcher calls this activity back through the PermissionListener methods once the
 * permission outcome is known.
 */
public class AppSettingActivity extends BaseToolbarActivity implements ApplyPermissionsDispatcher.PermissionListener {
    private Unbinder unbinder;


    @BindView(R.id.tvAppVersionName)
    TextView tvAppVersionName;

    public static final String FAQURL = "http://203.0.113.25:8686/";

    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the polling runnable
     * runs on the UI thread and may touch dialogs.
     */
    private Handler handler = new Handler();
    /**
     * Holds only the latest CheckWifi; each tap replaces it, so onDestroy can cancel only that
     * instance's pending poll.
     */
    private CheckWifi checkWifiUtil;
    /**
     * Passed to the dispatcher and matched again in both permission callbacks.
     */
    private static final int REQUEST_WRITE_STORAGE = 0;
    private static final String[] PERMISSION_WRITE_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        setTitle(R.string.title_setting);
        unbinder = ButterKnife.bind(this);
        // This registers the activity itself on the bus; BaseActivity registers its own separate
        // listener object.
        BusUtil.register(this);
        // Stays null if the package lookup fails, and the version label is then left blank.
        String appVersionCode = null;
        PackageManager manager = getPackageManager();
        try {
            // Flags 0 request no extra package details; only versionName is read.
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            appVersionCode = info.versionName; // 版本名
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvAppVersionName.setText(appVersionCode);
    }


    /**
     * 点击摄像头设置
     * 摄像头连上就进入摄像头设置，摄像头断开就弹出“摄像头已断开”
     */
    @OnClick(R.id.llCameraSet)
    void onCameraSettingClick() {
        // Checks the camera's own Wi-Fi, not general internet access.
        if (!WifiHelper.getInstance().isCameraWifiConnected(this)) {
            getHelper().showMessage(R.string.disconnected_camera);
        } else {
            Intent intent = new Intent(this, CameraSettingActivity.class);
            startActivity(intent);
        }
    }


    @OnClick(R.id.llAppVersionName)
    void onAppVersionNameClick() {
        // Whether the permission is already granted or has to be requested, the result arrives in
        // onPermissionsAllow or onPermissionsDeny with REQUEST_WRITE_STORAGE.
        ApplyPermissionsDispatcher.methodPermissionCheck(this, PERMISSION_WRITE_STORAGE, REQUEST_WRITE_STORAGE);
    }


    @Override
    public void onPermissionsAllow(String[] permission, int requestCode) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // This override runs only after the poll sees internet, which happens after the
                // user agrees to leave the camera's Wi-Fi.
                checkWifiUtil = new CheckWifi() {
                    @Override
                    protected void underWifiDoing() {
                        getHelper().dismissLoading();
                        LocalYiUpdateUtil.getYiUpdateUtil().
                                update(AppSettingActivity.this, false, R.layout.dialog_app_update);
                    }
                };
                // Internet first, then the camera's Wi-Fi, then neither; a phone on the camera's
                // Wi-Fi never counts as having internet.
                if (checkWifiUtil.isNetworkConnected()) {
                    LocalYiUpdateUtil.getYiUpdateUtil().
                            update(AppSettingActivity.this, false, R.layout.dialog_app_update);
                } else if(checkWifiUtil.isCameraWifiConnected()){
                    checkWifiUtil.promptOpenWifi();
                } else {
                    // No usable network and not on the camera's Wi-Fi, so there is nothing to
                    // switch away from.
                    getHelper().showMessage(R.string.disconnected_network);
                }

            }
        }
    }

    @Override
    public void onPermissionsDeny(String[] permission, int requestCode) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                getHelper().showMessage(R.string.permission_deny);
            }
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        // Only delegates to the platform implementation.
        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher turns the grant results into the onPermissionsAllow or onPermissionsDeny
        // callbacks.
        ApplyPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnClick(R.id.llDirection)
    void onDirectionClick() {
        // Same three-way network check as the update path, but opening FAQURL in WebViewActivity.
        checkWifiUtil = new CheckWifi() {
            @Override
            protected void underWifiDoing() {
                WebViewActivity.launch(AppSettingActivity.this, null, FAQURL);
            }
        };
        if (checkWifiUtil.isNetworkConnected()) {
            WebViewActivity.launch(AppSettingActivity.this, null, FAQURL);
        } else if(checkWifiUtil.isCameraWifiConnected()){
            checkWifiUtil.promptOpenWifi();
        } else {
            getHelper().showMessage(R.string.disconnected_network);
        }
    }


    @OnClick(R.id.llFaq)
    void onFaqClick() {
        // Opens the same FAQURL page as the direction row, through the same network check.
        checkWifiUtil = new CheckWifi() {
            @Override
            protected void underWifiDoing() {
                WebViewActivity.launch(AppSettingActivity.this, null, FAQURL);
            }
        };
        if (checkWifiUtil.isNetworkConnected()) {
            WebViewActivity.launch(AppSettingActivity.this, null, FAQURL);
        } else if(checkWifiUtil.isCameraWifiConnected()){
            checkWifiUtil.promptOpenWifi();
        } else {
            getHelper().showMessage(R.string.disconnected_network);
        }
    }


    @OnClick(R.id.llWXService)
    void onWXServiceClick() {
        // Opens without any network check.
        Intent intent = new Intent(this, WeChatGuideCourseActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tvAdmissionPact)
    void onAdmissionPactClick() {
        // URLHttpClient.isCn chooses between the two sets of agreement pages; startPact does the
        // network check.
        startPact(R.string.admission_pact, URLHttpClient.isCn? "http://www.vendor.example/driving_recorder/LicenseAgreement/"  : "http://www.vendor.example/carcam/LicenseAgreement_us/");
    }


    @OnClick(R.id.tvPrivacyPact)
    void onPrivacyPactClick() {
        startPact(R.string.privacy_pact, URLHttpClient.isCn ? "http://www.vendor.example/driving_recorder/PrivacyAgreement/" : "http://www.vendor.example/carcam/PrivacyAgreement_us/");
    }

    /**
     * pact is a string resource id sent as the "title" extra and url goes as "url"; both are final
     * so the anonymous CheckWifi can capture them for the delayed path.
     */
    private void startPact(final int pact, final String url) {
        checkWifiUtil =new CheckWifi() {
            @Override
            protected void underWifiDoing() {
                Intent intent = new Intent(AppSettingActivity.this, PlayVideoWebViewActivity.class);
                intent.putExtra(
                        "title", pact);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        };
        if (checkWifiUtil.isNetworkConnected()) {
            Intent intent = new Intent(AppSettingActivity.this, PlayVideoWebViewActivity.class);
            intent.putExtra(
                    "title", pact);
            intent.putExtra("url", url);
            startActivity(intent);
        } else if(checkWifiUtil.isCameraWifiConnected()){
            checkWifiUtil.promptOpenWifi();
        }  else {
            getHelper().showMessage(R.string.disconnected_network);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the most recent CheckWifi's pending poll is removed.
        if (null != checkWifiUtil){
            checkWifiUtil.removeRunable();
        }
        BusUtil.unregister(this);
        if (unbinder != null) unbinder.unbind();
        LocalYiUpdateUtil.releaseRef();
    }

    /**
     * Inner class that uses the activity's handler, helper and context; each subclass supplies
     * underWifiDoing, the action to run once internet is reachable.
     */
    private abstract class CheckWifi {


        /**
         * Up to five checks one second apart: the first runs 1 s after the user confirms, and on
         * the fifth failed check (count reaches 5) it stops and reports failure. count is reset to
         * 0 there, so a later confirmation gets five more checks.
         */
        private Runnable checkoutUpdateRunnable = new Runnable() {
            private int count = 0;

            @Override
            public void run() {
                count++;
                if (isNetworkConnected()) {
                    getHelper().dismissLoading();
                    underWifiDoing();
                } else if (count < 5) {
                    handler.postDelayed(this, 1000);
                } else {
                    getHelper().dismissLoading();
                    getHelper().showMessage(R.string.switch_wifi_failed);
                    count = 0;
                    handler.removeCallbacks(checkoutUpdateRunnable);
                }
            }
        };


        public boolean isNetworkConnected() {
            // A connection through the camera's Wi-Fi is excluded, so being on it sends callers to
            // promptOpenWifi instead.
            return WifiHelper.getInstance().isNetWorkConnected() && !WifiHelper.getInstance().isCameraWifiConnected(AppSettingActivity.this);
        }

        public boolean isCameraWifiConnected() {
            return WifiHelper.getInstance().isCameraWifiConnected(AppSettingActivity.this);
        }


        /**
         * Cancel only closes the dialog; OK drops the camera's Wi-Fi, shows loading and schedules
         * the first check 1 s later.
         */
        public void promptOpenWifi() {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(AppSettingActivity.this);
            builder.content(R.string.need_wifi);
            builder.positiveText(R.string.ok);
            builder.negativeText(R.string.cancel);
            builder.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    disconnectCameraWifi();
                    getHelper().showLoading(AppSettingActivity.this);
                    handler.postDelayed(checkoutUpdateRunnable, 1000);
                }
            }).show();
        }

        public void disconnectCameraWifi() {
            WifiHelper.getInstance().disconnectCameraWifi();
        }

        /**
         * Cancels a pending check only; any loading indicator already shown is not dismissed here.
         */
        public void removeRunable() {
            handler.removeCallbacks(checkoutUpdateRunnable);
        }

        protected abstract void underWifiDoing();
    }
}
