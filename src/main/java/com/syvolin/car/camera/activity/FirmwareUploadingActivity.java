/*
 * Runs the last stage of a camera firmware update. It decompresses the firmware file at the path
 * FirmwareManager gives, posts it to the camera as a multipart HTTP upload with a progress ring,
 * sends the upgrade command, and then counts down while the camera reboots. onResume starts
 * doUpload, whose background task fills the shared uploadFile and hands off to doPostUploadFile on
 * the main thread. A 201 response leads to doUpgrade, and the camera's command results reach
 * checkPower through the event bus. A status-10 result starts a one-second Timer countdown that
 * setUpdateSuccess ends; failures go through dialogs that retry once, send a mode change, or open
 * a FAQ page.
 */
package com.syvolin.car.camera.activity;

import com.syvolin.car.camera.base.Constants;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.car.camera.event.UploadFWSuccessEvent;
import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FirmwareManager;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.car.camera.utils.CameraLiftHelper;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.GZipUtils;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.car.camera.utils.NetWorkSwitchHelper;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.UmengStatistic;
import com.syvolin.car.camera.utils.WifiCommandHelper;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.RoundProgressBar;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 上传升级文件页
 */
public class FirmwareUploadingActivity extends BaseToolbarActivity {
    /**
     * Opened in an in-app web view after a successful network switch, or handed to an external
     * viewer through ACTION_VIEW when the switch fails.
     */
    private static final String FAQ_UPLOAD_FW_URL = "https://car-web.example/faq/59";
    /**
     * Written by doUpload's background task and read by doPostUploadFile for both the multipart
     * filename and the byte count; the upload starts only if it is non-null and exists on disk.
     */
    File uploadFile;
    private RoundProgressBar roundProgressBar;
    private RelativeLayout rlUpdateError;
    private TextView tvUploadSize;
    private TextView tvUploading;
    private TextView tvUploading2;
    private TextView tvUploading3;
    private ImageView ivInProgress;
    private TextView btnBackHome;

    /**
     * Replaced on every doUpload call and cancelled in onDestroy.
     */
    private AsyncTask<String, Integer, Integer> downloadTask;
    /**
     * Also a guard: doUpload's onPostExecute starts an upload only while this is null, so repeated
     * resumes don't post the file twice; the retry path clears it so that a new upload can start.
     */
    private AsyncTask<String, Long, Integer> uploadTask;

    /**
     * Divisor for the percentage text; with the default 100, setProgressBar(37) shows "37%".
     */
    private int max = 100; // 最大进度
    private int progress = 0; // 当前进度
    private String fwFilepath;//升级文件路径

    private boolean isFailure = false;
    /**
     * True until the user accepts the first retry; after that, any failure offers the
     * network-switch route instead of another retry.
     */
    private boolean isFirstFailure = true;//首次失败
    private NetWorkSwitchHelper netWorkSwitchHelper;//切换网络帮助类
    /**
     * A cancelled Timer can't be reused, so once setUpdateSuccess or onDestroy cancels it, a later
     * schedule call throws and setUploadSuccess swallows the exception.
     */
    private Timer timer = new Timer();
    /**
     * Set by the bus event; the countdown finishes on its own only once this is true and timeCount
     * has run out.
     */
    private boolean isWifiDisconnect = false;
    /**
     * Seconds left on the countdown; decremented once per tick and keeps going below zero while
     * waiting for the Wi-Fi to drop.
     */
    private int timeCount = 120;
    /**
     * Cleared by setUpdateSuccess so that a tick already queued on the UI thread can't overwrite
     * the back-home text.
     */
    private boolean isShowBtn = true;

    private ConnectivityManager connectivityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_upload_fw);
        // Registration here and unregistration in onDestroy bound the period in which checkPower
        // and onWifiDisConnectedEvent receive events.
        BusUtil.register(this);
        hideTitleBar(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        btnBackHome = (TextView) findViewById(R.id.btnBackHome);
        tvUploadSize = (TextView) findViewById(R.id.tvUploadSize);
        tvUploading = (TextView) findViewById(R.id.tvUploading);
        tvUploading2 = (TextView) findViewById(R.id.tvUploading2);
        tvUploading3 = (TextView) findViewById(R.id.tvUploading3);
        ivInProgress = (ImageView) findViewById(R.id.ivInProgress);
        roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        rlUpdateError = (RelativeLayout) findViewById(R.id.rlUpdateError);

        // Shows the starting value, 0 * 100 / 100 = "0%", before any progress arrives.
        tvUploadSize.setText(String.format(getString(R.string.upload_size), (progress * 100 / max) + "%"));

        btnBackHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setUploadSuccess shows this button disabled and only setUpdateSuccess enables
                // it, so a click here comes after the countdown has ended.
                BusUtil.postEvent(new UploadFWSuccessEvent());
                finish();
            }
        });

        rlUpdateError.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new helper on each click, unlike showSwitchDialog, which reuses the
                // netWorkSwitchHelper field.
                NetWorkSwitchHelper mNetWorkSwitchHelper = new NetWorkSwitchHelper(FirmwareUploadingActivity.this);
                mNetWorkSwitchHelper.doSwitchNetworkDefault(new NetWorkSwitchHelper.SwitchNetworkListener() {
                    @Override
                    public void onSwitchNetworkStart() {

                    }

                    @Override
                    public void onSwitchNetworkSuccess() {
                        // The locale string, such as "en_US", is used as it is, unless
                        // URLHttpClient.isCn replaces it with "zh_cn".
                        String lang = Locale.getDefault().toString();
                        if (URLHttpClient.isCn) {
                            lang = "zh_cn";
                        }
                        String url = URLHttpClient.FAQ_URL + "faqType/onoff/list/" + lang;
                        WebViewActivity.launch(FirmwareUploadingActivity.this, FirmwareUploadingActivity.this.getString(R.string.title_firmware_upgrade), url);
                        FirmwareUploadingActivity.this.finish();
                    }

                    @Override
                    public void onSwitchNetworkCancel() {

                    }

                    @Override
                    public void onSwitchNetworkFail() {

                    }
                });
            }

        });

        // The path depends on the value Setting holds under "3037"; the same value is passed
        // whenever download or update status is written in this class.
        fwFilepath = FirmwareManager.getInstance().getCameraFWDownloadPath(Setting.getInstance().get("3037"));
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later, binds the whole process's traffic to the network WifiHelper
            // returns, so the upload and the commands go over it; onPause clears the binding.
            connectivityManager.bindProcessToNetwork(WifiHelper.getInstance().getPinnedNetwork());
        }
        // Runs on every resume, so decompression is repeated each time; the uploadTask check in
        // onPostExecute keeps the upload to one.
        doUpload();
    }

    @Override
    protected void onPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Passing null releases the binding, so the process falls back to the default network.
            connectivityManager.bindProcessToNetwork(null);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        //destroy异步任务
        if (downloadTask != null && !downloadTask.isCancelled()) {
            // A task cancelled this way gets onCancelled instead of onPostExecute, so no upload or
            // dialog starts after the activity is gone.
            downloadTask.cancel(true);
        }
        if (uploadTask != null && !uploadTask.isCancelled()) {
            uploadTask.cancel(true);
        }
        timer.cancel();
        BusUtil.unregister(this);
        super.onDestroy();
    }

    /**
     * 设置上传最大值
     *
     * @param max
     */
    public void setMax(int max) {
        if (roundProgressBar != null) {
            roundProgressBar.setMax(max);
        }
    }

    /**
     * 设置上传进度
     *
     * @param progress
     */
    public void setProgressBar(int progress) {
        // Fed percent values from the upload task; for example, 50 sets the ring to 50 and the
        // text to 50 * 100 / 100 = "50%".
        if (roundProgressBar != null) {
            roundProgressBar.setProgress(progress);
            tvUploadSize.setText(String.format(getString(R.string.upload_size), (progress * 100 / max) + "%"));
        }
    }

    public void setUploadSuccess() {
        try {
            // Runs the countdown task at once and then every 1000 ms. A second call, or one after
            // the timer was cancelled, throws IllegalStateException, which is caught so the screen
            // still switches to the rebooting state.
            timer.schedule(task, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvUploading.setText(R.string.uploaded_text_first);
        tvUploading2.setText(R.string.uploaded_text_second);
        tvUploading3.setVisibility(View.VISIBLE);
        ivInProgress.setImageResource(R.drawable.ic_upload_loop);
        tvUploadSize.setText(R.string.upload_success_reboot);
        btnBackHome.setVisibility(View.VISIBLE);
        // Shown but disabled, so the user can't leave until setUpdateSuccess enables it.
        btnBackHome.setEnabled(false);
    }

    private void doUpload() {
        // Decompression runs off the main thread; -1 is the only progress value used, and it
        // brings up the missing-file dialog on the main thread.
        downloadTask = new AsyncTask<String, Integer, Integer>() {

            @Override
            protected Integer doInBackground(String... params) {
                try {
                    File file = new File(fwFilepath);
                    if (file.exists()) {
                        // If decompression throws, uploadFile stays null, onPostExecute starts
                        // no upload and the catch shows the missing-file dialog.
                        uploadFile = GZipUtils.decompress(file, false);
                    } else {
                        // Makes onProgressUpdate show a dialog whose two buttons both finish the
                        // activity; the download status for the "3037" value is then set to false.
                        publishProgress(-1);
                        //更新网络升级升级状态
                        FirmwareManager.getInstance().setCameraDownloadStatus(Setting.getInstance().get("3037"), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    publishProgress(-1);
                }

                // The result isn't used; onPostExecute checks uploadFile instead.
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                if (values[0] == -1) {
                    getHelper().showDialog(R.string.fw_deleted, R.string.wait_moment, R.string.download_now, new SimpleDialogClickListener() {

                        @Override
                        public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                            FirmwareUploadingActivity.this.finish();
                        }

                        @Override
                        public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                            FirmwareUploadingActivity.this.finish();
                        }
                    });
                }
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // Requires that decompression produced a file, that it exists, and that no upload
                // was started yet; on a later resume uploadTask is already set, so nothing
                // happens.
                if (uploadFile != null && uploadFile.exists() && uploadTask == null) {
                    doPostUploadFile();
                }
            }
        }.execute();
    }

    private void doUpgrade() {
    	// Sends command "3013" on an IO thread and handles the result on the main thread; success
    	// is only logged, while an error shows the failure dialog.
    	Subscription s = Observable.just(new WiFiCommand("3013"))
                .map(cmd -> CameraLiftHelper.getCmdResult(cmd))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    //发送了升级指令
                    L.d("发送升级指令成功～～～");
                }, throwable -> {
                    showUpgradeFailureDialog();
                });
        addSubscription(s);
    }

    private void showUpgradeFailureDialog() {
        getHelper().showSingleButtonDialog(R.string.upgrade_failure, R.string.ok, new SimpleDialogClickListener() {
            @Override
            public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {

            }

            @Override
            public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                // Posts the same event as the back-home button before closing.
                BusUtil.postEvent(new UploadFWSuccessEvent());
                FirmwareUploadingActivity.this.finish();
            }
        });
    }

    @Subscribe
    public void checkPower(CarCameraCmdEvent carCameraCmdEvent) {
        CmdResult cmdResult = carCameraCmdEvent.getCmdResult();
        L.d("checkpower carCameraCmdEvent" + cmdResult.status);
        // Status 10 switches to the rebooting countdown and records download status false and
        // update status true for the "3037" value.
        if (cmdResult.status == 10) {
            setUploadSuccess();
            //更新网络升级升级状态
            FirmwareManager.getInstance().setCameraDownloadStatus(Setting.getInstance().get("3037"), false);
            //更新本地升级状态
            FirmwareManager.getInstance().setCameraUpdateStatus(Setting.getInstance().get("3037"), true);
        } else if (cmdResult.status == -29) {
            // Status -29 shows a two-button dialog: left closes the screen, right sends the
            // upgrade command again through doUpgrade.
            getHelper().showDialog(R.string.please_connect_power, R.string.cancel, R.string.ok, new SimpleDialogClickListener() {

                @Override
                public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                    FirmwareUploadingActivity.this.finish();
                }

                @Override
                public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                    doUpgrade();
                }
            });
        } else if (cmdResult.status == 11) { //摄像头还处于升级状态
            // Status 11 waits 5000 ms and then ends the wait as the countdown would, whether or
            // not the countdown was ever started.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setUpdateSuccess();
                }
            }, 5000);
        }
    }

    /**
     * Scheduled by setUploadSuccess at a 1000 ms period; each tick moves its work to the UI
     * thread, because it touches views and the state fields the main thread also changes.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            FirmwareUploadingActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Trace: ticks 0 to 119 show 120s down to 1s; from tick 120 on, timeCount is 0
                    // or less, so the screen ends if the Wi-Fi has dropped and otherwise shows the
                    // wait text and the error layout.
                    if (timeCount < 1 && isWifiDisconnect) {
                        setUpdateSuccess();
                    } else {
                        if (isShowBtn) {
                            if (timeCount < 1) {
                                String waitUpdateStr = getString(R.string.wait_update);
                                btnBackHome.setText(waitUpdateStr);
                                rlUpdateError.setVisibility(View.VISIBLE);
                            } else {
                                String timeStr = getString(R.string.wait_update_time);
                                String waitUpdateStr = getString(R.string.wait_update);
                                waitUpdateStr += timeStr;
                                // The second string carries an "XX" placeholder; with timeCount 45
                                // it becomes "45s".
                                waitUpdateStr = waitUpdateStr.replace("XX", timeCount + "s");
                                btnBackHome.setText(waitUpdateStr);
                            }
                        }
                    }

                    // Decremented after the checks, so the first tick still sees 120.
                    timeCount--;

                }


            });
        }
    };

    @Subscribe
    public void onWifiDisConnectedEvent(CameraWifiDisconnectedEvent event) {
        // Only sets a flag; the next tick with timeCount below 1 acts on it.
        isWifiDisconnect = true;

    }

    private void doUploadFile() {
        CameraLiftHelper.uploadFileToCamera(uploadFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progressValue -> setProgressBar(progressValue),
                        t -> uploadError(t),
                        () -> uploadSuccess());
    }

    /**
     * Reports FW_UP with the server firmware version recorded for the last connected camera, then
     * sends the upgrade command.
     */
    final void uploadSuccess() {
        String lastCameraSN = ConfigPreferenceUtil.getInstance().getLastConnectCameraSN();
        String firmwareCode = FirmwareManager.getInstance().getCameraServerVersion(lastCameraSN);
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("version", firmwareCode);
        UmengStatistic.onUMengEvent(FirmwareUploadingActivity.this, "FW_UP", mapData);
        doUpgrade();
    }

    final void uploadError(Throwable t) {
        //失败的原因如果是wifi没连上，直接返回前页
        isFailure = true;
        if (isFirstFailure) {
            if (!WifiHelper.getInstance().isCameraWifiConnected(FirmwareUploadingActivity.this)) {
                getHelper().showSingleButtonDialog(R.string.wifi_disconnected, R.string.ok, new SimpleDialogClickListener() {
                    @Override
                    public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {

                    }

                    @Override
                    public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                        FirmwareUploadingActivity.this.finish();
                    }
                });
            } else {
                getHelper().showDialog(R.string.upload_failure_title, R.string.cancel, R.string.upload_failure_right_1, new SimpleDialogClickListener() {
                    @Override
                    public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                        changeMode();
                        FirmwareUploadingActivity.this.finish();
                    }

                    @Override
                    public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                        isFailure = false;
                        isFirstFailure = false;
                        setProgressBar(0);
                        doUpload();
                    }
                });
            }
        } else {
            getHelper().showDialogWithTitle(R.string.upload_failure_title,
                    R.string.upload_failure_message,
                    R.string.cancel, R.string.upload_failure_right_2,
                    new SimpleDialogClickListener() {
                        @Override
                        public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                            changeMode();
                            FirmwareUploadingActivity.this.finish();
                        }

                        @Override
                        public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                            showSwitchDialog();
                        }
                    });
        }
    }

    private void doPostUploadFile() {
        // Start time for the duration bucket reported after a successful upload.
        final long startTimestamp = new Date().getTime();
        uploadTask = new AsyncTask<String, Long, Integer>() {
            @Override
            protected Integer doInBackground(String... params) {
                // 定义数据分隔线
                String end = "\r\n";
                String twoHyphens = "--";
                // Boundary marker shared by the Content-Type header and the two body delimiters.
                String boundary = "*****";

                StringBuffer buffer = new StringBuffer();

                URL url;
                Integer responseCode = 0;
                HttpURLConnection con = null;
                DataOutputStream dos = null;
                FileInputStream fis = null;
                try {
                    url = new URL(Constants.local("http://192.168.1.254/"));
                    con = (HttpURLConnection) url.openConnection();

                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setUseCaches(false); // Post 请求不能使用缓存

                    // Multipart header for the single file part; the blank line from the two line
                    // ends separates it from the file bytes.
                    String sb = twoHyphens + boundary + end +
                            "Content-Disposition: form-data; "
                            + "name=\"uploadFile\";filename=\""
                            + uploadFile.getName() + "\"" + end + end;
                    String sbEnd = end +
                            twoHyphens + boundary + twoHyphens + end;

                    // 设置传送的method=POST
                    con.setRequestMethod("POST");
                    // writeBytes writes one byte per char, so the string lengths equal their byte
                    // counts. Example: "fw.bin" gives a 74 + 6 = 80 char header and a 13 char
                    // trailer, so a 1,000,000 byte file gives 1,000,093. The body written must
                    // match this exactly, or HttpURLConnection throws.
                    int fixedLength = (int) (uploadFile.length() + sb.length()
                            + sbEnd.length());
                    // Streams the body without buffering the whole file in memory.
                    con.setFixedLengthStreamingMode(fixedLength);
                    con.setRequestProperty("Connection", "Keep-Alive");
                    con.setRequestProperty("Charset", "UTF-8");//发送参数编码方式设置UTF-8
                    // 设置边界
                    con.setRequestProperty("Content-Type",
                            "multipart/form-data;boundary=" + boundary);

                    //写内容，请求正文信息
                    dos = new DataOutputStream(con
                            .getOutputStream());
                    dos.writeBytes(sb);
                    fis = new FileInputStream(uploadFile);
                    byte[] buf = new byte[10240];
                    long beWriten = 0;
                    long totalSize = uploadFile.length();
                    int len = -1;

                    // 循环读取文件并写入，同时上报进度
                    while ((len = fis.read(buf)) != -1) {
                        dos.write(buf, 0, len);
                        beWriten = beWriten + len;
                        dos.flush();
                        // Percent of file bytes sent: for 20480 bytes in total, the first
                        // 10240-byte chunk gives 100 * 10240 / 20480 = 50. An empty file never
                        // enters the loop, so there is no division by zero.
                        publishProgress((100 * beWriten / totalSize));
                    }
                    dos.writeBytes(sbEnd);
                    dos.flush();

                    fis.close();
                    dos.close();
                    // Completes the request and opens the response. For error statuses
                    // HttpURLConnection throws here, so those end in the catch as -1.
                    con.getInputStream();

                    responseCode = con.getResponseCode();
                    con.disconnect();
                } catch (Exception e) {
                    // Closes what was opened without letting a second exception escape, before the
                    // failure code is set.
                    closeQuietly(fis);
                    closeQuietly(dos);
                    if (con != null) {
                        con.disconnect();
                    }
                    // Any exception maps to -1, which onPostExecute treats like any non-201
                    // status.
                    responseCode = -1;
                    e.printStackTrace();
                }

                return responseCode;
            }

            @Override
            protected void onPostExecute(Integer reponseCode) {
                super.onPostExecute(reponseCode);
                HashMap<String, String> uDataMap = new HashMap();
                // Only 201 counts as success; every other code, 200 included, takes the failure
                // branch.
                if (reponseCode == 201) {//上传成功
                    String lastCameraSN = ConfigPreferenceUtil.getInstance().getLastConnectCameraSN();
                    String firmwareCode = FirmwareManager.getInstance().getCameraServerVersion(lastCameraSN);
                    HashMap<String, String> mapData = new HashMap<>();
                    mapData.put("version", firmwareCode);
                    UmengStatistic.onUMengEvent(FirmwareUploadingActivity.this, "FW_UP", mapData);

                    uDataMap.put("result", "success");
                    // FwUploadNotice is reported twice on success: first with only the result,
                    // then with the same map plus the duration.
                    UmengStatistic.onUMengEvent(FirmwareUploadingActivity.this, "FwUploadNotice", uDataMap);
                    //计算上传时间
                    long currentTimestamp = new Date().getTime();
                    // Whole seconds are sorted into buckets; for example, 75 s gives "60_90". A
                    // negative difference keeps the "0_30" default.
                    long diffTimestamp = (currentTimestamp - startTimestamp) / 1000;
                    String durationValue = "0_30";
                    if (diffTimestamp >= 0 && diffTimestamp < 30) {
                        durationValue = "0_30";
                    } else if (diffTimestamp >= 30 && diffTimestamp < 60) {
                        durationValue = "30_60";
                    } else if (diffTimestamp >= 60 && diffTimestamp < 90) {
                        durationValue = "60_90";
                    } else if (diffTimestamp >= 90 && diffTimestamp < 120) {
                        durationValue = "90_120";
                    } else if (diffTimestamp >= 120 && diffTimestamp < 180) {
                        durationValue = "120_180";
                    } else if (diffTimestamp >= 180) {
                        durationValue = "180_";
                    }
                    uDataMap.put("duration", durationValue);

                    UmengStatistic.onUMengEvent(FirmwareUploadingActivity.this, "FwUploadNotice", uDataMap);
                    doUpgrade();
                } else {//上传失败
                    isFailure = true;
                    uDataMap.put("result", "fail");
                    UmengStatistic.onUMengEvent(FirmwareUploadingActivity.this, "FwUploadNotice", uDataMap);
                    // First failure: if the camera Wi-Fi is down, the only choice is to close;
                    // otherwise the dialog offers cancel, with a mode change, or retry.
                    if (isFirstFailure) {
                        if (!WifiHelper.getInstance().isCameraWifiConnected(FirmwareUploadingActivity.this)) {

                            getHelper().showSingleButtonDialog(R.string.wifi_disconnected, R.string.ok, new SimpleDialogClickListener() {
                                @Override
                                public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {

                                }

                                @Override
                                public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                                    FirmwareUploadingActivity.this.finish();
                                }
                            });
                        } else {
                            getHelper().showDialog(R.string.upload_failure_title, R.string.cancel, R.string.upload_failure_right_1, new SimpleDialogClickListener() {
                                @Override
                                public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                                    changeMode();
                                    FirmwareUploadingActivity.this.finish();
                                }

                                @Override
                                public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                                    // Resets state so that the next failure takes the
                                    // second-failure branch and the ring starts again from 0%.
                                    isFailure = false;
                                    isFirstFailure = false;
                                    setProgressBar(0);
                                    // 清除上次的上传任务，重试时才会重新上传
                                    uploadTask = null;
                                    doUpload();
                                }
                            });
                        }
                    } else {
                        // Any failure after a retry offers cancel, with a mode change, or the
                        // network-switch route to the FAQ.
                        getHelper().showDialogWithTitle(R.string.upload_failure_title,
                                R.string.upload_failure_message,
                                R.string.cancel, R.string.upload_failure_right_2,
                                new SimpleDialogClickListener() {
                                    @Override
                                    public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                                        changeMode();
                                        FirmwareUploadingActivity.this.finish();
                                    }

                                    @Override
                                    public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                                        showSwitchDialog();
                                    }
                                });
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Long... values) {
                super.onProgressUpdate(values);
                // Values are percents from publishProgress, narrowed from Long to int.
                setProgressBar(values[0].intValue());
            }
        }.execute();

    }

    private void showSwitchDialog() {
        // Created once and reused by later calls.
        if (netWorkSwitchHelper == null) {
            netWorkSwitchHelper = new NetWorkSwitchHelper(FirmwareUploadingActivity.this);
        }
        netWorkSwitchHelper.doSwitchNetworkDefault(new NetWorkSwitchHelper.SwitchNetworkListener() {
            @Override
            public void onSwitchNetworkStart() {

            }

            @Override
            public void onSwitchNetworkSuccess() {

                WebViewActivity.launch(FirmwareUploadingActivity.this, getString(R.string.upload_firmware_sd), FAQ_UPLOAD_FW_URL);
                FirmwareUploadingActivity.this.finish();
            }

            @Override
            public void onSwitchNetworkCancel() {

            }

            @Override
            public void onSwitchNetworkFail() {
                // Opens the FAQ in an external viewer; an exception, such as no app handling the
                // intent, is printed, and the activity finishes either way.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(FAQ_UPLOAD_FW_URL);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                FirmwareUploadingActivity.this.finish();
            }
        });
    }

    /**
     * APP退出产品模式
     */
    private void changeMode() {
    	// Sends the mode-change command for mode "2". Only on a result does it record
    	// mode "2" locally. An error is only printed.
    	Subscription s = Observable.just(WifiCommandHelper.getModeChangeCommand("2"))
                .map(cmd -> CameraLiftHelper.getCmdResult(cmd))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmdResult -> {
                    CameraStateUtil.getInstance().currentCameraMode = "2";
                }, throwable -> throwable.printStackTrace());
        addSubscription(s);
    }

    /**
     * The back key does nothing, so the screen closes only through its dialogs and the back-home
     * button.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * A null argument is ignored, and an IOException from close is swallowed so it can't hide the
     * exception being handled.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void setUpdateSuccess() {
        // Cancelling stops later ticks; clearing isShowBtn covers a tick already queued on the UI
        // thread.
        timer.cancel();
        isShowBtn = false;

        WifiHelper.getInstance().disconnectCameraWifi();
        String waitUpdateStr = getString(R.string.back_home);
        btnBackHome.setText(waitUpdateStr);
        // Enabling the button is the only exit from the finished state, since the back key is
        // ignored.
        btnBackHome.setEnabled(true);
    }
}
