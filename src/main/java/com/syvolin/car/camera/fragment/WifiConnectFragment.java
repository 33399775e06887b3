/*
 * Connects the phone to a dash camera's Wi‑Fi and opens the camera's stream, using one ViewFlipper
 * with three pages: connecting, network list and error. If the camera is already connected, the
 * view goes straight to opening the stream. Otherwise a location permission check leads to a scan
 * that is polled until camera networks appear; either the user picks one or the only one found is
 * joined. Joining the network arrives as bus events (CameraWifiConnectedEvent below API 23,
 * PinnedNetworkAvailableEvent from 23), which send a command on an IO thread and report the result
 * as StreamStateChangedEvent. Failure paths from bus events, the supplicant receiver and a 60 s
 * watchdog all move the flipper to the error page. They share stateConnectingPage, stateErrorPage,
 * cameraWifi, the password dialog reference and one Handler that onDestroy drains and nulls.
 */
package com.syvolin.car.camera.fragment;

import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import android.Manifest;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.activity.SearchWifiTeachActivity;
import com.syvolin.car.camera.adapter.WifiListAdapter;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.car.camera.event.CameraConnectFailedEvent;
import com.syvolin.car.camera.event.CameraWifiConnectedEvent;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.PinnedNetworkAvailableEvent;
import com.syvolin.car.camera.event.ShowPlayerTipEvent;
import com.syvolin.car.camera.event.StreamStateChangedEvent;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.utils.ApplyPermissionsDispatcher;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.car.camera.utils.CameraLiftHelper;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.HttpClient;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.car.camera.utils.LogTools;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.UmengStatistic;
import com.syvolin.car.camera.utils.WifiAdmin;
import com.syvolin.car.camera.utils.WifiHelper;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 扫描WiFi及连接WiFi的Fragment
 */
public class WifiConnectFragment extends BaseFragment implements ApplyPermissionsDispatcher.PermissionListener {
    /**
     * Released in onDestroy, after which the bound views must not be touched.
     */
    private Unbinder unbinder;

    @BindView(R.id.titlebar)
    RelativeLayout titlebar;
    /**
     * Child order in the layout must match CONNECTING_PAGE, WIFI_SELECT_PAGE and ERROR_PAGE,
     * because the code mixes setDisplayedChild(0) with these constants and compares
     * getCurrentView() against getChildAt(index).
     */
    @BindView(R.id.viewFlipper)
    ViewFlipper viewFlipper;
    @BindView(R.id.wifiList)
    ListView wifiListView;

    @BindView(R.id.tv_goto_teach)
    TextView tvGotoTeach;
    @BindView(R.id.tv_connecting)
    TextView tvConnecting;
    @BindView(R.id.iv_connect_anim)
    ImageView ivConnectAnim;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;

    /**
     * The error page's views; updateErrorPage sets their text and visibility from stateErrorPage
     * before the page is shown.
     */
    @BindView(R.id.tv_error_tip)
    TextView tvErrorTip;
    @BindView(R.id.tv_session_error)
    TextView tvSessionError;
    @BindView(R.id.btn_connect_error)
    Button researchBtn;

    private WifiListAdapter adapter;
    /**
     * Saved camera network records, loaded lazily on the first startScan and searched by BSSID;
     * getCameraWifi appends any new record so later lookups find it without reloading.
     */
    private List<CameraWifi> cameraWifis;
    /**
     * Filtered scan list shared with the adapter; onItemClick indexes into it by position, so it
     * must be the same list the adapter is showing.
     */
    private List<ScanResult> scanResults;
    /**
     * Network the user picked or that was found alone; null means no target yet, and several
     * handlers skip their work while it is null.
     */
    private CameraWifi cameraWifi;

    /**
     * Selects the connecting-page text and also gates failure handling: failure events only switch
     * to the error page while this is CONNECTING_PAGE_CONNECT.
     */
    private int stateConnectingPage;
    /**
     * Only ERROR_PAGE_NO_SEARCH gets the "not found" text and the research button; every other
     * value shares the connect-failure text and the reconnect button.
     */
    private int stateErrorPage;
    /**
     * Indices of the ViewFlipper children, compared directly with getDisplayedChild().
     */
    public static final int CONNECTING_PAGE = 0;            //连接wifi
    public static final int WIFI_SELECT_PAGE = 1;           //wifi选择
    public static final int ERROR_PAGE = 2;                 //异常情况

    //连接页状态
    private static final int CONNECTING_PAGE_SEARCH = 0;
    /**
     * Search shows the searching text; connect shows the connecting text and lets failure
     * callbacks reach the error page.
     */
    private static final int CONNECTING_PAGE_CONNECT = 1;

    //连接错误状态
    private static final int ERROR_PAGE_NO_SEARCH = 0;
    private static final int ERROR_PAGE_NO_CONNECT = 1;
    /**
     * The in-recording and start-session states are kept apart here, but updateErrorPage renders
     * them the same as ERROR_PAGE_NO_CONNECT.
     */
    private static final int ERROR_PAGE_IN_RECORDING = 2;
    private static final int ERROR_PAGE_START_SESSION = 3;

    /**
     * Request code passed to ApplyPermissionsDispatcher and checked again in both permission
     * callbacks.
     */
    private static final int REQUEST_STARTCONNECT = 0;
    /**
     * In seconds; multiplied by 1000 when posted, so the watchdog fires 60 000 ms after a connect
     * attempt starts.
     */
    private static final int CHECK_CONNECTING_STATUS_INTERVAL = 60;
    private static final int CONNECTION_AUTHENTICATE_FAILED = 10001;
    /**
     * In seconds; the list refresh runnable reposts itself every 2 × 1000 ms.
     */
    private static final int UPDATE_WIFI_INTERVAL = 2;

    /**
     * Coarse location must be granted before scanning, since scan results are read only after
     * onPermissionsAllow.
     */
    private static final String[] PERMISSION_STARTCONNECT = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * fragment.
     */
    private WifiStateReceiver wifiStateReceiver;
    /**
     * Created in startSerching and reused by the list refresh runnable and by the receiver when it
     * rebuilds the camera network config.
     */
    private WifiAdmin wifiAdmin;
    /**
     * Password dialog; non-null only while it is shown, and both the watchdog and the
     * connect-failed handler treat non-null as "wait, don't fail yet".
     */
    private InputWifiPasswordFragment fragment;

    /**
     * Each pending task is kept in a field so it can be removed from mHandler when the flow moves
     * on and in onDestroy.
     */
    private StartScanRunnable mStartScanRunable;
    private UpdateWifiListRunnable mUpdateWifiRunnable;
    private CheckConnectStatusRunnable mCheckConnectStatusRunnable;

    /**
     * Every delayed step runs on this Handler; onDestroy sets it to null once all its callbacks
     * are removed.
     */
    private Handler mHandler = new Handler();
    /**
     * Set in onDestroy so that page updates reached from delayed or asynchronous callbacks do
     * nothing afterwards.
     */
    private boolean isDestroy;
    private String currentSsid;


    /**
     * Registers for bus events and for connectivity, supplicant-state and Wi‑Fi-state broadcasts
     * before any view exists, so no connection change is missed; onDestroy undoes both.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusUtil.register(this);
        wifiStateReceiver = new WifiStateReceiver();
        // Literal action strings equal to the ConnectivityManager and WifiManager constants that
        // WifiStateReceiver compares against.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(wifiStateReceiver, filter);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_connect, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wifiListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Enlarges the cancel icon's touch area so the small close icon is easier to hit.
        UIUtils.expandViewTouchDelegate(ivCancel, 60, 60, 100, 100);
        // The camera is already connected, so scanning is skipped and the connecting page goes
        // straight to the connect state.
        if (CameraStateUtil.getInstance().connectInfo.isConnected()) {
            viewFlipper.setDisplayedChild(0);
            stateConnectingPage = CONNECTING_PAGE_CONNECT;
            WifiManager wm = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm.getConnectionInfo();
            if (wifiInfo != null) {
                currentSsid = wifiInfo.getSSID();
            }
            updateConnectingPage();
            // Below API 23 the HTTP client is set up with no network and the stream opened at
            // once; from 23 the network is registered and the stream is opened later from
            // onPinnedNetworkAvailableEvent.
            if (Build.VERSION.SDK_INT < 23) {
                HttpClient.init(null);
                openCameraStream();
            } else {
                WifiHelper.getInstance().registerWiFiNetwork();
            }
        } else {
            // Not connected: show the searching state and ask for location permission; a grant
            // continues in onPermissionsAllow.
            stateConnectingPage = CONNECTING_PAGE_SEARCH;
            updateConnectingPage();
            viewFlipper.setDisplayedChild(0);
            startCheckPermissionBeforeSearch(); // 权限
        }
    }

    /**
     * Restarts the spinner and sets the text for the current stateConnectingPage; the isDestroy
     * check keeps callbacks that arrive after destruction from touching unbound views.
     */
    private void updateConnectingPage() {
        if (isDestroy == true) {
            LogTools.d("czc_wifi_connect", "updateConnectingPage-----isDestroy---------");
            return;
        }
        LogTools.d("czc_anim", "----czc_animczc_anim-------+++++");
        if (stateConnectingPage == CONNECTING_PAGE_SEARCH) {
            //正在搜索WiFi,请耐心等待
            tvConnecting.setText(R.string.conn_page_searching);
            // Clears the image first because the success state puts a completion image in front of
            // the background, which would hide the animation.
            ivConnectAnim.setImageDrawable(null);
            ivConnectAnim.setBackgroundResource(R.drawable.connect_rotate_anim);
            AnimationDrawable animation = (AnimationDrawable) ivConnectAnim.getBackground();
            animation.start();
        } else if (stateConnectingPage == CONNECTING_PAGE_CONNECT) {
            //正在连接,请耐心等待
            tvConnecting.setText(R.string.conn_page_connecting);
            ivConnectAnim.setImageDrawable(null);
            ivConnectAnim.setBackgroundResource(R.drawable.connect_rotate_anim);
            AnimationDrawable animation = (AnimationDrawable) ivConnectAnim.getBackground();
            animation.start();
            // A list tap records a Y position and sets needTransitionAnim; the first connect-state
            // update after that tap clears the flag again.
            if (fromYLocation != 0.0F && needTransitionAnim) {
                needTransitionAnim = false;
            }
        }
    }

    /**
     * Both set in onItemClick from the tapped row; only read in updateConnectingPage.
     */
    private boolean needTransitionAnim;
    private float fromYLocation;

    /**
     * Removing finishRunnable keeps a pending success timer from closing the activity while an
     * error is shown.
     */
    private void updateErrorPage() {
        if (isDestroy) {
            return;
        }
        mHandler.removeCallbacks(finishRunnable);
        if (stateErrorPage == ERROR_PAGE_NO_SEARCH) {
            //未发现WiFi
            tvErrorTip.setText(R.string.conn_page_error_no_found);
            tvSessionError.setVisibility(View.GONE);
            researchBtn.setText(R.string.research_wifi);

        } else {
            tvErrorTip.setText(R.string.connect_failure);
            tvSessionError.setVisibility(View.VISIBLE);
            researchBtn.setText(R.string.player_page_reconnect);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Closes the hosting activity with a slide-out animation; the null check covers a fragment
     * that is already detached.
     */
    @OnClick(R.id.iv_cancel)
    void onCancelIvClick() {
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, R.anim.slide_out_bottom);
        }
    }

    /**
     * Retry goes back to the permission check and a fresh scan for every error type, including
     * failures after a network was chosen.
     */
    @OnClick(R.id.btn_connect_error)
    void onConnectOkClick() {
        startCheckPermissionBeforeSearch();
    }

    /**
     * Opens the help screen and finishes this activity, so returning does not resume this flow.
     */
    @OnClick(R.id.tv_goto_teach)
    void onHelpClick() {
        Intent intent = new Intent(getActivity(), SearchWifiTeachActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_open_bootom, R.anim.activity_close_top);
        getActivity().finish();
    }

    /**
     * Stores whether Wi‑Fi was already on (0) or off (1) before opening it, then starts a scan;
     * the first result check runs 2000 ms later through StartScanRunnable.
     */
    private void startSerching() {
        WifiManager mWifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager.isWifiEnabled()) {
            L.d("wifi open : true");
            PreferenceUtil.getInstance().putInt("is_wifi_open_status", 0);
        } else {
            L.d("wifi open : false");
            PreferenceUtil.getInstance().putInt("is_wifi_open_status", 1);
        }
        stateConnectingPage = CONNECTING_PAGE_SEARCH;
        updateConnectingPage();
        viewFlipper.setDisplayedChild(0);
        wifiAdmin = new WifiAdmin(getActivity());
        wifiAdmin.openWifi();
        wifiAdmin.startScan();
        mStartScanRunable = new StartScanRunnable(wifiAdmin);
        mHandler.postDelayed(mStartScanRunable, 2000);
    }

    /**
     * Outcome arrives asynchronously through onPermissionsAllow or onPermissionsDeny; exceptions
     * from the check are only printed.
     */
    private void startCheckPermissionBeforeSearch() {
        try {
            ApplyPermissionsDispatcher.methodPermissionCheck(this, PERMISSION_STARTCONNECT, REQUEST_STARTCONNECT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards results to the dispatcher, which calls back into the PermissionListener methods
     * below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ApplyPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Besides the permission, scanning also requires the network location provider; without it a
     * dialog offers location settings and the search does not start.
     */
    @Override
    public void onPermissionsAllow(String[] permission, int requestCode) {
        if (requestCode == REQUEST_STARTCONNECT) {
            LocationManager locationManager
                    = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // 通过WLAN或移动网络(3G/2G)确定的位置（也称作AGPS，辅助GPS定位。主要用于在室内或遮盖物（建筑群或茂密的深林等）密集的地方定位）
            boolean isNetworkProvider = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isNetworkProvider) {
                startSerching();
            } else {
                getHelper().showDialog(R.string.open_location_message,
                        R.string.cancel, R.string.to_setting,
                        new SimpleDialogClickListener() {

                            @Override
                            public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                                // finish() here and then onCancelIvClick, which finishes again
                                // with the slide-out transition.
                                getActivity().finish();// 若取消开启定位服务，则关闭当前连接Activity
                                onCancelIvClick();
                            }

                            @Override
                            public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent); // 进入设置选项页面
                                onCancelIvClick();
                            }
                        });
            }
        }
    }

    /**
     * Without the permission there is no way to scan, so both dialog buttons end this activity;
     * the right one first opens this app's system settings page.
     */
    @Override
    public void onPermissionsDeny(String[] permission, int requestCode) {
        if (requestCode == REQUEST_STARTCONNECT) {
            getHelper().showDialog(R.string.permission_deny_message,
                    R.string.cancel, R.string.to_setting,
                    new SimpleDialogClickListener() {

                        @Override
                        public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                            getActivity().finish();// 若取消授权，则关闭当前连接Activity
                        }

                        @Override
                        public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent); // 进入设置选项页面
                            getActivity().finish();
                        }
                    });
        }
    }

    /**
     * Below API 23 a joined camera network is used directly, so the HTTP client gets no specific
     * network.
     */
    @Subscribe
    public void onWifiConnectedEvent(CameraWifiConnectedEvent event) {
        if (Build.VERSION.SDK_INT < 23) {
            HttpClient.init(null);
            L.d("WifiConnectFragment======>CameraWifiConnectedEvent");
            startconnect();
        }
    }

    /**
     * From API 23 the event carries the camera's network, and HTTP traffic is bound to it before
     * the stream is opened.
     */
    @Subscribe
    public void onPinnedNetworkAvailableEvent(PinnedNetworkAvailableEvent event) {
        if (Build.VERSION.SDK_INT >= 23) {
            HttpClient.init(event.network);
            startconnect();
        }
    }

    /**
     * Ignored while the error page is up, so a late connection does not override an error. It
     * cancels the pending scan and waits 500 ms before opening the stream.
     */
    private void startconnect() {
        L.d("WifiConnectFragment======>startconnect");
        if (viewFlipper.getDisplayedChild() != ERROR_PAGE) {
            viewFlipper.setDisplayedChild(0);
            mHandler.removeCallbacks(mStartScanRunable);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openCameraStream();
                }
            }, 500);
        }
    }

    /**
     * Fails only when no password dialog is open, the connecting page is visible and a network was
     * chosen; otherwise the event is dropped.
     */
    @Subscribe
    public void onCameraConnectFailedEvent(CameraConnectFailedEvent event) {
        if (fragment == null && viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE) && stateConnectingPage == CONNECTING_PAGE_CONNECT) {
            stateErrorPage = ERROR_PAGE_NO_CONNECT;
            updateErrorPage();
            viewFlipper.setDisplayedChild(ERROR_PAGE);
        }
    }

    /**
     * Posted 2000 ms after the success text appears; updateErrorPage and onDestroy remove it.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            getActivity().finish();
            getActivity().overridePendingTransition(0, R.anim.activity_close_top);
        }
    };

    /**
     * Opened: after 1500 ms show success, then finish 2000 ms later (3.5 s in total), and save
     * cameraWifi so its password persists. Closed: only clears the session flag.
     */
    @Subscribe
    public void onStreamStateChangedEvent(StreamStateChangedEvent event) {
        if (event.isOpened) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The UI part is skipped if the fragment has lost its activity, but
                    // ShowPlayerTipEvent is still posted.
                    if (getActivity() != null) {
                        tvConnecting.setText(R.string.connect_success);
                        ivConnectAnim.setImageResource(R.drawable.connect_complete);
                        ivConnectAnim.setBackgroundColor(0);
                        mHandler.postDelayed(finishRunnable, 2000);
                    }
                    BusUtil.postEvent(new ShowPlayerTipEvent());
                }
            }, 1500);
            if (cameraWifi != null) {
                cameraWifi.save();
            }
        } else {
            CameraStateUtil.getInstance().isSessionStart = false;
        }
    }

    /**
     * Unlike the other failure handlers, this one does not check stateConnectingPage, so a
     * disconnect during the search state also shows the error page.
     */
    @Subscribe
    public void onCameraWifiDisconnectedEvent(CameraWifiDisconnectedEvent event) {
        if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)) {
            stateErrorPage = ERROR_PAGE_NO_CONNECT;
            updateErrorPage();
            viewFlipper.setDisplayedChild(ERROR_PAGE);
        }
    }

    /**
     * Resets camera state, then sends WiFiCommand "8001" through CameraLiftHelper on an IO thread
     * and handles the result on the main thread. mapData collects the outcome for the analytics
     * event in either callback.
     */
    private void openCameraStream() {
        CameraStateUtil.getInstance().resetState();
        final HashMap<String, String> mapData = new HashMap<>();
        Subscription s = Observable.just(new WiFiCommand("8001"))
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return CameraLiftHelper.getCmdResult((WiFiCommand) o);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        CmdResult cmdResult = (CmdResult) o;
                        L.d("Camera Wifi Connected");
                        openStreamSuccess(mapData, cmdResult);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        Throwable throwable = (Throwable) o;
                        L.d("open stream failure " + throwable.getMessage());
                        openStreamFailure(mapData);
                    }
                });
        addSubscription(s);
    }

    /**
     * A status of -25 is routed to ERROR_PAGE_IN_RECORDING and drops the camera Wi‑Fi; any other
     * status counts as success.
     */
    private void openStreamSuccess(HashMap<String, String> mapData, CmdResult cmdResult) {
        if (cmdResult.status == -25) {
            stateErrorPage = ERROR_PAGE_IN_RECORDING;
            updateErrorPage();
            viewFlipper.setDisplayedChild(ERROR_PAGE);
            WifiHelper.getInstance().disconnectCameraWifi();
            mapData.put("result", "fail");
            UmengStatistic.onUMengEvent(getActivity(), "CameraConnect", mapData);
        } else {
            // Success cancels the 60 s watchdog, marks the session started, records the vendor as
            // device type and posts StreamStateChangedEvent, which this fragment itself receives.
            if (mCheckConnectStatusRunnable != null && mHandler != null) {
                mHandler.removeCallbacks(mCheckConnectStatusRunnable);
            }
            mapData.put("result", "success");
            UmengStatistic.onUMengEvent(getActivity(), "CameraConnect", mapData);
            CameraStateUtil.getInstance().isSessionStart = true;
            CameraStateUtil.getInstance().deviceType = cmdResult.vendor;
            BusUtil.postEvent(new StreamStateChangedEvent(true));
        }
    }

    /**
     * Always logs the failure and drops the camera Wi‑Fi, but switches to the error page only
     * while a connect attempt is shown on the connecting page.
     */
    private void openStreamFailure(HashMap<String, String> mapData) {
        mapData.put("result", "fail");
        UmengStatistic.onUMengEvent(getActivity(), "CameraConnect", mapData);
        WifiHelper.getInstance().disconnectCameraWifi();
        if (viewFlipper != null && viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE) && stateConnectingPage == CONNECTING_PAGE_CONNECT) {
            stateErrorPage = ERROR_PAGE_START_SESSION;
            updateErrorPage();
            viewFlipper.setDisplayedChild(ERROR_PAGE);
        }
    }

    /**
     * One instance per search; count grows with each run and is passed on so startScan can stop
     * after the tenth empty result.
     */
    private class StartScanRunnable implements Runnable {

        private final WifiAdmin wifiAdmin;

        private int count;

        public StartScanRunnable(WifiAdmin wifiAdmin) {
            super();
            this.wifiAdmin = wifiAdmin;
        }

        @Override
        public void run() {
            count++;
            L.d("count=" + count);
            startScan(wifiAdmin, count);
        }

    }

    /**
     * More than one camera network shows the list; exactly one is joined without asking; none
     * retries every 500 ms. Example: the first run is at 2000 ms with count 1, and nine retries
     * put the tenth and last check near 6500 ms before the no-search error.
     */
    private void startScan(WifiAdmin wifiAdmin, int count) {
        scanResults = getScanResults(wifiAdmin);

        if (this.cameraWifis == null) {
            cameraWifis = CameraWifi.listAll(CameraWifi.class);
        }

        if (scanResults.size() > 1) {
            // The adapter also receives the locally known devices from CameraDeviceManager along
            // with the filtered results.
            adapter = new WifiListAdapter(getActivity(), scanResults, CameraDeviceManager.getInstance().getLocalDeviceList());
            wifiListView.setAdapter(adapter);
            viewFlipper.setDisplayedChild(WIFI_SELECT_PAGE);
            mUpdateWifiRunnable = new UpdateWifiListRunnable();
            // Starts the periodic list refresh, which stops itself once the list page is no longer
            // visible.
            mHandler.postDelayed(mUpdateWifiRunnable, 2000);
        } else if (scanResults.size() == 1) {
            viewFlipper.setDisplayedChild(0);
            ScanResult result = scanResults.get(0);
            cameraWifi = getCameraWifi(result);
            startConnectWIFIAndCamera();
        } else {
            if (count < 10) {
                mHandler.postDelayed(mStartScanRunable, 500);
            } else {
                stateErrorPage = ERROR_PAGE_NO_SEARCH;
                updateErrorPage();
                viewFlipper.setDisplayedChild(ERROR_PAGE);
            }
        }
    }

    /**
     * isConnecting blocks further delayed reconnects once an attempt has run; it is cleared again
     * when the supplicant reports ASSOCIATING.
     */
    private class WifiStateReceiver extends BroadcastReceiver {
        boolean isConnecting = false;

        private WifiStateReceiver() {
        }

        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                L.d("wifi stat: " + intent.getIntExtra(
                        WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_UNKNOWN));
            } else if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {

            } else if (intent.getAction().equals(
                    WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                // Reads the live connection info from WifiManager rather than the intent extras.
                WifiManager wm = (WifiManager) getActivity().getSystemService(
                        Context.WIFI_SERVICE);
                WifiInfo info = wm.getConnectionInfo();
                SupplicantState state = info.getSupplicantState();
                String status;
                boolean disconnect = false;
                if (state == SupplicantState.ASSOCIATED) {
                    status = "关联AP完成";
                } else if (state.toString().equals("AUTHENTICATING")) {
                    status = "正在验证";
                } else if (state == SupplicantState.ASSOCIATING) {
                    status = "正在关联AP...";
                    isConnecting = false;
                } else if (state == SupplicantState.COMPLETED) {
                    status = "已连接: " + info.getSSID();
                    // When the phone completes a connection to a network that is not a camera
                    // network while a camera network is chosen, the camera network is rejoined
                    // after 1 s, unless the error page is showing.
                    if (WifiConnectFragment.this.viewFlipper.getDisplayedChild() != WifiConnectFragment.this.ERROR_PAGE
                            && !WifiHelper.getInstance().isCameraWifi(info) && WifiConnectFragment.this.cameraWifi != null && !isConnecting) {
                        WifiConnectFragment.this.mHandler.postDelayed(new Runnable() {
                            public void run() {
                                WifiConnectFragment.WifiStateReceiver.this.isConnecting = true;
                                WifiHelper.getInstance().connectToCameraWifi(WifiConnectFragment.this.cameraWifi);
                            }
                        }, 1000);
                    }
                } else if (state == SupplicantState.DISCONNECTED) {
                    status = "已断开";
                    disconnect = true;
                } else if (state == SupplicantState.DORMANT) {
                    status = "暂停活动";
                } else if (state == SupplicantState.FOUR_WAY_HANDSHAKE) {
                    status = "四路握手中...";
                } else if (state == SupplicantState.GROUP_HANDSHAKE) {
                    status = "GROUP_HANDSHAKE";
                } else if (state == SupplicantState.INACTIVE) {
                    status = "休眠中...";
                } else if (state == SupplicantState.INVALID) {
                    status = "无效";
                } else if (state == SupplicantState.SCANNING) {
                    status = "扫描中...";
                } else if (state == SupplicantState.UNINITIALIZED) {
                    status = "未初始化";
                } else {
                    status = String.valueOf(state);
                }
                Log.d("wifi", " status: " + status);

                // supplicantError comes from the broadcast, with -1 when absent; only 1 together
                // with a disconnect on a camera network takes the branch below.
                int errorCode = intent.getIntExtra("supplicantError", -1);
                if (disconnect && errorCode == 1 && WifiHelper.getInstance().isCameraWifi(info)) {
                    L.d("wifi password error.------disconnect:" + disconnect);
                    if (WifiConnectFragment.this.viewFlipper.getCurrentView() == WifiConnectFragment.this.viewFlipper
                            .getChildAt(WifiConnectFragment.this.CONNECTING_PAGE)
                            && WifiConnectFragment.this.cameraWifi != null) {
                        WifiConnectFragment.this.stateErrorPage = WifiConnectFragment.this.ERROR_PAGE_NO_CONNECT;
                        WifiConnectFragment.this.updateErrorPage();
                        WifiConnectFragment.this.viewFlipper.setDisplayedChild(WifiConnectFragment.this.ERROR_PAGE);
                        // Below API 23 the password prompt is shown directly. From 23 the saved
                        // network is forgotten and re-added with the stored password; if adding
                        // fails, a dialog sends the user to the system Wi‑Fi settings instead.
                        if (android.os.Build.VERSION.SDK_INT < 23) {
                            WifiConnectFragment.this.getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    WifiConnectFragment.this.showInputPasswordDialog();
                                }
                            });
                        } else {
                            WifiConnectFragment.this.wifiAdmin.forget(WifiConnectFragment.this.cameraWifi.ssid);
                            WifiConfiguration mCameraWifiConfig = WifiConnectFragment.this.wifiAdmin.createWifiInfo(WifiConnectFragment.this.cameraWifi.ssid,
                                    WifiConnectFragment.this.cameraWifi.password, 3);
                            if (WifiConnectFragment.this.wifiAdmin.addNetwork(mCameraWifiConfig)) {
                                WifiConnectFragment.this.getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        WifiConnectFragment.this.showInputPasswordDialog();
                                    }
                                });
                            } else {
                                WifiConnectFragment.this.getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        WifiConnectFragment.this.getHelper().showSingleButtonDialog(R.string.connect_config_change_error, R.string.ok, new SimpleDialogClickListener() {
                                            public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                                            }

                                            public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                                                WifiConnectFragment.this.getActivity().startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                                                WifiConnectFragment.this.getActivity().finish();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows at most one password dialog at a time for cameraWifi. Confirming stores the new
     * password and rejoins without changing stateConnectingPage; cancelling goes to the error
     * page. Both buttons clear fragment so the watchdog can fail again.
     */
    private void showInputPasswordDialog() {
        if (cameraWifi != null) {
            if (this.fragment != null && this.fragment.isAdded()) {
                return;
            }
            Bundle data = new Bundle();
            data.putString("title", cameraWifi.ssid);
            fragment = (InputWifiPasswordFragment) InputWifiPasswordFragment.instantiate(getActivity(), InputWifiPasswordFragment.class.getName(), data);
            fragment.setOpWifiPasswordInputListener(new InputWifiPasswordFragment.OpWifiPasswordInputListener() {
                @Override
                public void onRightClicked(DialogFragment paramDialogFragment,
                                           String password) {
                    cameraWifi.password = password;
                    WifiHelper.getInstance().forgetSSID(cameraWifi.ssid);
                    WifiHelper.getInstance().connectToCameraWifi(cameraWifi);
                    updateConnectingPage();
                    viewFlipper.setDisplayedChild(0);
                    fragment = null;
                }

                @Override
                public void onLeftClicked(DialogFragment paramDialogFragment) {
                    LogTools.d("czc_wifi_connect", "点击密码输入框取消键---到达错误页面");
                    stateErrorPage = ERROR_PAGE_NO_CONNECT;
                    updateErrorPage();
                    viewFlipper.setDisplayedChild(ERROR_PAGE);
                    fragment = null;
                }
            });
            // Display errors are caught and printed, leaving fragment set without a visible
            // dialog.
            if (!fragment.isAdded()) {
                try {
                    fragment.show((BaseActivity) getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes every entry that WifiHelper does not recognise as a camera network from the list
     * WifiAdmin returned, so the caller gets that same list, filtered in place.
     */
    private List<ScanResult> getScanResults(WifiAdmin wifiAdmin) {
        List<ScanResult> list = wifiAdmin.getWifiList();
        ListIterator<ScanResult> iterator = list.listIterator();
        while (iterator.hasNext()) {
            ScanResult result = iterator.next();
            if (!WifiHelper.getInstance()
                    .isCameraWifi(result.SSID, result.BSSID)) {
                iterator.remove();
            }
        }
        return list;
    }

    private int getHeight() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        int mVideoHeight = screenWidth * 9 / 16;
        return mVideoHeight;
    }

    /**
     * Sets isDestroy first, removes all four pending callbacks before nulling mHandler, then
     * unbinds the views and unregisters from the bus and the receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        mHandler.removeCallbacks(mStartScanRunable);
        mHandler.removeCallbacks(mUpdateWifiRunnable);
        mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        mHandler.removeCallbacks(finishRunnable);
        mStartScanRunable = null;
        mCheckConnectStatusRunnable = null;
        mUpdateWifiRunnable = null;
        mHandler = null; // 一次性Handler资源，消耗后释放
        if (unbinder != null) unbinder.unbind();
        BusUtil.unregister(this);
        getActivity().unregisterReceiver(wifiStateReceiver);
    }

    /**
     * 点击某个WiFi连接设备
     *
     * @param position 点击索引
     */
    @OnItemClick(R.id.wifiList)
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position indexes scanResults, which is why the refresh keeps scanResults and the adapter
        // in step.
        ScanResult result = scanResults.get(position);
        cameraWifi = getCameraWifi(result);
        LogTools.e("anim", "onItemClick222222-------view.getY()" + view.getY());
        //获取点击位置的Y坐标
        fromYLocation = view.getY();
        //每次点击都设置需要动画
        needTransitionAnim = true;
        // Stops the list refresh so the flipper can move to the connecting page without the list
        // being rebuilt.
        if (mHandler != null)
            mHandler.removeCallbacks(mUpdateWifiRunnable);
        startConnectWIFIAndCamera();
    }
    /**
     * Starts joining cameraWifi in the connect state and arms the 60 s watchdog; removing before
     * posting keeps only one watchdog pending. Nothing happens if no network is chosen.
     */
    public void startConnectWIFIAndCamera() {
        if (cameraWifi != null) {
            currentSsid = cameraWifi.ssid;
            stateConnectingPage = CONNECTING_PAGE_CONNECT;
            updateConnectingPage();
            viewFlipper.setDisplayedChild(0);
            WifiHelper.getInstance().connectToCameraWifi(cameraWifi);
            if (mCheckConnectStatusRunnable == null) {
                mCheckConnectStatusRunnable = new CheckConnectStatusRunnable();
            }
            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
            mHandler.postDelayed(mCheckConnectStatusRunnable, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
        }
    }

    /**
     * Watchdog: if no password dialog is open and a connect attempt is still on screen, it shows
     * the connect error; while the dialog is open it re-arms itself for another 60 s.
     */
    private class CheckConnectStatusRunnable implements Runnable {

        public CheckConnectStatusRunnable() {
        }

        @Override
        public void run() {
            if (fragment == null) {
                LogTools.d("czc_wifi_connect", "CheckConnectStatusRunnable--输入框不再显示--fragment==null---11111111");
                if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)
                        && stateConnectingPage == CONNECTING_PAGE_CONNECT) {
                    LogTools.d("czc_wifi_connect", "CheckConnectStatusRunnable--输入框不再显示--fragment==null---222222进入到错误页面");
                    stateErrorPage = ERROR_PAGE_NO_CONNECT;
                    updateErrorPage();
                    viewFlipper.setDisplayedChild(ERROR_PAGE);
                }
            } else {
                LogTools.d("czc_wifi_connect", "CheckConnectStatusRunnable--正在显示输入框--fragment==null---隔10s再次检查");
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
            }
        }
    }

    /**
     * Rescans and pushes the filtered results to the adapter every 2 s while the list page is
     * visible; on any other page it removes itself and stops.
     */
    private class UpdateWifiListRunnable implements Runnable {
        @Override
        public void run() {
            if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(WIFI_SELECT_PAGE)) {
                LogTools.d("czc_wifi_connect", "UpdateWifiListRunnable--刷新了列表--(adapter!=null)---" + (adapter != null));
                wifiAdmin.startScan();
                if (adapter != null) {
                    scanResults = getScanResults(wifiAdmin);
                    adapter.notifyDataSetChanged(scanResults);
                }
                //每隔2s更新一次wifi列表
                mHandler.postDelayed(this, UPDATE_WIFI_INTERVAL * 1000);
            } else {
                LogTools.d("czc_wifi_connect", "UpdateWifiListRunnable--停止继续刷新任务---隔2s再次刷新");
                mHandler.removeCallbacks(this);
            }
        }
    }

    /**
     * Reuses the saved record with the same BSSID, updating and saving its SSID if the camera's
     * name changed. Otherwise it creates, saves and caches a new record with a fixed default
     * password.
     */
    private CameraWifi getCameraWifi(ScanResult result) {
        CameraWifi cameraWifi = findCameraWifiByBSSID(result.BSSID);
        if (cameraWifi != null) {
            if (!cameraWifi.ssid.equals(result.SSID)) {
                cameraWifi.ssid = result.SSID;
                cameraWifi.save();
            }
        } else {
            cameraWifi = new CameraWifi(result.SSID, result.BSSID, "1234567890");
            cameraWifi.save();
            cameraWifis.add(cameraWifi);
        }
        return cameraWifi;
    }

    /**
     * Linear search over the records loaded in startScan; a null BSSID or no match returns null,
     * which makes getCameraWifi create a new record.
     */
    private CameraWifi findCameraWifiByBSSID(String bssid) {
        if (bssid != null) {
            for (CameraWifi cameraWifi : cameraWifis) {
                if (bssid.equals(cameraWifi.bssid)) {
                    return cameraWifi;
                }
            }
        }
        return null;
    }
}
