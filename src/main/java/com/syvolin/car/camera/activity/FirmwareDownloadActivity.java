/*
 * Shows a camera's current and new firmware versions and downloads the new firmware through the
 * presenter to a file in FileUtils.getFwDir. If the intent carries a FirmwareInfo, the view is
 * filled at once. Otherwise the presenter's getNewestInfo is asked, and it later calls updateUI,
 * switchAndGetServiceInfo or onGetFirmwareError. Progress arrives in updateProgress and the
 * outcome in postExecute. isDownloading covers the span from the click to the outcome, so a back
 * press asks first and cancels the task. After success the button text becomes select_camera, and
 * the next click leaves for camera connection.
 */
package com.syvolin.car.camera.activity;

import android.animation.Animator;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.model.FirmwareManager;
import com.syvolin.car.camera.mvp.constract.FwDownloadConstract;
import com.syvolin.car.camera.mvp.presenter.FwDownloadPresenterImpl;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.utils.NetWorkSwitchHelper;
import com.syvolin.car.camera.widget.ProgressSnackbar;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.mvp.MvpToolbarActivity;
import com.syvolin.carcamerabase.utils.BusUtil;

import java.io.File;

public class FirmwareDownloadActivity extends MvpToolbarActivity<FwDownloadConstract.FwDownloadPresenter> implements FwDownloadConstract.FwDownloadView {
    @BindView(R.id.tvCameraName)
    TextView tvCameraName;
    @BindView(R.id.tvNowVersionNo)
    TextView tvNowVersionNo;
    @BindView(R.id.tvNewVersionNo)
    TextView tvNewVersionNo;
    @BindView(R.id.tvVersionContent)
    TextView tvUpgradeContent;
    @BindView(R.id.btnDownload)
    Button btnDownload;
    @BindView(R.id.iv_title)
    ImageView ivTitle;

    /**
     * Found by the "deviceSn" extra; initView reads its name, software version and model from it.
     */
    private CameraDevice mCameraDevice;
    String deviceSn;
    /**
     * Comes from the intent extra or from updateUI, and must be set before initView runs.
     */
    FirmwareInfo mFirmwareInfo;
    /**
     * Created in initView, shown once the button fades out, and dismissed in showSuccessStatusUI.
     * It is null until initView runs, hence the null checks.
     */
    private ProgressSnackbar mProgressSnackbar;
    private File fileFirmware;
    private RxPermissions rxPermissions;

    /**
     * True from a download click until permission is denied or postExecute runs.
     */
    private boolean isDownloading = false;

    @Override
    protected FwDownloadConstract.FwDownloadPresenter createPresenter() {
        return new FwDownloadPresenterImpl(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fw_download);
        BusUtil.register(this);
        ButterKnife.bind(this);
        setTitle(R.string.firmware_download);
        deviceSn = getIntent().getStringExtra("deviceSn");
        mCameraDevice = CameraDeviceManager.getInstance().findDeviceByDeviceSn(deviceSn);
        mFirmwareInfo = (FirmwareInfo) getIntent().getSerializableExtra("firmwareInfo");
        // For example, serial "X1" gives the file name firmware_X1.gzip.
        fileFirmware = new File(FileUtils.getFwDir(this), "firmware_" + deviceSn + ".gzip");
        rxPermissions = new RxPermissions(this);
        if (mFirmwareInfo != null) {
            initView();
        } else {
            mvpPresenter.getNewestInfo(deviceSn);
        }
    }

    @OnClick(R.id.btnDownload)
    public void onDownloadBtnClick(Button button) {
        // The button text acts as state: after success showSuccessStatusUI sets it to
        // select_camera, so the click closes this screen and opens camera connection with false.
        if (button.getText().equals(getString(R.string.select_camera))) {
            finish();
            ConnectCameraActivity.startConnect(false, FirmwareDownloadActivity.this);
        } else {
            // Set before the permission result, so a back press during the permission prompt
            // already asks for confirmation.
            isDownloading = true;
            //存储权限检测
            rxPermissions.request(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            mvpPresenter.downloadTaskExecute(mFirmwareInfo, fileFirmware.getAbsolutePath());
                            // Fades the button out over 200 ms and shows the progress snackbar
                            // when the fade ends.
                            btnDownload.animate().alpha(0).setDuration(200).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mProgressSnackbar.show();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            }).start();
                        } else {
                            isDownloading = false;
                            getHelper().showMessage(R.string.permission_deny);
                        }
                    });
        }
    }

    @Override
    public void initView() {
        tvCameraName.setText(CameraUtil.getCameraName(FirmwareDownloadActivity.this, mCameraDevice));
        tvNewVersionNo.setText(mFirmwareInfo.firmwareCode);
        tvNowVersionNo.setText(mCameraDevice.deviceSwVersion);
        tvUpgradeContent.setText(mFirmwareInfo.firmwareMemo);
        tvUpgradeContent.setMovementMethod(new ScrollingMovementMethod());
        // -2: Snackbar.LENGTH_INDEFINITE
        mProgressSnackbar = ProgressSnackbar.make(btnDownload,
                getString(R.string.firmware_downloading, 0), -2);
        mProgressSnackbar.setMaxProgressValue(100);
        // The header image depends on the model, and C15 is split further by AppUtil.isChinaApp.
        if (mCameraDevice.isC15()) {
            if (AppUtil.isChinaApp()) {
                ivTitle.setImageResource(R.drawable.dash_car_pic_c15);
            } else {
                ivTitle.setImageResource(R.drawable.dash_car_pic_c16);
            }
        } else if (mCameraDevice.isC1C()) {
            ivTitle.setImageResource(R.drawable.dash_car_pic_c1c);
        } else if (mCameraDevice.isC1B()) {
            ivTitle.setImageResource(R.drawable.dash_car_pic_c1b);
        } else {
            ivTitle.setImageResource(R.drawable.dash_car_pic);
        }
    }

    @Override
    public void showLoading() {
        getHelper().showLoading(this);
    }

    @Override
    public void dismissLoading() {
        getHelper().dismissLoading();
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void switchAndGetServiceInfo() {
        // Creates a fresh helper on each call and switches without a loading indicator. Success
        // asks the presenter for server info; failure shows a dialog that closes the screen.
        NetWorkSwitchHelper mNetWorkSwitchHelper = new NetWorkSwitchHelper(FirmwareDownloadActivity.this);
        mNetWorkSwitchHelper.doSwitchNetworkWithoutLoading(new NetWorkSwitchHelper.SwitchNetworkListener() {
            @Override
            public void onSwitchNetworkSuccess() {
                mvpPresenter.getServerInfo(deviceSn);
            }

            @Override
            public void onSwitchNetworkStart() {

            }

            @Override
            public void onSwitchNetworkCancel() {

            }

            @Override
            public void onSwitchNetworkFail() {
                showSwitchFailedDialog();
                dismissLoading();
            }
        });
    }

    @Override
    public void showSwitchFailedDialog() {
        // The single button closes the screen.
        getHelper().showSingleButtonDialog(R.string.switch_network_fail, R.string.feedback_back, new MaterialDialogClickListener() {
            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {

            }

            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                FirmwareDownloadActivity.this.finish();
            }
        });
    }

    @Override
    public void updateUI(FirmwareInfo firmwareInfo) {
        // Loading ends here before the newly fetched info fills the view.
        dismissLoading();
        mFirmwareInfo = firmwareInfo;
        initView();
    }


    @Override
    public void onGetFirmwareError(Throwable t) {
        getHelper().dismissLoading();
        showVersionFailureDialog();
    }

    @Override
    public void showVersionFailureDialog() {
        MaterialDialog dialog = getHelper().showSingleButtonDialog(R.string.get_version_failure, R.string.feedback_back, new MaterialDialogClickListener() {
            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {
            }

            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                FirmwareDownloadActivity.this.finish();
            }
        });
        // The dialog cannot be dismissed any other way, so its button, which finishes the
        // activity, is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void updateProgress(Long... values) {
        // A negative second value skips the update. Otherwise the percentage is first / second ×
        // 100, truncated: 512 and 2048 give 25.
        if (values[1] < 0) return;
        int progress = (int) ((values[0].intValue() * 1.0 / values[1].intValue()) * 100);
        if (mProgressSnackbar != null) {
            mProgressSnackbar.setProgress(progress);
            mProgressSnackbar.setText(getString(R.string.firmware_downloading, progress));
        }
    }

    @Override
    public void postExecute(Boolean result, String filePath) {
        // Cleared for both outcomes, so a back press no longer asks.
        isDownloading = false;
        if (result) {
            showSuccessStatusUI();
            // On success the UI changes first, then the presenter records the file path with the
            // device and firmware info.
            mvpPresenter.saveFirmwareDownloadInfo(filePath, mCameraDevice, mFirmwareInfo);
        } else {
            getHelper().showSingleButtonDialog(R.string.download_failed, R.string.ok, new MaterialDialogClickListener() {
                @Override
                public void onDialogNegativeClick(MaterialDialog dialog) {
                }

                @Override
                public void onDialogPositiveClick(MaterialDialog dialog) {
                    FirmwareDownloadActivity.this.finish();
                }
            });
            // On failure the download status for this serial is set to false, and the dialog's
            // button closes the screen.
            FirmwareManager.getInstance().setCameraDownloadStatus(deviceSn, false);
        }
    }

    public void showSuccessStatusUI() {
        this.isDownloading = false;
        btnDownload.setText(R.string.select_camera);
        if (mProgressSnackbar != null) {
            mProgressSnackbar.dismiss();
        }
        // setListener(null) drops the fade-out listener added at the click, so this fade-in does
        // not show the snackbar again.
        btnDownload.animate().setListener(null).setStartDelay(200).alpha(1).setDuration(200).start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
        // The presenter is unsubscribed after the bus registration is removed.
        mvpPresenter.unsubscribe();
    }

    @Override
    public void onBackPressed() {
        if (isDownloading) {
            getHelper().showDialog(R.string.fireware_download_tip, R.string.cancel, R.string.ok, new MaterialDialogClickListener() {
                @Override
                public void onDialogNegativeClick(MaterialDialog dialog) {

                }

                @Override
                public void onDialogPositiveClick(MaterialDialog dialog) {
                    // Cancels only a task not already cancelled, then closes the screen either
                    // way.
                    if (!mvpPresenter.downloadTaskIsCancel()) {
                        mvpPresenter.downloadTaskCancel(true);
                    }
                    FirmwareDownloadActivity.this.finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }
}
