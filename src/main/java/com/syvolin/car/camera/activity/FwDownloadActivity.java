/*
 * Shows the newest firmware for the last connected camera and downloads it to a file for that
 * camera. On start it takes the firmware info from the launching intent. When that is absent it
 * fetches the info from the server, first switching networks if the phone is on the camera's
 * Wi-Fi. Tapping the button requests storage permissions; once they are granted, the inner
 * AsyncTask streams the file, drives the progress bar and on success records version, notes and
 * path in FirmwareManager. The same button then opens camera connection, and a bus event moves on
 * to the upgrade screen.
 */
package com.syvolin.car.camera.activity;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.ShowGuildTipEvent;
import com.syvolin.car.camera.event.ShowPlayerTipEvent;
import com.syvolin.car.camera.fragment.CameraPlayerFragment;
import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.model.FirmwareManager;
import com.syvolin.car.camera.utils.ApplyPermissionsDispatcher;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.utils.NetWorkSwitchHelper;
import com.syvolin.car.camera.utils.SquareLiftHelper;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.UmengStatistic;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.NumberProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FwDownloadActivity extends BaseToolbarActivity implements ApplyPermissionsDispatcher.PermissionListener {
    private Unbinder unbinder;



    public static final int REQUEST_WRITE_STORAGE = 101;

    private static final String[] PERMISSION_READ_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.tvNowVersionNo)
    TextView tvNowVersionNo;
    @BindView(R.id.tvNewVersionNo)
    TextView tvNewVersionNo;
    @BindView(R.id.tvUploadTime)
    TextView tvUploadTime;
    @BindView(R.id.tvUpgradeContent)
    TextView tvUpgradeContent;
    @BindView(R.id.downloadStatus)
    TextView downloadStatus;
    @BindView(R.id.downloadProgressBar)
    NumberProgressBar downloadProgressBar;
    @BindView(R.id.btnUpgrade)
    Button btnUpgrade;
    @BindView(R.id.llDownloading)
    LinearLayout llDownloading;

    /**
     * Serial of the last connected camera, read once in onCreate; it keys the firmware file name
     * and every FirmwareManager record this screen writes.
     */
    String lastCameraSN;

    private String lastCameraVersion;


    /**
     * True from the upgrade click until permission denial or the task's onPostExecute; while set,
     * a back press asks for confirmation instead of leaving.
     */
    private boolean isDownloading = false;

    /**
     * Created once in onCreate, and an AsyncTask can be executed only once, so onPermissionsAllow
     * relabels the button to make a second tap start camera connection instead.
     */
    AsyncDownloader asyncDownloader;


    private File fileFirmware;

    /**
     * Comes from the intent extra or the server reply, and is read by the background task when it
     * runs rather than when it is built, so info that arrives later through updateUI is still
     * used.
     */
    FirmwareInfo mFirmwareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fw_download);
        BusUtil.register(this);
        unbinder = ButterKnife.bind(this);
        setBackground(R.color.primary);
        setTitle(R.string.firmware_download);
        toolbar.setBackgroundResource(R.color.primary);
        // The serial must be read first because the version lookup and the file name below both
        // depend on it.
        this.lastCameraSN = ConfigPreferenceUtil.getInstance().getLastConnectCameraSN();
        lastCameraVersion = ConfigPreferenceUtil.getInstance().getCameraFirmwareVersion(lastCameraSN);
        mFirmwareInfo = (FirmwareInfo) getIntent().getSerializableExtra("firmwareInfo");
        // With intent info the fields fill at once; otherwise they stay empty until the server
        // reply reaches updateUI.
        if (mFirmwareInfo != null) {
            initView();
        } else {
            getNewestInfo();
        }
        // Example: serial ABC gives firmware_ABC.gzip in the firmware directory, so each camera's
        // download replaces only its own earlier file.
        this.fileFirmware = new File(FileUtils.getFwDir(this), "firmware_" + lastCameraSN + ".gzip");
        asyncDownloader = new AsyncDownloader(fileFirmware.getAbsolutePath());
    }

    private void initView() {
        tvNewVersionNo.setText(mFirmwareInfo.firmwareCode);
        tvNowVersionNo.setText(lastCameraVersion);
        tvUploadTime.setText(mFirmwareInfo.getDate());
        tvUpgradeContent.setText(mFirmwareInfo.firmwareMemo);
        tvUpgradeContent .setMovementMethod(new ScrollingMovementMethod());
    }

    private void getNewestInfo() {

        // The loading indicator is dismissed by updateUI, onGetFirmwareError or the switch-failure
        // callback, whichever ends the request.
        getHelper().showLoading(this);
        // On the camera's Wi-Fi the request waits until NetWorkSwitchHelper reports a successful
        // switch.
        if (WifiHelper.getInstance().isCameraWifiConnected(this)) {
            switchAndGetSercerInfo();
        } else {
            getServerInfo();
        }
    }

    private void switchAndGetSercerInfo() {
        NetWorkSwitchHelper mNetWorkSwitchHelper = new NetWorkSwitchHelper(this);
        mNetWorkSwitchHelper.doSwitchNetworkWithoutLoading(new NetWorkSwitchHelper.SwitchNetworkListener() {
            @Override
            public void onSwitchNetworkStart() {

            }

            @Override
            public void onSwitchNetworkSuccess() {
                getServerInfo();
            }

            @Override
            public void onSwitchNetworkFail() {
                // Without firmware info the screen cannot continue, so the dialog's only button
                // closes the activity.
                showSwitchFailedDialog();
                getHelper().dismissLoading();
            }

            @Override
            public void onSwitchNetworkCancel() {
            }
        });
    }


    private void getServerInfo() {
        // The URL is built on the calling thread; the fetch and parsing run on the io scheduler
        // and results return to the main thread where views may be touched. An exception in either
        // map step goes to onGetFirmwareError.
        Subscription s = Observable.just(URLHttpClient.generateFirmwareDownloadUrl(lastCameraSN, true))
                .map(url -> SquareLiftHelper.getResponseBody(url))
                .map(response -> SquareLiftHelper.getFirmwareInfoFromResponse(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        fwInfo -> updateUI(fwInfo),
                        error -> onGetFirmwareError(error));
        addSubscription(s);
    }

    final void updateUI(FirmwareInfo firmwareInfo) {
        getHelper().dismissLoading();
        // mFirmwareInfo must be set before initView, which reads every displayed field from it.
        this.mFirmwareInfo = firmwareInfo;
        initView();
    }

    final void onGetFirmwareError(Throwable throwable) {
        getHelper().dismissLoading();
        showVersionFailureDialog();
    }

    private void showVersionFailureDialog() {
        getHelper().showSingleButtonDialog(R.string.get_version_failure, R.string.feedback_back,
                new SimpleDialogClickListener() {
                    @Override
                    public void onDialogLeftBtnClick(SimpleDialogFragment fragment) {

                    }

                    @Override
                    public void onDialogRightBtnClick(SimpleDialogFragment fragment) {
                        FwDownloadActivity.this.finish();
                    }
                });
    }

    private void showSwitchFailedDialog() {
        getHelper().showSingleButtonDialog(R.string.switch_network_fail, R.string.feedback_back,
                new SimpleDialogClickListener() {
                    @Override
                    public void onDialogLeftBtnClick(SimpleDialogFragment fragment) {

                    }

                    @Override
                    public void onDialogRightBtnClick(SimpleDialogFragment fragment) {
                        FwDownloadActivity.this.finish();
                    }
                });
    }


    @OnClick(R.id.btnUpgrade)
    public void onConnectBtnClick(Button button) {
        // The label selects the mode: after permission is granted it reads select_camera, so the
        // same button starts connection rather than another download.
        if (button.getText().equals(getString(R.string.select_camera))) {
            // CameraPlayerFragment keeps its upgrade-tip flag per instance; nothing to clear here.
            getHelper().showConnectActivity(this);
        } else {
            isDownloading = true;
            ApplyPermissionsDispatcher.methodPermissionCheck(this, PERMISSION_READ_STORAGE, REQUEST_WRITE_STORAGE);
            // The progress panel replaces the button at once; onPermissionsDeny swaps them back if
            // storage access is refused.
            btnUpgrade.setVisibility(View.GONE);
            llDownloading.setVisibility(View.VISIBLE);
        }
    }

    private void showConnectActivity(View button) {
        int[] startingLocaltion = new int[2];
        button.getLocationOnScreen(startingLocaltion);
        startingLocaltion[0] += button.getWidth() / 2;
        Intent intent = new Intent(this, ConnectCameraActivity.class);
        intent.putExtra(ConnectCameraActivity.ARG_REVEAL_START_LOCATION, startingLocaltion);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the worker, and the copy loop also checks cancellation after
        // each write. A cancelled AsyncTask does not call onPostExecute, so no failure dialog
        // follows destruction.
        if (asyncDownloader != null) asyncDownloader.cancel(true);
        if (unbinder != null) unbinder.unbind();
        BusUtil.unregister(this);
    }

    /**
     * Called only from onPostExecute with a true result. Stores the memo, version and file path
     * under the camera serial, then logs an FW_DN event carrying the version.
     */
    private void setSuccessStatus(String fwDownloadFilePath) {
        isDownloading = false;
        btnUpgrade.setText(R.string.select_camera);
        btnUpgrade.setEnabled(true);
        btnUpgrade.setVisibility(View.VISIBLE);
        llDownloading.setVisibility(View.GONE);
        FirmwareManager.getInstance().setCameraFwUpdateMsg(lastCameraSN, mFirmwareInfo.firmwareMemo);
        FirmwareManager.getInstance().setCameraServerVersion(lastCameraSN, mFirmwareInfo.firmwareCode);
        FirmwareManager.getInstance().setCameraFWDownloadPath(lastCameraSN, fwDownloadFilePath);
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("version", mFirmwareInfo.firmwareCode);
        UmengStatistic.onUMengEvent(this, "FW_DN", mapData);
    }

    @Override
    public void onBackPressed() {
        if (isDownloading) {
            getHelper().showDialog(R.string.fireware_download_tip,R.string.cancel, R.string.ok, new SimpleDialogClickListener() {
                @Override
                public void onDialogLeftBtnClick(SimpleDialogFragment fragment) {
                }

                @Override
                public void onDialogRightBtnClick(SimpleDialogFragment fragment) {
                    // Cancelling leaves onPostExecute uncalled, so the screen just closes without
                    // the failure dialog.
                    if(!asyncDownloader.isCancelled()){
                        asyncDownloader.cancel(true);
                    }
                    FwDownloadActivity.this.finish();
                }
            });
        } else {
            super.onBackPressed();
            // The event is posted only on a normal exit, not after a confirmed download cancel.
            BusUtil.postEvent(new ShowGuildTipEvent());
        }
    }


    @Subscribe
    public void startUploadActivity(ShowPlayerTipEvent showPlayerTipEvent) {
        Intent intent = new Intent(this, FirmwareUpgradeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPermissionsAllow(String[] permission, int requestCode) {
        // Relabelling before executing ensures the next tap cannot execute the same task a second
        // time.
        btnUpgrade.setText(R.string.select_camera);
        asyncDownloader.execute();
    }

    @Override
    public void onPermissionsDeny(String[] permission, int requestCode) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                getHelper().showMessage(R.string.permission_deny);
                // Restores the button so the user can retry; its label is unchanged, so the next
                // tap asks for permission again.
                isDownloading = false;
                btnUpgrade.setVisibility(View.VISIBLE);
                llDownloading.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String s) {
        return super.shouldShowRequestPermissionRationale(s);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the dispatcher decide between onPermissionsAllow and onPermissionsDeny.
        ApplyPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private class AsyncDownloader extends AsyncTask<Void, Long, Boolean> {

        private String filePath;


        public AsyncDownloader(String filePath) {
            this.filePath = filePath;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            // Info is still null if the server reply has not arrived or failed; the task then
            // reports failure and the failure dialog appears.
            if (mFirmwareInfo == null) return result;
            OkHttpClient client = URLHttpClient.getClient();
            Request request = new Request.Builder()
                    .url(mFirmwareInfo.firmwareUrl)
                    .get()
                    .build();
            Call okCall = client.newCall(request);
            try {
                Response response = okCall.execute();
                // Any other status closes the body and falls through to false.
                if (response.code() == 200) {
                    InputStream stream = null;
                    OutputStream output = null;
                    try {
                        stream = response.body().byteStream();
                        output = new FileOutputStream(filePath);
                        byte[] buffer = new byte[4096];
                        // OkHttp reports -1 when the length is unknown; the first publish lets
                        // onProgressUpdate set the bar's maximum before bytes are counted.
                        long totalSize = response.body().contentLength();
                        long writeSize = 0;
                        publishProgress(0L, totalSize);
                        int len;
                        while ((len = stream.read(buffer)) != -1) {
                            writeSize += len;
                            output.write(buffer, 0, len);
                            publishProgress(writeSize, totalSize);
                            // Checked after every buffer, so a cancel stops within one read; the
                            // partly written file is left on disk.
                            if(asyncDownloader.isCancelled()){
                               return false;
                            }
                        }
                        // Only a complete download counts as success
                        if (totalSize < 0 || writeSize == totalSize) {
                            // Example: with a length of 10000, a stream that ends after 8192 bytes
                            // skips this return and the method falls through to false; with an
                            // unknown length of -1 any end of stream counts.
                            return true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();

                    } finally {
                        // This finally runs even after return true; if closing or flushing throws,
                        // that IOException replaces the return and the outer catch leads to false.
                        if (stream != null) {
                            stream.close();
                        }
                        if (output != null) {
                            output.flush();
                            output.close();
                        }
                    }
                } else {
                    response.body().close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            // Updates queued before cancellation are dropped so the bar does not move after a
            // cancel.
            if (isCancelled()) return;
            // Values arrive as written bytes then total bytes; with a total of -1 the maximum is
            // left as it was.
            if (values[1] >= 0) downloadProgressBar.setMax(values[1].intValue());
            downloadProgressBar.setProgress(values[0].intValue());
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the main thread, so the flag and views can be changed directly.
            isDownloading = false;
            if (aBoolean) {
                setSuccessStatus(filePath);
            } else {
                getHelper().showSingleButtonDialog(R.string.download_failed, R.string.ok, new SimpleDialogClickListener() {
                    @Override
                    public void onDialogLeftBtnClick(SimpleDialogFragment fragment) {
                    }

                    @Override
                    public void onDialogRightBtnClick(SimpleDialogFragment fragment) {
                        FwDownloadActivity.this.finish();
                    }
                });
                // Only failure writes a download status here; the success path stores version,
                // memo and path instead.
                FirmwareManager.getInstance().setCameraDownloadStatus(lastCameraSN, false);
            }
        }

    }
}
