/*
 * Scans a QR code in a camera view and turns the decoded text into either a device binding or a
 * Wi-Fi connection, depending on the device type in the launching intent. Each onResume calls
 * openGPSSettings, which on the first pass asks for coarse location on API 23+ and otherwise calls
 * openCameraScan. openCameraScan asks for the camera permission through RxPermissions and, once
 * granted, starts the camera and registers this activity as the result handler. handleResult shows
 * the loading overlay, either calls bindDevice for "C18"/"C20" or splits the text into SSID and
 * password for "C1Z", and then stops the camera.
 */
package com.syvolin.car.camera.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.Result;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.C20BindSuccessEvent;
import com.syvolin.car.camera.model.User;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.MyZXingScannerView;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.MirrorDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 描述 ：二维码扫描
 */

public class SimpleScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {
    private static final String TAG = "ZXING";

    private static final int REQUEST_CAMERA = 0;
    /**
     * Permission set handed to RxPermissions in openCameraScan.
     */
    private static final String[] PERMISSION_CAMERA = new String[]{Manifest.permission.CAMERA};
    /**
     * Created in onCreate and added to content_frame; started in openCameraScan and stopped on
     * pause, on back navigation and after every result.
     */
    MyZXingScannerView myZXingScannerView;
    private Toolbar titleBar;
    private FrameLayout contentFragment;
    private RxPermissions mRxPermissions;
    /**
     * Overlay made visible as soon as a non-empty result arrives; the retry actions hide it again.
     */
    @BindView(R.id.rlLoading)
    RelativeLayout rlLoading;
    @BindView(R.id.ivScanResult)
    ImageView ivScanResult;
    @BindView(R.id.pgLoading)
    ProgressBar pgLoading;
    private WifiManager wifiManager;
    /**
     * Read from the "select_device_type" extra; picks the branch in handleResult and is forwarded
     * to ConnectCameraActivity. If it is null or another value, handleResult only shows the
     * overlay and stops the camera.
     */
    private String devicetype;
    private LinearLayout llMenu;
    /**
     * Request code for the location settings screen opened by the dialog's positive button.
     */
    private int GPS_REQUEST_CODE = 10;
    /**
     * Kept open by autoDismiss(false) and cancelable(false); openCameraScan dismisses it when it
     * is showing.
     */
    private MaterialDialog materialDialog;
    /**
     * Milliseconds timestamp of the last successful camera start in openCameraScan.
     */
    private long scanTime = -1;
    /**
     * Set to true once location permission has been requested, or at once on devices below API 23,
     * so later onResume calls skip the request and go straight to openCameraScan.
     */
    private boolean flagReqLoc = false;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.zbar_scan_activity);
        ButterKnife.bind(this);
        titleBar = (Toolbar) findView(R.id.barTitle);
        titleBar.findViewById(R.id.ivNavigation)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops the camera explicitly before closing the screen from the toolbar's
                        // navigation icon.
                        myZXingScannerView.stopCamera();
                        finish();
                    }
                });
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.scan_bind);
        llMenu = (LinearLayout) titleBar.findViewById(R.id.llMenu);
        setSupportActionBar(titleBar);
        devicetype = getIntent().getStringExtra("select_device_type");
        contentFragment = (FrameLayout) findViewById(R.id.content_frame);
        myZXingScannerView = new MyZXingScannerView(this);
        contentFragment.addView(myZXingScannerView);
        mRxPermissions = new RxPermissions(this);

        // wifi module init
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager) {
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            wifiManager.startScan();
        }
        // The notice text toggles the detail text and swaps its own label.
        View dialogNoticeOpenGps = LayoutInflater.from(this).inflate(R.layout.dialog_notice_open_gps, null);
        TextView txtShowNotice = (TextView) dialogNoticeOpenGps.findViewById(R.id.showGPSPermissionDetail);
        final TextView txtDetail = (TextView) dialogNoticeOpenGps.findViewById(R.id.txtGPSPermissionDetail);
        txtShowNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: while the detail is visible, a tap hides it and sets the label to
                // noteice_scan_show; while hidden, a tap shows it and sets noteice_scan_hit.
                boolean isVisible = txtDetail.getVisibility() == View.VISIBLE;
                txtDetail.setVisibility((isVisible ? View.GONE : View.VISIBLE));
                if (!isVisible) {
                    txtShowNotice.setText(getString(R.string.noteice_scan_hit));
                } else {
                    txtShowNotice.setText(getString(R.string.noteice_scan_show));
                }
            }
        });
        // With autoDismiss off, the positive button opens location settings for a result with
        // GPS_REQUEST_CODE and leaves the dialog up; the negative button closes the activity.
        materialDialog = new MaterialDialog.Builder(this).customView(dialogNoticeOpenGps, false)
                .positiveText(R.string.confirm).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, GPS_REQUEST_CODE);
                    }
                }).negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        SimpleScannerActivity.this.finish();
                    }
                }).autoDismiss(false).cancelable(false).build();
    }

    /**
     * With flagReqLoc false it goes through the location request; with it true it opens the camera
     * directly.
     */
    private void openGPSSettings() {
        if (!flagReqLoc) {
            requestGPSRight();
        } else {
            openCameraScan();
        }
        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from location settings also triggers onResume, which runs the permission and
        // camera steps again.
        if (requestCode == GPS_REQUEST_CODE) {
        }
    }

    /**
     * Reports whether the GPS provider is currently enabled.
     */
    private boolean checkGPSIsOpen() {
        boolean isOpen;
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Request permissions, then start camera
        openGPSSettings();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop camera on pause
        myZXingScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        String resultString = rawResult.getText();
        L.d(TAG + "resultString" + " : " + resultString);
        // TextUtils.isEmpty is true for both null and "", so either case shows the failure message
        // without the overlay.
        if (TextUtils.isEmpty(resultString)) {
            // Empty scan result
            getHelper().showMessage(getString(R.string.bind_failed));
        } else {
            // Show loading overlay
            rlLoading.setVisibility(View.VISIBLE);
            if ("C18".equals(devicetype) || "C20".equals(devicetype)) {
                // The subscription is registered with addSubscription; the camera below is stopped
                // before this request completes.
                Subscription subscription = MirrorAPISourceData.getInstance().bindDevice(resultString).subscribe(new Action1<MirrorDevice>() {
                    @Override
                    public void call(MirrorDevice mirrorDevice) {
                        ivScanResult.setImageResource(R.drawable.ic_bind_success);
                        ivScanResult.setVisibility(View.VISIBLE);
                        pgLoading.setVisibility(View.GONE);
                        User user = UserManager.getInstance().getUser();
                        user.setCurDeviceImei(mirrorDevice.getImei());
                        mirrorDevice.setUserId(user.getUserid());
                        // 本地保存设备并通知绑定成功
                        CameraDevice device = mirrorDevice.toCameraDevice();
                        RealmHelper.getInstance().saveToRealm(device);
                        BusUtil.postEvent(new C20BindSuccessEvent(device));
                        Snackbar.make(myZXingScannerView, R.string.bind_success, Snackbar.LENGTH_INDEFINITE)
                                .setActionTextColor(getResources().getColor(R.color.primary))
                                .setAction(R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                })
                                .show();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ivScanResult.setImageResource(R.drawable.ic_bind_failure);
                        ivScanResult.setVisibility(View.VISIBLE);
                        pgLoading.setVisibility(View.GONE);
                        throwable.printStackTrace();
                        Snackbar.make(myZXingScannerView, R.string.bind_failed, Snackbar.LENGTH_INDEFINITE)
                                .setActionTextColor(getResources().getColor(R.color.accent))
                                .setAction(R.string.bind_again, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Needed because handleResult already stopped the camera
                                        // and the handler must be set again.
                                        openCameraScan();
                                        rlLoading.setVisibility(View.GONE);
                                    }
                                })
                                .show();
                    }
                });
                addSubscription(subscription);
            } else if ("C1Z".equals(devicetype)) {
                pgLoading.setVisibility(View.GONE);
                Log.e("scan_wifi", "扫描结果：" + resultString);
                // Expects "ssid;password". Example: "Cam01;12345678" gives ["Cam01","12345678"];
                // extra fields after the second are ignored. "Cam01" and "Cam01;" both give one
                // element, since split drops trailing empty strings, and so go to the failure
                // branch.
                String[] result = resultString.split(";");
                if (result.length >= 2) {
                    String ssid = result[0];
                    String password = result[1];
                    // The BSSID found for the SSID is passed with the credentials and
                    // isFirstConnect=true to ConnectCameraActivity, and this screen closes.
                    String bssid = WifiHelper.getInstance().getBssidBySsid(ssid);
                    ivScanResult.setImageResource(R.drawable.ic_bind_success);
                    ivScanResult.setVisibility(View.VISIBLE);
                    Intent intent = new Intent();
                    intent.setClass(this, ConnectCameraActivity.class);
                    intent.putExtra("ssid", ssid);
                    intent.putExtra("bssid", bssid);
                    intent.putExtra("pwd", password);
                    intent.putExtra("select_device_type", devicetype);
                    intent.putExtra("isFirstConnect", true);
                    startActivity(intent);
                    finish();
                } else {
                    ivScanResult.setImageResource(R.drawable.ic_bind_failure);
                    ivScanResult.setVisibility(View.VISIBLE);
                    showFailedDialog();
                }
            }
        }
        // Reached on every path, including empty results and the still-pending bind request.
        myZXingScannerView.stopCamera();
    }

    /**
     * Shown when a C1Z code has fewer than two fields; the action starts a new Wi-Fi scan,
     * restarts the camera and hides the overlay.
     */
    private void showFailedDialog() {
        Snackbar.make(myZXingScannerView, R.string.connect_wifi_fail_scan, Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(getResources().getColor(R.color.accent))
                .setAction(R.string.reconnect_wifi_scan, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wifiManager.startScan();
                        openCameraScan();
                        rlLoading.setVisibility(View.GONE);
                    }
                })
                .show();
    }

    // 请求定位权限
    private void requestGPSRight() {
        String[] perm = {Manifest.permission.ACCESS_COARSE_LOCATION};
        if ((Build.VERSION.SDK_INT >= 23)) {
            if (ContextCompat.checkSelfPermission(this, perm[0]) != PackageManager.PERMISSION_GRANTED) {
                // permission is not granted
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    showToast(getString(R.string.notice_have_no_gps_permission));
                }
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                flagReqLoc = true;
            } else {
                //permission is already has been granted
                openCameraScan();
            }
        } else {
            flagReqLoc = true;
            openCameraScan();
        }
    }

    /**
     * Closes the location dialog first, then waits for RxPermissions' boolean; on denial only a
     * message appears and the camera stays off, with no result handler set.
     */
    private void openCameraScan() {
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
        mRxPermissions.request(PERMISSION_CAMERA).subscribe(aBoolean -> {
            if (aBoolean) {
                myZXingScannerView.startCamera();
                myZXingScannerView.setResultHandler(this);
                scanTime = System.currentTimeMillis();
            } else {
                getHelper().showMessage(R.string.permission_deny);
            }
        });
    }

    private void showToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_LONG).show();
    }
}
