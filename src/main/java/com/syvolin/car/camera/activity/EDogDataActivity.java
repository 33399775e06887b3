/*
 * Shows the e-dog data available for the device and drives a two-stage flow: download the data zip
 * to the phone, then upload it to the connected camera. The download runs through a separate
 * download presenter, which reports back through updateProgress and postExecute. The upload runs
 * through the MVP presenter, which reports back through the upload and upgrade tip methods.
 * Preferences link the two stages: the latest update stamp is read from one key and is then used
 * as the key under which the verified zip path is stored. Bus events rebuild the data row, pass
 * camera command results on and report camera Wi-Fi loss, and the flags isDownloading, isUpgrading
 * and updateSuccess decide what back presses and disconnects do.
 */
package com.syvolin.car.camera.activity;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.car.camera.event.NewEdogDataEvent;
import com.syvolin.car.camera.event.UploadFWSuccessEvent;
import com.syvolin.car.camera.mvp.constract.EdogDownloadConstract;
import com.syvolin.car.camera.mvp.constract.FirmwareUpgradeConstract;
import com.syvolin.car.camera.mvp.presenter.EdogDownloadPresenterImpl;
import com.syvolin.car.camera.mvp.presenter.EdogUpgradePresenterImpl;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.utils.ForeNotificationUtil;
import com.syvolin.car.camera.utils.NetWorkSwitchHelper;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.widget.DeviceNotConnectDialog;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.model.EdogInfo;
import com.syvolin.carcamerabase.mvp.MvpActivity;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.PreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * 电子狗数据更新页面
 */
public class EDogDataActivity extends MvpActivity<EdogUpgradePresenterImpl> implements FirmwareUpgradeConstract.FirmwareUpgradeView, EdogDownloadConstract.EdogDownloadView {

    private static final String TAG = "EDogDataActivity";

    public static final String KEY_AUTO_DOWNLOAD = "auto_download_while_wifi";   //是否允许在wifi环境下自动下载新版电子狗数据
    public static final String KEY_HAS_NEW_EDOG = "has_new_edog_data";           //本地是否拥有新的电子狗数据
    public static final String KEY_LATEST_UPDATE_STAMP = "latest_update_stamp";  //最新一版的电子狗更新时间戳
    public static final String KEY_EDOG_VERSION = "current_edog_version";        //当前已下载版本的电子狗版本信息

    /**
     * Views inside the inflated data row; hasNewVersion sets them, so they stay null until a row
     * has been built.
     */
    TextView txtDownloadProcess;
    ImageView imgDownloadIcon;
    TextView txtSendData2Dev;

    DeviceNotConnectDialog deviceNotConnectDialog;

    @BindView(R.id.txtUpdateStamp)
    TextView txtUpdateStamp;

    @BindView(R.id.txtNewTag)
    TextView txtNewTag;
    @BindView(R.id.layEdogContainer)
    LinearLayout layEdogContainer;
    @BindView(R.id.layUpdateStamp)
    LinearLayout layUpdateStamp;

    /**
     * True from the send click until an upload success, upload failure or upgrade success
     * callback; while it is set, a Wi-Fi disconnect offers sending again instead of showing the
     * disconnect dialog.
     */
    private boolean isUpgrading = false;
    /**
     * True from the start of a download until postExecute; back() cancels the download only while
     * this is set.
     */
    private boolean isDownloading = false;
    private Activity context = this;
    private String deviceSn;
    private RxPermissions rxPermissions;
    private NetWorkSwitchHelper netWorkSwitchHelper;
    private EdogDownloadConstract.EdogDownloadPresenter downloadPresenter;
    private LinearLayout container;
    /**
     * Set only after the upgrade succeeds, so a later camera Wi-Fi loss no longer shows the
     * disconnect dialog.
     */
    private boolean updateSuccess = false;
    /**
     * Record loaded from Realm by hasNewVersion; it stays null until then, and both download paths
     * check for null before starting.
     */
    EdogInfo edogInfo = null;
    /**
     * Row currently shown in layEdogContainer, kept so that a rebuild can remove it first.
     */
    private View viewEdogData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_dog);
        // Registration here is undone in onDestroy; it lets the @Subscribe methods below receive
        // bus events.
        BusUtil.register(this);
        ButterKnife.bind(this);
        // The screen stays on during transfers; the flag is cleared after an upgrade succeeds and
        // in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();
    }

    @Override
    protected EdogUpgradePresenterImpl createPresenter() {
        return new EdogUpgradePresenterImpl(this);
    }

    /**
     * deviceSn must be read before hasNewVersion is called, because the row is built only for
     * matching serials.
     */
    private void initView() {
        container = (LinearLayout) findViewById(R.id.lay_container);
        View viewWiFi = LayoutInflater.from(this).inflate(R.layout.widget_setting_switcher, null);
        ((TextView) viewWiFi.findViewById(R.id.tvName)).setText(R.string.update_when_wifi);
        Switch switcher = (Switch) viewWiFi.findViewById(R.id.switcher);
        switcher.setChecked(PreferenceUtil.getInstance().getBoolean(KEY_AUTO_DOWNLOAD, false));
        // A click anywhere on the row toggles the switch and stores the new state under
        // KEY_AUTO_DOWNLOAD, which also seeds the switch on the next start (default false).
        viewWiFi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switcher.setChecked(!switcher.isChecked());
                PreferenceUtil.getInstance().putBoolean(KEY_AUTO_DOWNLOAD, switcher.isChecked());
            }
        });
        container.addView(viewWiFi);
        deviceSn = getIntent().getStringExtra("deviceSn");

        // When the stored flag says new data exists, the row is built at once instead of waiting
        // for a NewEdogDataEvent.
        boolean hasNewVersion = PreferenceUtil.getInstance().getBoolean(KEY_HAS_NEW_EDOG, false);
        if (hasNewVersion) {
            hasNewVersion(null);
        }

        // These are created after the row is built, which works because the row's listeners read
        // them only when clicked.
        downloadPresenter = new EdogDownloadPresenterImpl(this);
        rxPermissions = new RxPermissions(this);
    }

    @OnClick(R.id.img_edog_back)
    public void back(View view) {
        if (isDownloading) {
            downloadPresenter.cancel();
        }
        finish();
    }

    @Override
    public boolean checkSDStatus(View v) {
        if (((Button) v).getText().equals(getString(R.string.back_home))) {
            BusUtil.postEvent(new UploadFWSuccessEvent());
            finish();
            return false;
        } else {
            getHelper().showLoading(this);
            if (!CameraStateUtil.getInstance().isSessionStart) {
                WifiHelper.getInstance().disconnectCameraWifi();
                getHelper().dismissLoading();
                return false;
            }
            if (!CameraStateUtil.getInstance().getCameraInfo().hasSDCard()) {
                getHelper().dismissLoading();
                getHelper().showMessage(R.string.please_insert_sd);
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    protected void onPause() {
        // The presenter's subscriptions are stopped whenever the screen leaves the foreground.
        mvpPresenter.unsubscribe();
        super.onPause();
    }

    @Subscribe
    public void checkCameraUploadResult(CarCameraCmdEvent event) {
        // Camera command results arriving on the bus are handed to the presenter for evaluation.
        mvpPresenter.checkCameraUploadResult(event);
    }

    /**
     * The event argument is ignored, and a direct call with null works the same way. Each call
     * inflates a data row that replaces any earlier one in layEdogContainer.
     */
    @Subscribe
    public void hasNewVersion(NewEdogDataEvent event) {
        String dfSn = deviceSn;
        // Only serials starting with "CZ" get a row; for an empty or different serial nothing on
        // screen changes.
        if (!TextUtils.isEmpty(dfSn) && dfSn.startsWith("CZ")) {
            // Uses the first stored EdogInfo, so at least one record must exist in Realm.
            edogInfo = RealmHelper.getInstance().getRealm().where(EdogInfo.class).findAll().get(0);
            Log.e("EDOG_DATA_FROM_REALM", edogInfo.toString());

            txtUpdateStamp.setText(getString(R.string.text_edog_data_update_stamp, edogInfo.getDate()));
            txtNewTag.setVisibility(View.VISIBLE);
            layUpdateStamp.setVisibility(View.VISIBLE);

            View viewData = LayoutInflater.from(this).inflate(R.layout.item_edog_data, null);
            TextView txtDataName = (TextView) viewData.findViewById(R.id.txtDataName);
            txtDataName.setText(getString(R.string.text_edog_data_china_all, edogInfo.realmGet$name(), edogInfo.realmGet$size()));

            txtDownloadProcess = (TextView) viewData.findViewById(R.id.txtDownloadProcess);
            txtSendData2Dev = (TextView) viewData.findViewById(R.id.txtSendData2Dev);

            // A new dialog is created on each rebuild; it is shown when sending is tapped without
            // a camera connection.
            deviceNotConnectDialog = new DeviceNotConnectDialog(context);
            txtSendData2Dev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CameraStateUtil.getInstance().connectInfo.isConnected()) {
                        // Hiding the send button prevents a second upload; onDisconnectEvent or
                        // showUploadFailTip shows it again.
                        isUpgrading = true;
                        txtSendData2Dev.setVisibility(View.GONE);

                        //传送一份电子狗离线文件到CarCamera
                        String latestUpdateStamp = PreferenceUtil.getInstance().getString(KEY_LATEST_UPDATE_STAMP);
                        // Two-step lookup: the stamp read from KEY_LATEST_UPDATE_STAMP is the key
                        // under which postExecute stored the zip path. For example, stamp "S"
                        // means preference "S" holds the path, and that path is what gets
                        // uploaded.
                        mvpPresenter.startUploadForC1Z(PreferenceUtil.getInstance().getString(latestUpdateStamp));

                    } else {
                        deviceNotConnectDialog.show();
                    }
                }
            });

            imgDownloadIcon = (ImageView) viewData.findViewById(R.id.imgDownloadIcon);
            //检查本地是否存在有新版电子狗数据
            String latestUpdateStamp = PreferenceUtil.getInstance().getString(KEY_LATEST_UPDATE_STAMP);
            // Uses the same two-step lookup as the send click; if the stored path does not lead to
            // an existing file, the download icon is offered, otherwise the send button.
            File edogFile = new File(PreferenceUtil.getInstance().getString(latestUpdateStamp));
            if (!edogFile.exists()) {
                imgDownloadIcon.setVisibility(View.VISIBLE);
            } else {
                txtSendData2Dev.setVisibility(View.VISIBLE);
            }

            imgDownloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No download starts while the camera connection is up; a toast is shown
                    // instead.
                    if (CameraStateUtil.getInstance().connectInfo.isConnected()) {
                        Toast.makeText(context, getString(R.string.edog_setting_download), Toast.LENGTH_LONG).show();
                    } else {
                        // Storage permissions are requested on each tap. The download starts only
                        // if they are granted and the record has a download URL. The icon then
                        // stays hidden until postExecute shows it again after a failure.
                        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                            if (granted) {
                                if (edogInfo != null && !TextUtils.isEmpty(edogInfo.realmGet$downloadUrl())) {
                                    isDownloading = true;

                                    imgDownloadIcon.setVisibility(View.GONE);
                                    downloadPresenter.downloadTaskExecute(edogInfo);

                                }
                            } else {
                                getHelper().showMessage(R.string.permission_deny);
                            }
                        });
                    }
                }
            });

            // The earlier row is removed first, so repeated NewEdogDataEvents do not stack rows.
            if (viewEdogData != null) {
                layEdogContainer.removeView(viewEdogData);
            }
            viewEdogData = viewData;
            layEdogContainer.addView(viewData);

        }
    }

    @Override
    protected void onDestroy() {
        BusUtil.unregister(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Subscribe
    public void onDisconnectEvent(CameraWifiDisconnectedEvent event) {
        // During an upload, a disconnect hides the progress and offers sending again. Otherwise,
        // unless the upgrade has already succeeded, a dialog appears that closes the screen.
        if (isUpgrading) {
            txtDownloadProcess.setVisibility(View.GONE);
            txtSendData2Dev.setVisibility(View.VISIBLE);
        }else {
            if (!updateSuccess) {
                showDisconnectDialog();
            }
        }
    }

    public void showDisconnectDialog() {
        // If the dialog cannot be shown, the screen is closed directly.
        try {
            getHelper().showSingleButtonDialog(R.string.wifi_disconnected, R.string.ok, new MaterialDialogClickListener() {
                @Override
                public void onDialogNegativeClick(MaterialDialog dialog) {

                }

                @Override
                public void onDialogPositiveClick(MaterialDialog dialog) {
                    finish();
                }
            });
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void sdCardNotEnoughTip() {
        // Dismisses the loading indicator that checkSDStatus left up and stops the foreground
        // notification.
        getHelper().dismissLoading();
        getHelper().showMessage(R.string.sd_not_enough);
        ForeNotificationUtil.stopForeNotification(this);
    }

    @Override
    public void firmwareAlreadyDeleteTip() {
        // The negative button leaves the screen; the positive one downloads the data again, after
        // the same storage permission request that the download icon uses.
        getHelper().showDialog(R.string.fw_deleted, R.string.wait_moment, R.string.download_now, new MaterialDialogClickListener() {
            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {
                finish();
            }

            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                    if (granted) {
                        if (edogInfo != null) {

                            isDownloading = true;

                            imgDownloadIcon.setVisibility(View.GONE);
                            downloadPresenter.downloadTaskExecute(edogInfo);

                        }
                    } else {
                        getHelper().showMessage(R.string.permission_deny);
                    }
                });
            }
        });
    }

    @Override
    public void updateUploadProgress(int progress) {
        // Negative progress values are ignored; any other value is shown as the upload percentage
        // in the row.
        if (progress >= 0) {
            txtDownloadProcess.setVisibility(View.VISIBLE);
            txtDownloadProcess.setText(getString(R.string.text_edog_data_upload_process, progress));
        }
    }

    @Override
    public void showUploadSnackbar() {
        // Only dismisses the loading indicator left by checkSDStatus.
        getHelper().dismissLoading();
    }

    @Override
    public void showUploadSuccessTip() {
        // Ends the upload state; unlike the failure path, this leaves the send button hidden.
        isUpgrading = false;
        txtDownloadProcess.setVisibility(View.GONE);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.autoDismiss(true);
        builder.title(getString(R.string.upload_success));
        builder.iconRes(R.drawable.ic_bind_success);
        MaterialDialog materialDialog = builder.build();
        materialDialog.show();
    }

    @Override
    public void showUploadFailTip() {
        // The camera is switched back through the presenter only while it is still connected.
        if (CameraStateUtil.getInstance().connectInfo.isConnected())
            mvpPresenter.changeModeBack();
        isUpgrading = false;
        txtDownloadProcess.setVisibility(View.GONE);
        txtSendData2Dev.setVisibility(View.VISIBLE);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.autoDismiss(true);
        builder.title(getString(R.string.upload_failure));
        builder.iconRes(R.drawable.ic_bind_failure);
        MaterialDialog materialDialog = builder.build();
        materialDialog.show();
    }

    @Override
    public void showUpgradeSuccessTip() {
        if (CameraStateUtil.getInstance().connectInfo.isConnected())
            mvpPresenter.changeModeBack();
        isUpgrading = false;
        // Marking success stops later Wi-Fi loss from showing a dialog, and the screen no longer
        // has to stay on.
        updateSuccess = true;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getHelper().showCameraSingleButtonDialog(R.string.edog_upgrade_success, R.string.ok, new MaterialDialogClickListener() {
            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {

            }

            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                onBackPressed();
            }
        });
        ForeNotificationUtil.stopForeNotification(this);
        txtNewTag.setVisibility(View.GONE);

        //删除手机本地电子狗离线文件
        String latestUpdateStamp = PreferenceUtil.getInstance().getString(KEY_LATEST_UPDATE_STAMP);
        // Same two-step lookup as in hasNewVersion: the stamp is the key and the stored value is
        // the zip path.
        String edogPath = PreferenceUtil.getInstance().getString(latestUpdateStamp);
        File edogFile = new File(edogPath);
        if (edogFile.exists()) {
            edogFile.delete();
        }
        // The parent folder is removed after the file; File.delete removes a directory only when
        // it is empty.
        if (edogFile.getParentFile().exists()) {
            edogFile.getParentFile().delete();
        }
        // Clearing the flag stops initView from building the row on its own, and the posted event
        // tells other subscribers the upgrade is done.
        PreferenceUtil.getInstance().putBoolean(KEY_HAS_NEW_EDOG, false);
        BusUtil.postEvent(new NewEdogDataEvent.HasUpgradeEvent());

    }

    @Override
    public void showPowerNotEnoughTip() {
        // The OK button closes the screen, and the foreground notification is stopped right away.
        getHelper().showCameraSingleButtonDialog(R.string.please_connect_power, R.string.ok, new MaterialDialogClickListener() {
            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {

            }

            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                finish();
            }
        });
        ForeNotificationUtil.stopForeNotification(this);
    }

    @Override
    public void showUpgradeFailureDialog() {
        // The OK button navigates back, and the foreground notification is stopped right away.
        getHelper().showCameraSingleButtonDialog(R.string.edog_upgrade_failed, R.string.ok, new MaterialDialogClickListener() {
            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {

            }

            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                onBackPressed();
            }
        });
        ForeNotificationUtil.stopForeNotification(this);
    }

    @Override
    public void showSwitchDialog() {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void updateProgress(Long... values) {

        // values[0] is the amount downloaded and values[1] the total; a negative total skips the
        // update.
        if (values[1] < 0) return;
        txtDownloadProcess.setVisibility(View.VISIBLE);
        int totalSize = values[1].intValue();
        int downSize = values[0].intValue();

        // Example: 512 of 2048 gives 512 * 1.0 / 2048 * 100 = 25 percent.
        int percent = (int) (downSize * 1.0 / totalSize * 100.0);
        txtDownloadProcess.setText(getString(R.string.text_edog_data_download_process, percent));
    }

    /**
     * The download state is reset and progress hidden on every outcome. A failed result shows
     * the download icon again.
     */
    @Override
    public void postExecute(Boolean result, String zipPath, EdogInfo edogInfo) {

        isDownloading = false;
        txtDownloadProcess.setVisibility(View.GONE);
        if (result) {
            String downloadFileMD5Code = null;
            try {
                // If hashing throws, the MD5 stays null and the comparison below treats the file
                // as a mismatch.
                downloadFileMD5Code = FileUtils.getFileMD5(new File(zipPath));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The file's MD5 must equal the record's origin MD5; only then does the send button
            // appear.
            if (edogInfo.realmGet$originMd5Code().equals(downloadFileMD5Code)) {
                txtSendData2Dev.setVisibility(View.VISIBLE);
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.autoDismiss(true);
                builder.title(getString(R.string.download_success));
                builder.iconRes(R.drawable.ic_bind_success);
                MaterialDialog materialDialog = builder.build();
                // The success dialog is skipped when the screen is already finishing.
                if (!isFinishing())
                    materialDialog.show();

                //以最新更新时间戳为键存储下载文件路径
                String latestUpdateStamp = PreferenceUtil.getInstance().getString(KEY_LATEST_UPDATE_STAMP);
                // The send click, hasNewVersion and showUpgradeSuccessTip all read this path back
                // through the same stamp.
                PreferenceUtil.getInstance().putString(latestUpdateStamp, zipPath);

            } else {
                Log.e(TAG, "MD5 code is check failed!");
                // On a mismatch the zip is deleted, its parent folder is deleted if empty, and the
                // download icon returns so the download can be retried.
                File file = new File(zipPath);
                if (file.exists()) {
                    file.delete();
                }
                if (file.getParentFile().exists()) {
                    file.getParentFile().delete();
                }
                imgDownloadIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // A failed download only shows the download icon again.
            imgDownloadIcon.setVisibility(View.VISIBLE);
        }
    }

}
