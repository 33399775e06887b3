/*
 * Walks the user through joining a camera's Wi-Fi hotspot and checks that the camera answers
 * before opening the album screen. A ViewFlipper holds three pages (intro or error, loading or
 * success, and the hotspot list), and each step switches between them by index. The Next button
 * asks for Wi-Fi permissions, scans with timed retries, then shows the hotspot list, which
 * refreshes every two seconds; picking a hotspot either joins it at once or asks for a password
 * first. A ConnectMirrorWifiEvent from the bus reports the join, and on success the camera's
 * version endpoint is polled; its answer leads to MirrorAlbumActivity, the firmware page or the
 * error page. Handler callbacks, the Wi-Fi broadcast receiver and the dialogs all share
 * mCameraWifi and the displayed page, and onDestroy tears them all down.
 */
package com.syvolin.car.camera.activity;

import android.Manifest;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.WifiListAdapter;
import com.syvolin.car.camera.event.ConnectMirrorWifiEvent;
import com.syvolin.car.camera.fragment.InputWifiPasswordFragment;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.VersionModel;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAlbumSourceData;
import com.syvolin.car.camera.utils.WifiAdmin;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import rx.Subscriber;

/**
 * Runs on the main thread: every delayed step goes through mHandler, which is created on the UI
 * thread, so the runnables and the receiver touch the views without extra locking.
 */
public class ConnectMirrorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

  /**
   * Seconds between refreshes of the hotspot list; it is multiplied by 1000 when posted.
   */
  private static final int UPDATE_WIFI_INTERVAL = 2;
  /**
   * Seconds to wait after starting a join before CheckConnectStatusRunnable may switch to the
   * error page.
   */
  private static final int CHECK_CONNECTING_STATUS_INTERVAL = 40;

  @BindView(R.id.vvGuide)
  VideoView vvGuide;
  @BindView(R.id.ivScanWifiTop)
  ImageView ivScanWifiTop;
  @BindView(R.id.vfContainer)
  ViewFlipper vfContainer;

  /**
   * Opens Wi-Fi, starts scans, reads the current BSSID, and looks up or forgets saved network
   * configurations.
   */
  WifiAdmin mWifiAdmin;

  private TextView tvContentSecond;
  private TextView tvContentFirst;
  private TextView tvSubContent;

  private ImageView ivConnectAnim;
  private Button btnNext;

  /**
   * Last list returned by getYiWifiList; onItemClick indexes it by list position, so it must stay
   * in step with the adapter's data, and each refresh replaces it.
   */
  private List<ScanResult> scanResults;
  /**
   * The hotspot the user picked. It stays null until an item is clicked, which is why the
   * receiver, the password dialog and startConnectWIFIAndCamera check it first.
   */
  private CameraWifi mCameraWifi;

  private WifiStateReceiver mWifiStateReceiver;
  private WifiListAdapter mWifiListAdapter;
  private InputWifiPasswordFragment mInputWifiPasswordFragment;
  private CheckConnectStatusRunnable mCheckConnectStatusRunnable;
  private StartScanRunnable mStartScanRunable;

  /**
   * Known devices, used to match a scanned BSSID and to decide whether a password must be asked
   * for.
   */
  private List<CameraDevice> localDevices = new ArrayList<>();
  private ListView mWifiListView;
  /**
   * False while the camera's firmware is known to be too old; closeActivity then also drops the
   * camera's Wi-Fi. Only the success path sets it back to true.
   */
  private boolean versionIsRight = true;
  private Handler mHandler = new Handler();
  /**
   * Template request created once; each poll enqueues a clone, because a Retrofit Call can be
   * executed only once. onDestroy cancels both.
   */
  private Call<VersionModel> mCheckNetConnectCall;
  private Call<VersionModel> mCheckNetConnectCloneCall;

  /**
   * Indices into vfContainer; they match the order of the addView calls in onCreate.
   */
  private static final int FIRST_OR_ERROR_PAGE = 0;
  private static final int LOADING_SUCCESS_PAGE = 1;
  private static final int WIFI_SELECT_PAGE = 2;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ScreenUtil.makeStatusBarTransparent(this, true);
    setContentView(R.layout.activity_connect_mirror);
    ButterKnife.bind(this);

    BusUtil.register(this);

    // Registered before any step can start a join, so no supplicant change during the flow is
    // missed; it is unregistered in onDestroy.
    mWifiStateReceiver = new WifiStateReceiver();
    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
    filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    filter.setPriority(Integer.MAX_VALUE);
    registerReceiver(mWifiStateReceiver, filter);

    mWifiAdmin = new WifiAdmin(ConnectMirrorActivity.this);

    // With no extra the default is true, which gives the normal scan flow.
    versionIsRight = getIntent().getBooleanExtra("versionIsRight", true);

    localDevices = CameraDeviceManager.getInstance().getLocalDeviceList();

    CameraDevice device = CameraDeviceManager.getInstance().getCurrentDevice();
    // The device type picks both the guide video and the header image shown once scanning starts.
    if (device.isC18()) {
      vvGuide.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.guide_c18));
      ivScanWifiTop.setImageResource(R.drawable.scan_wifi_top_bg_c18);
    } else {
      vvGuide.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.guide));
      ivScanWifiTop.setImageResource(R.drawable.scan_wifi_top_bg);
    }

    vvGuide.start();
    // Restarting on completion makes the guide video loop until the scan page hides it.
    vvGuide.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        vvGuide.start();
      }
    });


    // The labels and button found here are shared by the intro, scan-failure, error and firmware
    // pages; later methods only rewrite their text.
    View firstOrErrorView = getLayoutInflater().inflate(R.layout.wifi_scan_first_layout, null);
    tvContentFirst = (TextView) firstOrErrorView.findViewById(R.id.tvContent);
    tvSubContent = (TextView) firstOrErrorView.findViewById(R.id.tvSubContent);
    btnNext = (Button) firstOrErrorView.findViewById(R.id.btnNext);
    btnNext.setText(R.string.yi_user_btn_next);
    btnNext.setOnClickListener(this);
    tvContentFirst.setText(R.string.make_sure_wifi_open);
    tvSubContent.setText(R.string.close_web_tip);
    tvSubContent.setVisibility(View.VISIBLE);
    tvSubContent.setTextSize(13);

    View sencondOrSucView = getLayoutInflater().inflate(R.layout.wifi_connect_layout, null);
    tvContentSecond = (TextView) sencondOrSucView.findViewById(R.id.tvContent);
    ivConnectAnim = (ImageView) sencondOrSucView.findViewById(R.id.ivConnectAnim);
    tvContentSecond.setText(R.string.scanning_wifi);

    View wifiListView = getLayoutInflater().inflate(R.layout.wifi_list_layout, null);
    mWifiListView = (ListView) wifiListView.findViewById(R.id.wifiListView);
    mWifiListView.setOnItemClickListener(this);

    vfContainer.addView(firstOrErrorView);
    vfContainer.addView(sencondOrSucView);
    vfContainer.addView(wifiListView);


    // The firmware page opens at once only when the version was flagged wrong and the phone is
    // already on the mirror's Wi-Fi; otherwise the intro page shows.
    if (!versionIsRight && WifiHelper.getInstance().isMirrorWifiConnected()) {
      firmwareNeedUpdatePage();
    } else {
      vfContainer.setDisplayedChild(FIRST_OR_ERROR_PAGE);
    }
  }

  /**
   * The body is empty and super is not called, so nothing is written to outState.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
  }

  @Override
  protected void onResume() {
    super.onResume();
    vvGuide.resume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    vvGuide.pause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    vvGuide.stopPlayback();
    // Cancelling stops pending polls; onFailure sees the cancelled call and returns without
    // posting a retry.
    if (mCheckNetConnectCall != null && !mCheckNetConnectCall.isCanceled()) {
      mCheckNetConnectCall.cancel();
    }
    if (mCheckNetConnectCloneCall != null) {
      mCheckNetConnectCloneCall.cancel();
    }

    // All four delayed tasks are removed so none of them touches views after the activity is gone.
    mHandler.removeCallbacks(mStartScanRunable);
    mHandler.removeCallbacks(mUpdateWifiRunnable);
    mHandler.removeCallbacks(mCheckConnectStatusRunnable);
    mHandler.removeCallbacks(mCheckNetConnectRunnable);

    unregisterReceiver(mWifiStateReceiver);

    BusUtil.unregister(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnNext: {
        // The same button serves every page, so its label picks the action: next, scan again and
        // retry all restart the scan, and close leaves and drops the camera's Wi-Fi.
        if (((Button) v).getText().equals(getString(R.string.yi_user_btn_next)) || ((Button) v).getText().equals(getString(R.string.scan_again)) || ((Button) v).getText().equals(getString(R.string.retry))) {
          showConnectLoading(true);
          vfContainer.setDisplayedChild(LOADING_SUCCESS_PAGE);
          ivScanWifiTop.setVisibility(View.VISIBLE);
          vvGuide.setVisibility(View.GONE);

          RxPermissions rxPermissions = new RxPermissions(ConnectMirrorActivity.this);
          // The search starts only when the permissions are granted; if they are denied, the
          // loading page stays up and nothing else runs.
          rxPermissions.request(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE)
              .subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                  if (aBoolean) {
                    startSerching();
                  }
                }
              });
        } else if (((Button) v).getText().equals(getString(R.string.close))) {
          onBackPressed();
          WifiHelper.getInstance().disconnectCameraWifi();
        }
      }
      break;

    }
  }

  /**
   * Turns Wi-Fi on, starts a scan and checks the results 2 s later. Each call builds a new
   * StartScanRunnable, so the attempt count starts again from zero.
   */
  private void startSerching() {
    vfContainer.setDisplayedChild(1);
    mWifiAdmin.openWifi();
    mWifiAdmin.startScan();
    mStartScanRunable = new StartScanRunnable();
    mHandler.postDelayed(mStartScanRunable, 2000);
  }

  /**
   * Stops the list refresh before connecting, so scanResults is not replaced during the join.
   * Hotspots that isUserWifi recognises join straight away; any other hotspot asks for a password
   * first.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    ScanResult result = scanResults.get(position);

    if (mHandler != null) {
      mHandler.removeCallbacks(mUpdateWifiRunnable);
    }

    mCameraWifi = getCameraWifi(result);

    if (WifiHelper.getInstance().isUserWifi(result, localDevices)) {
      startConnectWIFIAndCamera();
    } else {
      showInputPasswordDialog();
    }

  }

  /**
   * The camera's Wi-Fi is dropped only in the firmware-too-old case, so the phone does not stay on
   * a camera it cannot use.
   */
  public void closeActivity(View view) {
    if (!versionIsRight && WifiHelper.getInstance().isMirrorWifiConnected()) {
      WifiHelper.getInstance().disconnectCameraWifi();
    }
    finish();
    overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
  }

  /**
   * The count lives on the instance, and the same instance is reposted, so it keeps rising across
   * attempts until startSerching makes a new one.
   */
  private class StartScanRunnable implements Runnable {
    private int count = 0;

    @Override
    public void run() {
      count++;
      L.d("count=" + count);
      startScan(count);
    }
  }

  /**
   * With results, it fills the list page and schedules the refresh. With none, it retries every
   * 500 ms while count is below 10. Example: the first check runs at 2000 ms with count 1, and the
   * tenth runs at 2000 + 9 × 500 = 6500 ms and shows the scan-failure page.
   */
  private void startScan(int count) {
    scanResults = WifiHelper.getInstance().getYiWifiList();
    if (scanResults.size() > 0) {
      mWifiListAdapter = new WifiListAdapter(ConnectMirrorActivity.this, scanResults, localDevices);
      mWifiListView.setAdapter(mWifiListAdapter);

      vfContainer.setDisplayedChild(2);


      mHandler.postDelayed(mUpdateWifiRunnable, UPDATE_WIFI_INTERVAL * 1000);
    } else if (count < 10) {
      mHandler.postDelayed(mStartScanRunable, 500);
    } else {
      tvContentFirst.setText(R.string.scan_failure);
      tvSubContent.setText(R.string.sub_make_sure_wifi_open);
      tvSubContent.setVisibility(View.VISIBLE);
      tvSubContent.setTextSize(14);
      btnNext.setText(R.string.scan_again);
      vfContainer.setDisplayedChild(0);
    }
  }

  /**
   * Runs only while the list page is displayed: it rescans, gives the latest list to the adapter
   * and reschedules itself every 2 s. When any other page is shown, it stops itself.
   */
  private Runnable mUpdateWifiRunnable = new Runnable() {
    @Override
    public void run() {
      if (vfContainer.getCurrentView() == vfContainer.getChildAt(WIFI_SELECT_PAGE)) {
        L.d("");
        // Starting a scan here keeps the system's results fresh for the next refresh cycle.
        mWifiAdmin.startScan();

        if (null != mWifiListAdapter) {
          scanResults = WifiHelper.getInstance().getYiWifiList();
          mWifiListAdapter.notifyDataSetChanged(scanResults);
        }
        mHandler.postDelayed(this, UPDATE_WIFI_INTERVAL * 1000);
      } else {
        mHandler.removeCallbacks(this);
      }
    }
  };

  /**
   * Starts the join and arms the 40 s watchdog. Removing the watchdog before posting keeps at most
   * one of them pending, even when this is called again.
   */
  public void startConnectWIFIAndCamera() {
    if (mCameraWifi != null) {
      tvContentSecond.setText(R.string.connecting);

      showConnectLoading(true);
      vfContainer.setDisplayedChild(LOADING_SUCCESS_PAGE);

      WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);

      if (null == mCheckConnectStatusRunnable) {
        mCheckConnectStatusRunnable = new CheckConnectStatusRunnable();
      }

      mHandler.removeCallbacks(mCheckConnectStatusRunnable);
      mHandler.postDelayed(mCheckConnectStatusRunnable, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
    }
  }

  /**
   * For a known BSSID, the stored device supplies the credentials; if the hotspot's SSID has
   * changed, the stored device is updated and saved first. An unknown hotspot gets a fixed default
   * password, which the password dialog replaces.
   */
  private CameraWifi getCameraWifi(ScanResult result) {
    CameraDevice cameraDevice = findCameraWifiByBSSID(result.BSSID);
    CameraWifi wifi = null;
    if (cameraDevice != null) {
      wifi = cameraDevice.toCameraWifi();
      if (!wifi.realmGet$ssid().equals(result.SSID)) {
        cameraDevice.realmSet$wifiSsid(result.SSID);
        wifi = cameraDevice.toCameraWifi();
        RealmHelper.getInstance().saveToRealm(cameraDevice);
      }
    } else {
      wifi = new CameraWifi(result.SSID, result.BSSID, "1234567890");
    }
    return wifi;
  }

  /**
   * Linear search comparing each device's MAC with the BSSID; a null BSSID or no match returns
   * null.
   */
  private CameraDevice findCameraWifiByBSSID(String bssid) {
    if (bssid != null) {
      Iterator<CameraDevice> iterator = localDevices.iterator();
      while (iterator.hasNext()) {
        CameraDevice device = iterator.next();
        if (bssid.equals(device.realmGet$deviceMac())) {
          return device;
        }
      }
    }
    return null;
  }

  /**
   * Arrives on the bus after a join attempt. Success resets the retry count and polls the camera
   * at once; failure shows the error page.
   */
  @Subscribe
  public void onConnectMirrorWifiEvent(ConnectMirrorWifiEvent event) {
    if (event.isSuccess) {
      retryCtn = 0;
      mHandler.post(mCheckNetConnectRunnable);
    } else {
      toConnectErrorPage();
    }

  }


  /**
   * Counts failed polls since the last successful join.
   */
  private int retryCtn = 0;
  private Runnable mCheckNetConnectRunnable = new Runnable() {
    @Override
    public void run() {
      if (mCheckNetConnectCall == null) {
        mCheckNetConnectCall = MirrorAlbumSourceData.getInstance().checkVersion();
      }
      mCheckNetConnectCloneCall = mCheckNetConnectCall.clone();
      mCheckNetConnectCloneCall.enqueue(new retrofit2.Callback<VersionModel>() {
        @Override
        public void onResponse(Call<VersionModel> call, Response<VersionModel> response) {
          // The API version is stored before the support check, so it is set even when the
          // firmware page follows.
          if (response.isSuccessful()) {
            VersionModel versionModel = response.body();
            MirrorAlbumSourceData.getInstance().setApiVersion(versionModel.getApiVersion());
            if (versionModel.isSupportWifiAlbum()) {
              L.d("--------真正连接热点成功");
              mHandler.removeCallbacks(mCheckNetConnectRunnable);
              tvContentSecond.setText(R.string.connect_success);
              showConnectLoading(false);
              vfContainer.setDisplayedChild(LOADING_SUCCESS_PAGE);

              versionIsRight = true;

              CameraDevice cameraDevice = CameraDeviceManager.getInstance().getCurrentDevice();

              // Copies the joined hotspot's SSID, password and BSSID onto the current device, so
              // it can be matched and joined directly next time.
              cameraDevice.realmSet$wifiSsid(mCameraWifi.realmGet$ssid());
              cameraDevice.realmSet$wifiPsw(mCameraWifi.realmGet$password());
              cameraDevice.realmSet$deviceMac(mCameraWifi.realmGet$bssid());

              // The save is asynchronous, and the album screen opens right away without waiting
              // for it.
              RealmHelper.getInstance().saveToRealmAsync(cameraDevice);

              Intent intent = new Intent(ConnectMirrorActivity.this, MirrorAlbumActivity.class);
              startActivity(intent);

              finish();
              overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
            } else {
              // The camera answered but lacks Wi-Fi album support, so the firmware page shows
              // instead.
              mHandler.removeCallbacks(mCheckNetConnectRunnable);
              firmwareNeedUpdatePage();
            }
          } else {
            // Any non-2xx reply ends polling and shows the error page.
            mHandler.removeCallbacks(mCheckNetConnectRunnable);
            toConnectErrorPage();
          }
        }

        @Override
        public void onFailure(Call<VersionModel> call, Throwable t) {
          L.e("----------------网络错误 ： " + t.getMessage());
          if (call.isCanceled()) {
            return;
          }
          // Network failures are retried every second. retryCtn is reset on each successful join,
          // so from the sixth failure on, the flow gives up only if the error page is not already
          // shown and the phone is on the mirror's network. Otherwise it keeps retrying.
          mHandler.postDelayed(mCheckNetConnectRunnable, 1000);
          retryCtn++;
          if (retryCtn > 5 && vfContainer.getDisplayedChild() != FIRST_OR_ERROR_PAGE) {
            if (WifiHelper.getInstance().isMirrorWifi(mWifiAdmin.getBSSID())) {
              mHandler.removeCallbacks(mCheckNetConnectRunnable);
              toConnectErrorPage();
            }
          }
        }
      });
    }
  };

  /**
   * Only supplicant changes lead to any action; Wi-Fi state and connectivity broadcasts are just
   * logged.
   */
  private class WifiStateReceiver extends BroadcastReceiver {
    /**
     * Stops repeated rejoin attempts: it is set when a rejoin is scheduled and cleared on the next
     * ASSOCIATING state.
     */
    boolean isConnecting = false;

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
        L.d("wifi stat: " + intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));

      } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        L.d("CONNECTIVITY_ACTION");
      } else if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        SupplicantState state = info.getSupplicantState();
        // statusText is only used for the log line below.
        String statusText;
        boolean disconnect = false;
        if (state == SupplicantState.ASSOCIATED) {
          statusText = "关联AP完成";
        } else if (state.toString().equals("AUTHENTICATING")) {
          statusText = "正在验证";
        } else if (state == SupplicantState.ASSOCIATING) {
          statusText = "正在关联AP...";
          isConnecting = false;
        } else if (state == SupplicantState.COMPLETED) {
          statusText = "已连接: " + info.getSSID();
          // Once past the first page with a hotspot chosen, finishing a connection to any other
          // network schedules a rejoin of the camera's hotspot 1 s later. Example: if the phone
          // falls back to home Wi-Fi, it is sent back to the camera once.
          if (vfContainer.getDisplayedChild() != FIRST_OR_ERROR_PAGE && !WifiHelper.getInstance().isCameraWifi(info) && mCameraWifi != null && !isConnecting) {
            isConnecting = true;
            mHandler.postDelayed(new Runnable() {
              @Override
              public void run() {
                isConnecting = true;
                WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
              }
            }, 1000);
          }
        } else if (state == SupplicantState.DISCONNECTED) {
          statusText = "已断开";
          disconnect = true;
        } else if (state == SupplicantState.DORMANT) {
          statusText = "暂停活动";
        } else if (state == SupplicantState.FOUR_WAY_HANDSHAKE) {
          statusText = "四路握手中...";
        } else if (state == SupplicantState.GROUP_HANDSHAKE) {
          statusText = "GROUP_HANDSHAKE";
        } else if (state == SupplicantState.INACTIVE) {
          statusText = "休眠中...";
        } else if (state == SupplicantState.INVALID) {
          statusText = "无效";
        } else if (state == SupplicantState.SCANNING) {
          statusText = "扫描中...";
        } else if (state == SupplicantState.UNINITIALIZED) {
          statusText = "未初始化";
        } else {
          statusText = String.valueOf(state);
        }
        Log.d("wifi", " status: " + statusText);
        // -1 when the broadcast carries no error extra.
        int errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
        // A wrong password shows up as DISCONNECTED with ERROR_AUTHENTICATING on the mirror's
        // network. The password prompt only reopens while the loading page is showing.
        if (disconnect && errorCode == WifiManager.ERROR_AUTHENTICATING && WifiHelper.getInstance().isMirrorWifi(info)) {
          L.d("wifi password error.------disconnect:" + disconnect);
          if (vfContainer.getCurrentView() == vfContainer.getChildAt(LOADING_SUCCESS_PAGE) && mCameraWifi != null) {
            toConnectErrorPage();
            showInputPasswordDialog();
          }
        }
      }
    }
  }


  /**
   * Reuses the first page as the error page and relabels the button to retry, so onClick restarts
   * the scan. Any pending version poll is removed.
   */
  private void toConnectErrorPage() {
    tvContentFirst.setText(R.string.connect_wifi_fail);
    tvSubContent.setVisibility(View.GONE);
    btnNext.setText(R.string.retry);
    vfContainer.setDisplayedChild(FIRST_OR_ERROR_PAGE);

    if (mCheckNetConnectRunnable != null) {
      mHandler.removeCallbacks(mCheckNetConnectRunnable);
    }
  }

  /**
   * A new dialog is built only when none exists or the last one is not attached, which keeps
   * repeated password errors from stacking dialogs.
   */
  private void showInputPasswordDialog() {
    if (mCameraWifi != null) {
      L.d("showInputPasswordDialog 111");
      if (mInputWifiPasswordFragment == null || !mInputWifiPasswordFragment.isAdded()) {
        L.d("showInputPasswordDialog 222");
        mInputWifiPasswordFragment = InputWifiPasswordFragment.newInstance(mCameraWifi.realmGet$ssid());
        mInputWifiPasswordFragment.setOpWifiPasswordInputListener(new InputWifiPasswordFragment.OpWifiPasswordInputListener() {
          // Cancelling the prompt ends the attempt on the error page and clears the reference, so
          // the watchdog stops postponing itself.
          public void onLeftClicked(DialogFragment paramDialogFragment) {
            toConnectErrorPage();
            mInputWifiPasswordFragment = null;
          }

          public void onRightClicked(DialogFragment paramDialogFragment, String password) {
            // Shorter passwords only show a message and keep the dialog open; WPA passphrases need
            // at least 8 characters.
            if (password.length() < 8) {
              getHelper().showMessage(R.string.psw_not_enough);
            } else {
              WifiConfiguration wifiConfigure = mWifiAdmin.getWifiConfigure(mCameraWifi.realmGet$ssid());
              // The old saved network is forgotten before the new password is used. If a saved
              // entry exists but cannot be removed, the user is sent to the system Wi-Fi settings
              // instead of joining.
              boolean isForget = mWifiAdmin.forget(mCameraWifi.realmGet$ssid());
              if (wifiConfigure != null && !isForget) {
                getHelper().showSingleButtonDialog(R.string.connect_config_change_error, R.string.ok, new MaterialDialogClickListener() {
                  @Override
                  public void onDialogNegativeClick(MaterialDialog dialog) {
                    dialog.dismiss();
                  }

                  @Override
                  public void onDialogPositiveClick(MaterialDialog dialog) {
                    dialog.dismiss();
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    finish();
                  }
                });
              } else {
                mCameraWifi.realmSet$password(password);
                WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);

                tvContentSecond.setText(R.string.connecting);

                showConnectLoading(true);

                vfContainer.setDisplayedChild(LOADING_SUCCESS_PAGE);

              }
              // The dialog is dismissed in both cases, allowing state loss, and the reference is
              // cleared, which the watchdog reads as the prompt being closed.
              mInputWifiPasswordFragment.dismissAllowingStateLoss();
              mInputWifiPasswordFragment = null;
            }
          }
        });
        if (!mInputWifiPasswordFragment.isAdded()) {
          // A failure to show the dialog is only printed, leaving whatever page is displayed.
          try {
            mInputWifiPasswordFragment.show(this);
            L.d("showInputPasswordDialog 333");
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * Fires 40 s after a join starts: with no password prompt open and the loading page still
   * showing, it switches to the error page. While the prompt is open, it postpones itself by
   * another 40 s.
   */
  private class CheckConnectStatusRunnable implements Runnable {
    @Override
    public void run() {
      if (mInputWifiPasswordFragment == null) {
        if (vfContainer.getCurrentView() == vfContainer.getChildAt(1)) {
          toConnectErrorPage();
        }
      } else {
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
      }
    }
  }

  /**
   * Marks the firmware as unsupported and relabels the button to close, which makes onClick leave
   * and drop the camera's Wi-Fi.
   */
  private void firmwareNeedUpdatePage() {
    ivScanWifiTop.setVisibility(View.VISIBLE);
    vvGuide.setVisibility(View.GONE);

    versionIsRight = false;

    btnNext.setText(R.string.close);
    tvContentFirst.setText(R.string.please_update_fw);
    tvSubContent.setText(R.string.sub_please_update_fw);
    tvSubContent.setVisibility(View.VISIBLE);
    tvSubContent.setTextSize(14);
    vfContainer.setDisplayedChild(0);
  }

  /**
   * True shows the spinning frame animation and false shows the success image. The foreground
   * drawable is cleared so that the background animation is visible.
   */
  private void showConnectLoading(boolean isLoading) {
    if (isLoading) {
      ivConnectAnim.setImageDrawable(null);
      ivConnectAnim.setBackgroundResource(R.drawable.connect_rotate_anim);
      // The background is read back after being set, because the running animation is the drawable
      // instance the view holds.
      final AnimationDrawable animation = (AnimationDrawable) ivConnectAnim.getBackground();
      animation.start();
    } else {
      ivConnectAnim.setBackgroundResource(R.drawable.connect_wifi_suc);
    }
  }
}
