/*
 * Finds a dash camera's Wi-Fi network, joins it and opens the camera's stream, moving a
 * ViewFlipper between searching, network-list, connecting, error and success pages. After the
 * location permission and location-service checks, a reposted StartScanRunnable polls scan results
 * filtered by WifiHelper.isCameraWifi. Several hits show a pick list that UpdateWifiListRunnable
 * refreshes, one hit connects at once, and ten runs with no hit end on the no-device error.
 * doConnectWifi either opens the stream straight away, when the phone already sits on that camera
 * network, or asks WifiHelper to join it and arms a 60-second CheckConnectStatusRunnable timeout.
 * From there, supplicant broadcasts, Otto bus events and the presenter callbacks decide between
 * the error page, a one-time password dialog, and the success page, which closes the activity
 * after two seconds. mCameraWifi, the displayed page, stateErrorPage and the retry flags are the
 * state these paths share.
 */
package com.syvolin.car.camera.fragment;

import android.Manifest;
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
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.WifiListAdapter;
import com.syvolin.car.camera.event.CameraConnectFailedEvent;
import com.syvolin.car.camera.event.CameraWifiConnectedEvent;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.model.CameraWifiConnectInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.mvp.constract.FraWifiConnectConstract;
import com.syvolin.car.camera.mvp.presenter.FraWifiConnectPresenter;
import com.syvolin.car.camera.service.UploadStatService;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.WifiAdmin;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.widget.InputWifiPasswordDialog;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.mvp.MvpFragment;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.LogTools;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import io.realm.Realm;
import io.realm.RealmResults;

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
 * Serves as the View side of FraWifiConnectConstract. The presenter made in createPresenter drives
 * the camera-side steps and reports back through openStreamSuccess, openStreamFailure,
 * updateErrorPageState and showConnectSuccessView.
 */
public class WifiConnectFirstFragment extends MvpFragment<FraWifiConnectConstract.Presenter> implements FraWifiConnectConstract.View {

    public static final String TAG = "WifiConnectFirstFragment";
    /**
     * URI scheme passed to Uri.fromParts, together with the package name, to open this app's
     * system details page when location permission is denied.
     */
    private static final String SCHEME = "package";
    /**
     * The network currently being joined. It is set from a scan result, from the C1Z arguments, or
     * from the network the phone is already on. It stays null until a target is chosen, and most
     * event handlers check it so that they ignore events before then.
     */
    private CameraWifi mCameraWifi;
    @BindView(R.id.tv_error_tip_title)
    TextView tvErrorTitle;
    @BindView(R.id.tv_error_descirption)
    TextView tvErrorDescri;
    @BindView(R.id.btn_connect_error)
    Button btnErrorClose;

    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.wifiList)
    ListView wifiListView;

    @BindView(R.id.viewFlipper)
    ViewFlipper viewFlipper;
    @BindView(R.id.iv_connect_anim)
    ImageView ivConnectAnim;
    @BindView(R.id.iv_search_anim)
    ImageView ivSearchAnim;

    @BindView(R.id.iv_logo)
    ImageView ivLogo;

    @BindView(R.id.titlebar)
    RelativeLayout titlebar;
    /**
     * Read from the arguments in onCreate. It picks the title logo and decides whether scanning is
     * skipped (C1Z).
     */
    private String deviceType;
    /**
     * Scan results that are already filtered to camera networks. The list adapter shows this same
     * list, so onItemClick can index it directly with the clicked position.
     */
    private List<ScanResult> scanResults;
    private WifiAdmin wifiAdmin;
    private Handler mHandler = new Handler();
    /**
     * One of the ERROR_PAGE_* codes. It must be assigned before calling updateErrorPage, which
     * reads it both to choose the text and to decide on upload reporting.
     */
    private int stateErrorPage;
    /**
     * Created lazily on the first showInputPasswordDialog call and reused afterwards. Its listener
     * is attached only at creation, so it keeps the isManualPswError value from that first call.
     */
    private InputWifiPasswordDialog dialog;
    private WifiStateReceiver wifiStateReceiver;
    /**
     * Detached copies of every stored CameraDevice, loaded at most once by startScan or
     * findCameraWifiByBSSID and then reused for BSSID lookups.
     */
    private List<CameraDevice> mCameraDevices;
    private static final int REQUEST_STARTCONNECT = 0;
    private RxPermissions rxPermissions;
    private StartScanRunnable mStartScanRunable;
    private UpdateWifiListRunnable mUpdateWifiRunnable;
    private CheckConnectStatusRunnable mCheckConnectStatusRunnable;
    private WifiListAdapter adapter;
    /**
     * True while an already connected camera is being dropped. The next
     * CameraWifiDisconnectedEvent then starts the search instead of showing an error.
     */
    private boolean isWaitingDisconnectOldWifi;
    /**
     * Counts DISCONNECTED broadcasts for the target network after association on Android 7.0 and
     * later. It is reset to 0 when a new password is submitted.
     */
    private int disconnectCount;
    /**
     * Set by the association, authentication and four-way-handshake supplicant states, and cleared
     * before retrying with a new password. The disconnect-retry logic and the wrong-password check
     * both need it to be true.
     */
    private boolean hasWifiAssociate;
    @BindView(R.id.tv_connecting)
    TextView tvConnecting;
    /**
     * Set as the first step of onDestroy. Delayed tasks, updateErrorPage and isActive check it so
     * that they do no work on a torn-down fragment.
     */
    private boolean isDestroy;

    /**
     * The C1Z path in startCheckPermissionBeforeSearch also reads "bssid", "ssid" and "pwd" from
     * the arguments, and this factory does not put those keys in the bundle.
     */
    public static WifiConnectFirstFragment newInstance(String deviceType) {
        Bundle args = new Bundle();
        args.putSerializable("deviceType", deviceType);
        WifiConnectFirstFragment fragment = new WifiConnectFirstFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers the Otto bus subscriber and the Wi-Fi broadcast receiver. onDestroy undoes both,
     * and the receiver has to be unregistered on the same activity it was registered on.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusUtil.register(this);
        deviceType = getArguments().getString("deviceType");
        wifiStateReceiver = new WifiStateReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(wifiStateReceiver, filter);
        rxPermissions = new RxPermissions(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect_first, null);
        // Binds the @BindView fields and the @OnClick/@OnItemClick handlers. Before this call
        // every bound view field is null.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Chooses the title logo from deviceType. Any type not listed falls back to the C10 logo.
        if ("C10".equals(deviceType)) {
            ivLogo.setImageResource(R.drawable.connect_title_logo_c10);
        } else if ("C12".equals(deviceType)) {
            ivLogo.setImageResource(R.drawable.connect_title_logo_c12);
        } else if ("C1A".equals(deviceType)) {
            if (AppUtil.isChinaApp()) {
                ivLogo.setImageResource(R.drawable.connect_title_logo_c12);
            } else {
                ivLogo.setImageResource(R.drawable.connect_title_logo_c12);
            }
        } else if ("C15".equals(deviceType)) {
            if (AppUtil.isChinaApp()) {
                ivLogo.setImageResource(R.drawable.connect_title_logo_c15);
            } else {
                ivLogo.setImageResource(R.drawable.connect_title_logo_c16);
            }
        }else if ("C1C".equals(deviceType)) {
            ivLogo.setImageResource(R.drawable.connect_title_logo_c1c);
        } else if ("C1B".equals(deviceType)) {
            ivLogo.setImageResource(R.drawable.connect_title_logo_c1b);
        } else if ("C1Z".equals(deviceType)) {
            ivLogo.setImageResource(R.drawable.pic_device_c10plusx2);
        } else {
            ivLogo.setImageResource(R.drawable.connect_title_logo_c10);
        }


        wifiListView.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
        // Enlarges the small cancel icon's touch area through UIUtils, so the icon is easier to
        // tap than its drawn size.
        UIUtils.expandViewTouchDelegate(ivCancel, 60 , 60, 100, 100);
        // The layout must give these images an AnimationDrawable background, otherwise these casts
        // throw ClassCastException.
        AnimationDrawable animation = (AnimationDrawable) ivConnectAnim.getBackground();
        animation.start();
        AnimationDrawable animation2 = (AnimationDrawable) ivSearchAnim.getBackground();
        animation2.start();
        viewFlipper.setDisplayedChild(SEARCHING_PAGE);
        // When a camera is already connected, it is disconnected on an io thread first. The flag
        // set there makes onCameraWifiDisconnectedEvent start the search once the drop is
        // reported. Both subscriber callbacks are empty, so a failure in this step is silent, and
        // the search then depends only on that event arriving.
        if (CameraStateUtil.getInstance().connectInfo.isConnected()) {
            Subscription s = Observable.just(1).map(new Func1<Integer, Object>() {
                @Override
                public Object call(Integer integer) {
                    isWaitingDisconnectOldWifi = true;
                    WifiHelper.getInstance().disconnectCameraWifi();
                    return null;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
            addSubscription(s);
        } else {
            // No camera link is open, so the permission check and search can start immediately.
            startCheckPermissionBeforeSearch();
        }
    }

    /**
     * Prepares the error page without switching to it, so every caller follows it with
     * setDisplayedChild(ERROR_PAGE). It resets the shared connectInfo, cancels the pending
     * auto-finish and the connect timeout, reports selected failures to UploadStatService, and
     * fills in the title and description for the current stateErrorPage.
     */
    private void updateErrorPage() {
        CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(0);
        // After onDestroy the handler is null and the views are no longer shown, so only the
        // connectInfo reset is done at that point.
        if (!isDestroy) {
            mHandler.removeCallbacks(finishRunnable);
            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
            L.d("updateErrorPage status : " + stateErrorPage);
            // Only the timeout, no-connect, start-session, change-mode, get-setting and
            // forget-failure codes are uploaded, together with the target BSSID. Wrong-password,
            // no-device, recording, emergency and already-connected failures are not reported.
            if (mCameraWifi != null) {
                switch (stateErrorPage) {
                    case ERROR_PAGE_TIME_OUT:
                    case ERROR_PAGE_NO_CONNECT:
                    case ERROR_PAGE_START_SESSION:
                    case ERROR_PAGE_CHANGE_MODE:
                    case ERROR_PAGE_GET_SETTING:
                    case ERROR_PAGE_NO_PERMISSION_CHANGE_WIFI:
                        Intent intent = new Intent(getActivity(), UploadStatService.class);
                        intent.putExtra("connect_failure_device", mCameraWifi.realmGet$bssid());
                        intent.putExtra("connect_failure_status", stateErrorPage);
                        getActivity().startService(intent);
                }
            }
            switch (stateErrorPage) {
                case ERROR_PAGE_NO_DEVICE:
                    tvErrorTitle.setText(R.string.conn_specific_failure_title_no_device);
                    tvErrorDescri.setText(R.string.first_connect_failure_no_device);
                    break;
                case ERROR_PAGE_PSW_ERROR:
                    tvErrorTitle.setText(R.string.first_connect_failure);
                    tvErrorDescri.setText(R.string.first_connect_failure_psw_error);
                    break;
                case ERROR_PAGE_TIME_OUT:
                    tvErrorTitle.setText(R.string.first_connect_failure);
                    tvErrorDescri.setText(R.string.first_connect_failure_timeout);
                    break;
                // The recording and emergency codes share one description.
                case ERROR_PAGE_IN_RECORDING:
                case ERROR_PAGE_EMERGENCY:
                    tvErrorTitle.setText(R.string.first_connect_failure);
                    tvErrorDescri.setText(R.string.first_connect_failure_emergency);
                    break;
                case ERROR_PAGE_BE_CONNECTED:
                    tvErrorTitle.setText(R.string.first_connect_failure);
                    tvErrorDescri.setText(R.string.first_connect_failure_be_connected);
                    break;
                case ERROR_PAGE_NO_CONNECT:
                case ERROR_PAGE_GET_SETTING:
                case ERROR_PAGE_START_SESSION:
                case ERROR_PAGE_CHANGE_MODE:
                    tvErrorTitle.setText(R.string.first_connect_failure);
                    tvErrorDescri.setText(R.string.first_connect_failure_no_response);
                    break;
                case ERROR_PAGE_NO_PERMISSION_CHANGE_WIFI:
                    tvErrorTitle.setText(R.string.first_connect_failure);
                    // The message names the SSID the app could not forget, so the user can remove
                    // that network by hand.
                    tvErrorDescri.setText(UIUtils.getString(R.string.first_connect_failure_need_forget_manual, mCameraWifi.realmGet$ssid()));
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Both the cancel icon and the error page's button close the hosting activity with a slide-out
     * animation. The null check covers clicks that arrive after the fragment has been detached.
     */
    @OnClick({R.id.iv_cancel, R.id.btn_connect_error})
    void onCancelIvClick() {
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fake_anim, R.anim.slide_out_bottom);
        }
    }

    /**
     * Wi-Fi scan results need location permission, and on recent Android versions they also need a
     * location provider switched on. Both are checked before scanning. The outcomes are: a dialog
     * when permission is denied, a dialog when no provider is enabled, the direct C1Z connect, or
     * startSerching.
     */
    private void startCheckPermissionBeforeSearch() {
        try {
            rxPermissions
                    .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(granted -> {
                        if (granted) {
                            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                            boolean isGPSEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            // This provider is only queried when GPS is off, so the dialog below
                            // appears only when both GPS and network location are disabled.
                            boolean isNETEnable = !isGPSEnable && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                            if (!isGPSEnable && !isNETEnable) {
                                // Either dialog choice ends with onCancelIvClick, so after turning
                                // location on the user has to open this screen again.
                                getHelper().showDialog(R.string.open_location_message, R.string.cancel, R.string.to_setting,
                                        new MaterialDialogClickListener() {
                                            @Override
                                            public void onDialogNegativeClick(MaterialDialog materialDialog) {
                                                getActivity().finish();
                                                onCancelIvClick();
                                            }

                                            @Override
                                            public void onDialogPositiveClick(MaterialDialog materialDialog) {
                                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                startActivity(intent);
                                                onCancelIvClick();
                                            }
                                        });
                            } else {
                                // C1Z skips scanning and connects with the BSSID, SSID and
                                // password taken from the arguments.
                                if (deviceType.equals("C1Z")) {
                                    mCameraWifi = new CameraWifi();
                                    mCameraWifi.realmSet$bssid(getArguments().getString("bssid"));
                                    mCameraWifi.realmSet$ssid(getArguments().getString("ssid"));
                                    mCameraWifi.realmSet$password(getArguments().getString("pwd"));
                                    doConnectWifi(mCameraWifi);
                                } else {
                                    startSerching();
                                }
                            }
                        } else {
                            // When permission is denied, the user is offered this app's system
                            // details page, where the permission can be granted. Both choices
                            // close the activity.
                            getHelper().showDialog(R.string.permission_deny_message, R.string.cancel, R.string.to_setting,
                                    new MaterialDialogClickListener() {
                                        @Override
                                        public void onDialogNegativeClick(MaterialDialog materialDialog) {
                                            getActivity().finish();
                                        }

                                        @Override
                                        public void onDialogPositiveClick(MaterialDialog materialDialog) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts(SCHEME, getActivity().getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    });
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores 0 or 1 under "is_wifi_open_status" to record whether Wi-Fi was on (0) or off (1)
     * before this screen turned it on. It then starts a scan and schedules the first result check
     * after UPDATE_WIFI_INTERVAL * 1000 = 2000 ms, giving the scan time to finish.
     */
    private void startSerching() {
        WifiManager mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager.isWifiEnabled()) {
            L.d("wifi open : true");
            PreferenceUtil.getInstance().putInt("is_wifi_open_status", 0);
        } else {
            L.d("wifi open : false");
            PreferenceUtil.getInstance().putInt("is_wifi_open_status", 1);
        }
        viewFlipper.setDisplayedChild(SEARCHING_PAGE);
        wifiAdmin = new WifiAdmin(getActivity());
        // Wi-Fi has to be enabled before a scan can produce results, so openWifi comes before
        // startScan.
        wifiAdmin.openWifi();
        wifiAdmin.startScan();
        // The runnable keeps its own count across reposts. startScan reposts this same instance,
        // which lets it know how many attempts have been made.
        mStartScanRunable = new StartScanRunnable(wifiAdmin);
        mHandler.postDelayed(mStartScanRunable, UPDATE_WIFI_INTERVAL * 1000);
    }

    /**
     * WifiInfo reports the SSID in double quotes, so they are stripped before comparing it with
     * the stored SSID. A match on either SSID or BSSID starts the stream request. Events for any
     * other network are only logged.
     */
    @Subscribe
    public void onWifiConnectedEvent(CameraWifiConnectedEvent event) {
        if (event.info != null) {
            if (mCameraWifi != null && (event.info.getSSID().replace("\"", "").equals(mCameraWifi.realmGet$ssid()) || event.info.getBSSID().equals(mCameraWifi.realmGet$bssid()))) {
                L.d("WifiConnectFragment   CameraWifiConnectedEvent");
                requestCameraStream();
                return;
            }
        }
        L.d("WifiConnectFragment   CameraWifiConnectedEvent" + "   not we need wifiinfo ,so will not run ");
    }

    /**
     * Does nothing once the error page is shown. Otherwise it stops the scan polling and opens the
     * stream 2000 ms later. The isDestroy check covers a run after teardown.
     */
    private void requestCameraStream() {
        L.d("WifiConnectFragment======>requestCameraStream");
        if (viewFlipper.getDisplayedChild() != ERROR_PAGE) {
            viewFlipper.setDisplayedChild(CONNECTING_PAGE);
            mHandler.removeCallbacks(mStartScanRunable);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroy) {
                        openCameraStream();
                    }
                }
            }, 2 * 1000);
        }
    }

    /**
     * Ignored while the password dialog is open, so a password retry is not cut short. It acts
     * only while the connecting page is shown and turns the failure into ERROR_PAGE_NO_CONNECT.
     */
    @Subscribe
    public void onCameraConnectFailedEvent(CameraConnectFailedEvent event) {
        if (dialog == null || !dialog.isShow()) {
            if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)) {
                stateErrorPage = ERROR_PAGE_NO_CONNECT;
                updateErrorPage();
                viewFlipper.setDisplayedChild(ERROR_PAGE);
            }
        }
    }

    /**
     * The first disconnect after the forced drop in onViewCreated resumes the search, and the flag
     * is then cleared. Any later drop that happens while connecting becomes ERROR_PAGE_NO_CONNECT.
     */
    @Subscribe
    public void onCameraWifiDisconnectedEvent(CameraWifiDisconnectedEvent event) {
        L.d(TAG + " onCameraWifiDisconnectedEvent" + " isWaitingDisconnectOldWifi=" + isWaitingDisconnectOldWifi);
        if (isWaitingDisconnectOldWifi) {
            startCheckPermissionBeforeSearch();
            isWaitingDisconnectOldWifi = false;
        } else {
            if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)) {
                stateErrorPage = ERROR_PAGE_NO_CONNECT;
                updateErrorPage();
                viewFlipper.setDisplayedChild(ERROR_PAGE);
            }
        }
    }

    /**
     * Clears the shared camera state before the presenter's request. The result comes back through
     * openStreamSuccess, openStreamFailure or updateErrorPageState.
     */
    private void openCameraStream() {
        L.d(TAG + " " + "openCameraStream ");
        CameraStateUtil.getInstance().resetState();
        mvpPresenter.openCameraStream();
    }

    /**
     * count is 1 on the first run. The checks run in order: more than one camera network shows the
     * list; exactly one connects directly; none visible while the phone is already on a camera
     * network reuses that connection; otherwise the scan retries, or after ten runs shows
     * ERROR_PAGE_NO_DEVICE.
     */
    private void startScan(WifiAdmin wifiAdmin, int count) {
        L.d(TAG + " " + "startScan  ");
        scanResults = getScanResults(wifiAdmin);
        if (mCameraDevices == null) {//只初始化一次
            Realm realm = RealmHelper.getInstance().getRealm();
            RealmResults<CameraDevice> cameraDevices = realm.where(CameraDevice.class).findAll();
            // copyFromRealm returns unmanaged in-memory copies, so the cached list can be read
            // later without a live Realm query.
            mCameraDevices = realm.copyFromRealm(cameraDevices);
        }
        // With several candidates the user picks one from the list, which is refreshed every 2000
        // ms by UpdateWifiListRunnable.
        if (scanResults.size() > 1) {
            adapter = new WifiListAdapter(getActivity(), scanResults, mCameraDevices);
            wifiListView.setAdapter(adapter);
            viewFlipper.setDisplayedChild(WIFI_SELECT_PAGE);
            mUpdateWifiRunnable = new UpdateWifiListRunnable();
            mHandler.postDelayed(mUpdateWifiRunnable, UPDATE_WIFI_INTERVAL * 1000);
        } else if (scanResults.size() == 1) {
            viewFlipper.setDisplayedChild(CONNECTING_PAGE);
            ScanResult result = scanResults.get(0);
            mCameraWifi = getCameraWifi(result);
            doConnectWifi(mCameraWifi);
        }else if (scanResults.size() == 0 && WifiHelper.getInstance().isCameraWifiConnected(getActivity())){
            viewFlipper.setDisplayedChild(CONNECTING_PAGE);
            mCameraWifi = new CameraWifi();
            mCameraWifi.realmSet$ssid(wifiAdmin.getSSID().replace("\"", ""));
            mCameraWifi.realmSet$bssid(wifiAdmin.getBSSID());
            doConnectWifi(mCameraWifi);
        } else if (count < 10) {
            mHandler.postDelayed(mStartScanRunable, 500);
        } else {
            stateErrorPage = ERROR_PAGE_NO_DEVICE;
            updateErrorPage();
            viewFlipper.setDisplayedChild(ERROR_PAGE);

        }
    }

    /**
     * Filters the list from WifiAdmin in place through the iterator, so that list must allow
     * removal. Every entry that WifiHelper does not recognise as a camera network is dropped.
     */
    private List<ScanResult> getScanResults(WifiAdmin wifiAdmin) {
        List<ScanResult> list = wifiAdmin.getWifiList();
        ListIterator<ScanResult> listIterator = list.listIterator();
        while (listIterator.hasNext()) {
            ScanResult scanResult = listIterator.next();
            if (!WifiHelper.getInstance().isCameraWifi(scanResult.SSID, scanResult.BSSID)) {
                listIterator.remove();
            }
        }
        return list;
    }

    /**
     * Returns a 16:9 height for the screen width, using integer division. For example, a width of
     * 1080 gives 1080 × 9 / 16 = 607.
     */
    private int getHeight() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        return screenWidth * 9 / 16;
    }

    /**
     * isDestroy is set before anything else, so callbacks that are already queued see it. The
     * stored runnables are removed and nulled, and the bus and receiver registered in onCreate are
     * released. The status notification is stopped only when no camera session was started, so a
     * connected session keeps it.
     */
    @Override
    public void onDestroy() {
        isDestroy = true;
        super.onDestroy();
        mHandler.removeCallbacks(mStartScanRunable);
        mHandler.removeCallbacks(mUpdateWifiRunnable);
        mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        mHandler.removeCallbacks(finishRunnable);
        // Also drops the anonymous delayed runnables (stream open, reconnect).
        mHandler.removeCallbacksAndMessages(null);
        mStartScanRunable = null;
        mCheckConnectStatusRunnable = null;
        mUpdateWifiRunnable = null;
        // onItemClick and the presenter callbacks check mHandler for null because it is cleared
        // here.
        mHandler = null;
        BusUtil.unregister(this);
        getActivity().unregisterReceiver(wifiStateReceiver);
        if (!CameraStateUtil.getInstance().isSessionStart){
            UIUtils.doStopStatusNotify();
        }
    }

    /**
     * Lets the password dialog be offered at most once per fragment. Both receiver paths set it to
     * false before showing the dialog.
     */
    private boolean needRetryNewPsw = true;

    /**
     * position indexes scanResults, which matches the adapter's data. List refreshing is stopped
     * so that the chosen entry is not replaced while connecting.
     */
    @OnItemClick(R.id.wifiList)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ScanResult result = scanResults.get(position);
        mCameraWifi = getCameraWifi(result);
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateWifiRunnable);
        }
        doConnectWifi(mCameraWifi);
    }

    /**
     * Registers the target with WifiHelper and asks asynchronously whether the phone is already on
     * that BSSID. If it is, the stored BSSID is replaced with the one the phone reports, and the
     * stream opens: directly below Android 6.0, or 2000 ms after registerWiFiNetwork on 6.0 and
     * later. If it is not, the join starts with its timeout. Errors from the check are dropped.
     */
    private void doConnectWifi(CameraWifi cameraWifi) {
        WifiHelper.getInstance().setCurrentCameraWifi(cameraWifi);
        viewFlipper.setDisplayedChild(CONNECTING_PAGE);
        WifiHelper.getInstance().isSpecificCameraWifiAsync(getContext(), cameraWifi.realmGet$bssid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(isCameraConnected -> {
            L.d(TAG + "  " + "onItemClick" + "  isCameraConnected:" + isCameraConnected);
            if (isCameraConnected) {
                CameraWifi temp = WifiHelper.getInstance().getCurrentCameraWifi();
                temp.realmSet$bssid(WifiHelper.getInstance().getWifiAdmin().getBSSID());
                WifiHelper.getInstance().setCurrentCameraWifi(temp);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    openCameraStream();
                } else {
                    WifiHelper.getInstance().registerWiFiNetwork();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openCameraStream();
                        }
                    }, 2000);
                }
            } else {
                startConnectWIFIAndCamera();
            }
        }, throwable -> {
        });
    }

    /**
     * Asks WifiHelper to join mCameraWifi and arms the connect timeout for
     * CHECK_CONNECTING_STATUS_INTERVAL * 1000 = 60000 ms. Removing the runnable first means
     * repeated calls restart the timeout instead of stacking several.
     */
    public void startConnectWIFIAndCamera() {
        L.d(TAG + " " + "startConnectWIFIAndCamera  ");
        if (mCameraWifi != null) {
            viewFlipper.setDisplayedChild(CONNECTING_PAGE);
            WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
            if (mCheckConnectStatusRunnable == null) {
                mCheckConnectStatusRunnable = new CheckConnectStatusRunnable();
            }
            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
            mHandler.postDelayed(mCheckConnectStatusRunnable, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
        }
    }

    /**
     * A known device, matched by BSSID, supplies its stored credentials. If the network's SSID has
     * changed since it was stored, the stored wifiSsid is updated and saved. An unknown network
     * gets a CameraWifi with a fixed default password.
     */
    private CameraWifi getCameraWifi(ScanResult result) {
        CameraDevice cameraDevice = findCameraWifiByBSSID(result.BSSID);
        CameraWifi cameraWifi;
        if (cameraDevice != null) {
            cameraWifi = cameraDevice.toCameraWifi();
            if (!cameraWifi.realmGet$ssid().equals(result.SSID)) {
                cameraDevice.realmSet$wifiSsid(result.SSID);
                RealmHelper.getInstance().saveToRealm(cameraDevice);
            }
        } else {
            cameraWifi = new CameraWifi(result.SSID, result.BSSID, "1234567890");
        }
        return cameraWifi;
    }

    /**
     * Looks up the stored device whose deviceMac equals the BSSID and returns the first match. A
     * null BSSID or no match returns null. The device cache is loaded the same way as in
     * startScan.
     */
    private CameraDevice findCameraWifiByBSSID(String bssid) {
        if (bssid != null) {
            if (mCameraDevices == null) {
                Realm realm = RealmHelper.getInstance().getRealm();
                RealmResults<CameraDevice> cameraDevices = realm.where(CameraDevice.class).findAll();
                mCameraDevices = realm.copyFromRealm(cameraDevices);
            }
            for (CameraDevice device : mCameraDevices) {
                if (bssid.equals(device.realmGet$deviceMac())) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Does nothing while mCameraWifi is null. Confirm stores the typed password and forgets the
     * saved network, so the old credentials are not reused. It then rejoins, restarts the 60 s
     * timeout, resets disconnectCount and shows the connecting page. Cancel ends on
     * ERROR_PAGE_PSW_ERROR for the authentication-error path (false) or ERROR_PAGE_TIME_OUT for
     * the repeated-disconnect path (true).
     */
    private void showInputPasswordDialog(boolean isManualPswError) {
        if (mCameraWifi != null) {
            if (dialog == null) {
                dialog = new InputWifiPasswordDialog(getContext());
                dialog.setOpWifiPasswordInputListener(new InputWifiPasswordDialog.OpWifiPasswordInputListener() {
                    @Override
                    public void onConfirmClicked(String password) {
                        L.d(TAG + " InputWifiPasswordDialog" + "  onConfirmClicked" + "   isManualPswError:" + isManualPswError);
                        mCameraWifi.realmSet$password(password);
                        // forgetSSID can return false, for instance when the system does not let
                        // the app remove a network it did not add. The user is then shown
                        // ERROR_PAGE_NO_PERMISSION_CHANGE_WIFI and asked to forget it by hand.
                        boolean forgetResult = WifiHelper.getInstance().forgetSSID(mCameraWifi.realmGet$ssid());
                        if (forgetResult) {
                            // Cleared so that only association states reached with the new
                            // password count toward the disconnect and authentication checks.
                            hasWifiAssociate = false;
                            WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
                            if (mCheckConnectStatusRunnable == null) {
                                mCheckConnectStatusRunnable = new CheckConnectStatusRunnable();
                            }
                            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
                            mHandler.postDelayed(mCheckConnectStatusRunnable, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
                            disconnectCount = 0;
                            viewFlipper.setDisplayedChild(CONNECTING_PAGE);
                        } else {
                            L.d(TAG + " forget " + mCameraWifi.realmGet$ssid() + " fail.  ");
                            stateErrorPage = ERROR_PAGE_NO_PERMISSION_CHANGE_WIFI;
                            updateErrorPage();
                            viewFlipper.setDisplayedChild(ERROR_PAGE);
                        }
                        //利用新密码连接一次
                    }

                    @Override
                    public void onCancelClicked() {
                        L.d(TAG + " InputWifiPasswordDialog" + "  onCancelClicked" + "  isManualPswError:" + isManualPswError);
                        if (!isManualPswError) {
                            stateErrorPage = ERROR_PAGE_PSW_ERROR;
                            updateErrorPage();
                            viewFlipper.setDisplayedChild(ERROR_PAGE);
                        } else {
                            stateErrorPage = ERROR_PAGE_TIME_OUT;
                            updateErrorPage();
                            viewFlipper.setDisplayedChild(ERROR_PAGE);
                        }
                    }
                });
            }
            dialog.show();
        }
    }

    /**
     * The stream is open, so the connect timeout is cancelled and the status notification starts.
     * The presenter's changeMode call is the next step, and it reports through
     * showConnectSuccessView or updateErrorPageState.
     */
    @Override
    public void openStreamSuccess(CmdResult cmdResult) {
        L.d("WifiConnectFirstFragment openStreamSuccess  ");
        if (mCheckConnectStatusRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        }
        UIUtils.doStartStatusNotify();
        mvpPresenter.changeMode("1", cmdResult.vendor);
    }

    /**
     * Shows ERROR_PAGE_START_SESSION only if the connecting page is still up. In every case it
     * drops the camera network and logs an analytics failure with result "fail_8001".
     */
    @Override
    public void openStreamFailure(String error) {
        if (mCheckConnectStatusRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        }
        if (viewFlipper != null && viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)) {
            stateErrorPage = ERROR_PAGE_START_SESSION;
            updateErrorPage();
            viewFlipper.setDisplayedChild(ERROR_PAGE);
        }
        WifiHelper.getInstance().disconnectCameraWifi();
        HashMap<String,String> mapData =new HashMap<>();
        mapData.put("result","fail_8001");
        UmengStatistic.onUMengEvent(getActivity(), "CameraConnect_v2",mapData);
        L.d("WifiConnectFirstFragment openStreamFailure " + " 8001");
    }

    /**
     * Failure path for the later camera steps. It always shows the error page, drops the camera
     * network, stops the status notification and logs the code as "fail_state_<code>", for example
     * "fail_state_6" for ERROR_PAGE_CHANGE_MODE.
     */
    @Override
    public void updateErrorPageState(int errorPageState) {
        stateErrorPage = errorPageState;
        updateErrorPage();
        viewFlipper.setDisplayedChild(ERROR_PAGE);
        WifiHelper.getInstance().disconnectCameraWifi();
        UIUtils.doStopStatusNotify();
        HashMap<String,String> mapData =new HashMap<>();
        mapData.put("result","fail_state_"+errorPageState);
        UmengStatistic.onUMengEvent(getActivity(), "CameraConnect_v2",mapData);
        L.d(TAG + "onConnectError state= " + errorPageState);
    }


    /**
     * Shows the success page, sets the shared connectInfo to a CameraWifiConnectInfo built with 2,
     * and closes the activity 2000 ms later through finishRunnable. The analytics success event
     * carries the vendor.
     */
    @Override
    public void showConnectSuccessView(String vendor) {
        if (getActivity() != null) {
            viewFlipper.setDisplayedChild(SUCCESS_PAGE);
            CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(2);
            mHandler.postDelayed(finishRunnable, 2 * 1000);
        }
        HashMap<String,String> mapData =new HashMap<>();
        mapData.put("result","success");
        mapData.put("vendor",vendor);
        UmengStatistic.onUMengEvent(getActivity(), "CameraConnect_v2",mapData);
    }

    /**
     * Returns false once onDestroy has started.
     */
    @Override
    public boolean isActive() {
        return !isDestroy;
    }

    @Override
    protected FraWifiConnectConstract.Presenter createPresenter() {
        return new FraWifiConnectPresenter(this);
    }

    /**
     * Closes the activity with the bottom close animation. updateErrorPage and onDestroy remove
     * it, so an error that follows success cancels the auto-close.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fake_anim, R.anim.activity_close_bottom);
        }
    };


    /**
     * Set when the user leaves for the system Wi-Fi settings from manualConnect, and consumed by
     * the next onResume.
     */
    private boolean enableManualConnect;

    /**
     * When returning from manual selection, if the phone is now on a camera network, that
     * network's quote-stripped SSID and BSSID are used to connect. Otherwise the current page
     * stays as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (enableManualConnect) {
            enableManualConnect = false;
            if (WifiHelper.getInstance().isCameraWifiConnected(getActivity())) {
                viewFlipper.setDisplayedChild(CONNECTING_PAGE);
                mCameraWifi = new CameraWifi();
                WifiAdmin wifiAdmin = WifiHelper.getInstance().getWifiAdmin();
                mCameraWifi.realmSet$ssid(wifiAdmin.getSSID().replace("\"", ""));
                mCameraWifi.realmSet$bssid(wifiAdmin.getBSSID());
                doConnectWifi(mCameraWifi);
            }
        }
    }

    /**
     * The positive button sets enableManualConnect before opening the system Wi-Fi settings, so
     * onResume can pick up the network the user chose there. The negative button does nothing.
     */
    @OnClick(R.id.btn_manual_connect_wifi)
    public void manualConnect(View v) {
        getHelper().showDialogWithTitle(R.string.manual_connect_title, R.string.manual_connect_content_first, R.string.cancel, R.string.button_select_wifi,
                new MaterialDialogClickListener() {
                    @Override
                    public void onDialogNegativeClick(MaterialDialog materialDialog) {

                    }

                    @Override
                    public void onDialogPositiveClick(MaterialDialog materialDialog) {
                        enableManualConnect = true;
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Child indices for setDisplayedChild. They must match the order of the ViewFlipper's children
     * in the layout.
     */
    public static final int CONNECTING_PAGE = 0;
    public static final int WIFI_SELECT_PAGE = 1;
    public static final int ERROR_PAGE = 2;
    public static final int SEARCHING_PAGE = 3;
    public static final int SUCCESS_PAGE = 4;
    /**
     * Error codes use their own numbering, separate from the page indices. ERROR_PAGE (2) and
     * ERROR_PAGE_TIME_OUT (2) share a value but mean different things. These codes are stored in
     * stateErrorPage, uploaded, and sent in analytics.
     */
    public static final int ERROR_PAGE_NO_DEVICE = 0;//未找到任何已知设备WiFi
    public static final int ERROR_PAGE_PSW_ERROR = 1;//wifi密码错误
    public static final int ERROR_PAGE_TIME_OUT = 2;//连接不响应，请确认后重试
    public static final int ERROR_PAGE_NO_CONNECT = 3;//连接失败
    public static final int ERROR_PAGE_IN_RECORDING = 4;//是否是在紧急录像 或者如视频
    public static final int ERROR_PAGE_START_SESSION = 5;//连接成功了 但是打开视频流失败。
    public static final int ERROR_PAGE_CHANGE_MODE = 6;//startSession 成功了 但是modeRes失败。
    public static final int ERROR_PAGE_GET_SETTING = 7;//modeRes成功了 但是getsetting失败。
    public static final int ERROR_PAGE_BE_CONNECTED = 8;//已经连接。
    public static final int ERROR_PAGE_EMERGENCY = 9;//正在紧急录像。
    public static final int ERROR_PAGE_NO_PERMISSION_CHANGE_WIFI = 10;//无法忘记该WiFi，需手动忘记。
    /**
     * In seconds, multiplied by 1000 wherever it is posted: 2000 ms between scan checks and
     * between list refreshes.
     */
    private static final int UPDATE_WIFI_INTERVAL = 2;

    /**
     * Connect timeout in seconds, which becomes 60000 ms when posted.
     */
    private static final int CHECK_CONNECTING_STATUS_INTERVAL = 60;

    /**
     * 断开时重试
     */
    private class WifiStateReceiver extends BroadcastReceiver {
        /**
         * Set when a rejoin to the camera is posted after the phone settles on another network,
         * and cleared on ASSOCIATING. This keeps COMPLETED broadcasts from posting a second rejoin
         * while one is in progress.
         */
        boolean isConnecting = false;

        /**
         * Only supplicant state changes drive logic. The connection info is read on an io thread
         * and handled on the main thread. The strings assigned below are used only for logging.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wi-Fi on/off changes are only logged, and connectivity changes are ignored.
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                L.d("wifi stat: " + intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            } else if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                Observable.just(1).map(new Func1<Integer, WifiInfo>() {
                    @Override
                    public WifiInfo call(Integer integer) {
                        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo info = wm.getConnectionInfo();
                        return info;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(info -> {
                    SupplicantState state = info.getSupplicantState();
                    String str;
                    boolean disconnect = false;
                    // Association, authentication and four-way-handshake states mark that the
                    // phone got far enough to try the password.
                    if (state == SupplicantState.ASSOCIATED) {
                        str = "关联AP完成";
                        hasWifiAssociate = true;
                    } else if (state.toString().equals("AUTHENTICATING")) {
                        str = "正在验证";
                        hasWifiAssociate = true;
                    } else if (state == SupplicantState.ASSOCIATING) {
                        str = "正在关联AP...";
                        isConnecting = false;
                        hasWifiAssociate = true;
                    } else if (state == SupplicantState.COMPLETED) {
                        str = "已连接: " + info.getSSID();
                        // When the phone completes a connection to a non-camera network while a
                        // target is chosen and no error is shown, the camera network is rejoined
                        // after 1000 ms.
                        if (viewFlipper.getDisplayedChild() != ERROR_PAGE && !WifiHelper.getInstance().isCameraWifi(info) && mCameraWifi != null && !isConnecting) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isConnecting = true;
                                    WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
                                }
                            }, 1000);
                        }
                    } else if (state == SupplicantState.DISCONNECTED) {
                        str = "已断开";
                        // Handles only disconnects from the target, matched by BSSID or by
                        // quote-stripped SSID. On Android 7.0 and later, after association, the
                        // first drop rejoins; the second shows the password dialog once if the
                        // connecting page is up. For example, count 1 leads to a rejoin, count 2
                        // to the dialog, and count 3 or more to nothing, because needRetryNewPsw
                        // is by then false.
                        if (mCameraWifi != null && ((info.getBSSID() != null && info.getBSSID().equals(mCameraWifi.realmGet$bssid())) || info.getSSID().replace("\"", "").equals(mCameraWifi.realmGet$ssid()))) {
                            disconnect = true;
                            if (hasWifiAssociate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                disconnectCount++;
                                if (disconnectCount >= 2) {
                                    if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE) && mCameraWifi != null && needRetryNewPsw) {
                                        needRetryNewPsw = false;
                                        // Resets the shared connection state and cancels the
                                        // auto-finish and the timeout, so the dialog is not
                                        // interrupted while the user types.
                                        CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(0);
                                        mHandler.removeCallbacks(finishRunnable);
                                        mHandler.removeCallbacks(mCheckConnectStatusRunnable);
                                        showInputPasswordDialog(true);
                                    }
                                } else {
                                    if (mCameraWifi != null) {
                                        WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
                                    }
                                }
                            }
                        }
                    } else if (state == SupplicantState.DORMANT) {
                        str = "暂停活动";
                    } else if (state == SupplicantState.FOUR_WAY_HANDSHAKE) {
                        str = "四路握手中...";
                        hasWifiAssociate = true;
                    } else if (state == SupplicantState.GROUP_HANDSHAKE) {
                        str = "GROUP_HANDSHAKE";
                    } else if (state == SupplicantState.INACTIVE) {
                        str = "休眠中...";
                    } else if (state == SupplicantState.INVALID) {
                        str = "无效";
                    } else if (state == SupplicantState.SCANNING) {
                        str = "扫描中...";
                    } else if (state == SupplicantState.UNINITIALIZED) {
                        str = "未初始化";
                    } else {
                        str = String.valueOf(state);
                    }
                    // Defaults to -1 when the broadcast carries no supplicant error.
                    int errorCode = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1);
                    Log.d("wifi", info.getSSID() + "|" + info.getBSSID() + "  status: " + str + "  errorCode:" + errorCode);
                    // A wrong password needs all four conditions: association was seen, the target
                    // dropped, ERROR_AUTHENTICATING was reported, and the network is a camera. The
                    // error page is shown first, then the password dialog is opened over it once.
                    // Confirming in the dialog returns to the connecting page.
                    if (hasWifiAssociate && disconnect && errorCode == WifiManager.ERROR_AUTHENTICATING && WifiHelper.getInstance().isCameraWifi(info)) {
                        if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE) && mCameraWifi != null) {
                            stateErrorPage = ERROR_PAGE_PSW_ERROR;
                            updateErrorPage();
                            viewFlipper.setDisplayedChild(ERROR_PAGE);
                            if (needRetryNewPsw) {
                                needRetryNewPsw = false;
                                showInputPasswordDialog(false);
                            }
                        }
                    }
                }, throwable -> {
                    // Failures in this pipeline, such as a null WifiInfo, are only logged.
                    L.d("WifiStateReceiver onreceive observable fail throwable:" + throwable.getMessage());
                });
            }
        }
    }

    /**
     * Fires when a join has not finished within 60 s. While the password dialog is open it
     * postpones itself by another 60 s. Otherwise it shows ERROR_PAGE_TIME_OUT only if the
     * connecting page is still up, and leaves the success and error pages alone.
     */
    private class CheckConnectStatusRunnable implements Runnable {

        public CheckConnectStatusRunnable() {
        }

        @Override
        public void run() {
            L.d("CheckConnectStatusRunnable timeout" + " needRetryNewPsw: " + needRetryNewPsw);
            L.d(TAG + " " + "CheckConnectStatusRunnable" + "  run");
            if (dialog != null && dialog.isShow()) {
                LogTools.d("dbg_wifi_connect", "CheckConnectStatusRunnable--正在显示输入框--fragment==null---隔10s再次检查");
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
            } else {
                LogTools.d("dbg_wifi_connect", "CheckConnectStatusRunnable--输入框不再显示--dialog==null---11111111");
                if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(CONNECTING_PAGE)) {
                    LogTools.d("dbg_wifi_connect", "CheckConnectStatusRunnable--输入框不再显示--dialog==null---222222进入到错误页面");
                    stateErrorPage = ERROR_PAGE_TIME_OUT;
                    updateErrorPage();
                    viewFlipper.setDisplayedChild(ERROR_PAGE);
                }
            }
        }
    }

    /**
     * Keeps count across reposts of the same instance. Each run increments it before scanning, so
     * startScan sees 1, 2, and so on up to 10.
     */
    private class StartScanRunnable implements Runnable {

        private final WifiAdmin wifiAdmin;
        private int count;

        public StartScanRunnable(WifiAdmin wifiAdmin) {
            this.wifiAdmin = wifiAdmin;
        }

        @Override
        public void run() {
            count++;
            L.d("WifiConnectFirstFragment count=" + count);
            startScan(wifiAdmin, count);
        }
    }

    /**
     * Every 2000 ms while the list page is visible, it starts a new scan, reloads the filtered
     * results and pushes them to the adapter. It stops rescheduling once any other page is shown.
     */
    private class UpdateWifiListRunnable implements Runnable {

        public UpdateWifiListRunnable() {
        }

        @Override
        public void run() {
            L.d("WifiConnectFirstFragment UpdateWifiListRunnable " + " run");
            if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(WIFI_SELECT_PAGE)) {
                LogTools.d("dbg_wifi_connect", "UpdateWifiListRunnable--刷新了列表--(adapter!=null)---" + (adapter != null));
                // Uses the WifiAdmin created in startSerching, the same one the first scan used.
                wifiAdmin.startScan();
                if (adapter != null) {
                    // Replacing scanResults keeps the positions used by onItemClick in step with
                    // the refreshed adapter.
                    scanResults = getScanResults(wifiAdmin);
                    adapter.notifyDataSetChanged(scanResults);
                }
                mHandler.postDelayed(this, UPDATE_WIFI_INTERVAL * 1000);
            } else {
                LogTools.d("dbg_wifi_connect", "UpdateWifiListRunnable--停止继续刷新任务---隔2s再次刷新");
                mHandler.removeCallbacks(this);
            }
        }
    }
}
