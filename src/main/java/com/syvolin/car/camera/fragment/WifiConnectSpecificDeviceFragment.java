/*
 * Connects the phone to the Wi-Fi network of the current camera device and then opens a session
 * with the camera, showing progress, error, success or "not found" pages in a ViewFlipper. If the
 * phone is already on the target's network, the open-stream request goes straight to the
 * presenter. Otherwise the code requests location permission, turns Wi-Fi on, scans repeatedly and
 * matches camera networks to the target by BSSID against the stored device MAC, then connects. A
 * WifiStateReceiver, event-bus subscribers and Handler runnables share the fields mCameraWifi,
 * stateErrorPage, disconnectCount and needRetryNewPsw to retry, prompt for a new password or time
 * out after 60 seconds. Presenter callbacks then finish the flow with the success page and a
 * delayed finish, or with the error page.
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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.WifiListAdapter;
import com.syvolin.car.camera.event.CameraConnectFailedEvent;
import com.syvolin.car.camera.event.CameraWifiConnectedEvent;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.CameraWifiConnectInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.mvp.constract.FraWifiConnectConstract;
import com.syvolin.car.camera.mvp.presenter.FraWifiConnectPresenter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 连接到指定设备wifi的fragment
 */
public class WifiConnectSpecificDeviceFragment extends MvpFragment<FraWifiConnectConstract.Presenter> implements FraWifiConnectConstract.View {

    public static final String TAG = "WifiConnectSpecificFragment";

    /**
     * URI scheme for the app-details settings screen: Uri.fromParts with this scheme and the
     * package name opens this app's permission page.
     */
    private static final String SCHEME = "package";

    /**
     * 连接到指定设备wifi的请求code
     */
    private static final int REQUEST_STARTCONNECT = 0;

    /**
     * 正在更新wifi列表的时间间隔
     */
    private static final int UPDATE_WIFI_INTERVAL = 2;

    /**
     * 检查wifi连接状态的时间间隔
     */
    private static final int CHECK_CONNECTING_STATUS_INTERVAL = 60;

    /**
     * 表示正在链接页面
     */
    public static final int CONNECTING_PAGE = 0;

    /**
     * 表示链接出现问题页面
     */
    public static final int ERROR_PAGE = 1;

    /**
     * 表示链接成功
     */
    public static final int SUCCESS_PAGE = 2;
    /**未找到设备的提示页面*/
    public static final int TARTGET_DEVICE_NO_FOUND_PAGE = 3;

    /**
     * 密码错误 state=1
     */
    public static final int ERROR_PAGE_PSW_ERROR = 1;

    /**
     * ERROR_PAGE_TIME_OUT      state=2
     */
    public static final int ERROR_PAGE_TIME_OUT = 2;

    /**
     * ERROR_PAGE_NO_CONNECT    state=3
     */
    public static final int ERROR_PAGE_NO_CONNECT = 3;

    /**
     * ERROR_PAGE_IN_RECORDING    state=4
     */
    public static final int ERROR_PAGE_IN_RECORDING = 4;

    /**
     * START_SESSION_FAIL  state=5
     */
    public static final int ERROR_PAGE_START_SESSION = 5;

    /**
     * 更改模式失败 state=6
     */
    public static final int ERROR_PAGE_CHANGE_MODE = 6;

    /**
     * get setting失败    state=7
     */
    public static final int ERROR_PAGE_GET_SETTING = 7;

    /**
     * ButterKnife assigns these views in onCreateView, so they are null before that and must not
     * be touched from onCreate.
     */
    @BindView(R.id.viewFlipper)
    ViewFlipper viewFlipper;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.iv_connect_anim)
    ImageView ivConnectAnim;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    @BindView(R.id.tv_device_nickname)
    TextView tvDevice;
    @BindView(R.id.tv_connecting)
    TextView tvConnecting;
    @BindView(R.id.tv_error_descirption)
    TextView tvErrorDescri;
    @BindView(R.id.tv_error_tip_title)
    TextView tvErrorTitle;
    @BindView(R.id.btn_connect_error)
    Button btnErrorClose;
    @BindView(R.id.titlebar)
    RelativeLayout titlebar;
    @BindView(R.id.otherDeviceWifiList)
    ListView wifiListView;
    @BindView(R.id.btn_no_other_device)
    Button btnNoOtherDevice;
    @BindView(R.id.container_has_other_device)
    ViewGroup contaienrHasOtherDevice;
    @BindView(R.id.tv_search_fail)
    TextView tvSearchFail;

    /**
     * 当wifi状态变化时的广播Reciever
     */
    private WifiStateReceiver wifiStateReceiver;

    private WifiListAdapter adapter;

    /**
     * Main-thread handler for every delayed step: scan retries, timeouts, reconnects and the
     * delayed finish. onDestroy removes the known callbacks and then sets it to null; only
     * openStreamSuccess and openStreamFailure check it for null.
     */
    private Handler mHandler = new Handler();

    /**
     * Created anew by each startSerching call; startScan reposts this same instance until the
     * retry limit is reached, and requestCameraStream removes it once the camera network connects.
     */
    private StartScanRunnable mStartScanRunable;

    /**
     * Created lazily by the connect paths and reused; it stays posted 60 seconds after each
     * connect attempt unless a stream result or an error removes it.
     */
    private CheckConnectStatusRunnable mCheckConnectStatusRunnable;

    /**
     * Allows the new-password dialog to be offered at most once per fragment. Both the
     * repeated-disconnect path and the authentication-error path set it to false before showing
     * the dialog.
     */
    private boolean needRetryNewPsw = true;

    /**
     * Created once and reused. The listener is attached only at creation, so its callbacks always
     * see the isManualPswError value from the first showInputPasswordDialog call.
     */
    private InputWifiPasswordDialog dialog;

    /**
     * The network currently being connected. It is filled from the stored device, from a scan
     * result or from the phone's current connection, and onItemClick clears it.
     */
    private CameraWifi mCameraWifi;

    /**
     * Scan results of other locally known cameras, excluding the target. The not-found list shows
     * them, and onItemClick indexes into this list by position.
     */
    private ArrayList<ScanResult> hasDeviceWifis = new ArrayList<>();

    /**
     * Starts as the manager's current device; onItemClick can replace it with another stored
     * device before the connect flow restarts.
     */
    private CameraDevice targetDevice;

    /**
     * Set at the start of onDestroy; updateErrorPage and isActive read it so that late callbacks
     * do not update views.
     */
    private boolean isDestroy;
    private WifiAdmin wifiAdmin;

    /**
     * Holds one of the ERROR_PAGE_* codes or 8, 9 or 10; it must be set before each
     * updateErrorPage call.
     */
    private int stateErrorPage;

    private List<ScanResult> scanResults;
    /**
     * Detached copies of every stored CameraDevice, loaded once by startScan;
     * findCameraWifiByBSSID searches this list.
     */
    private List<CameraDevice> mCameraDevices;

    /**
     * Read from the arguments in onCreate; used only to choose the logo image.
     */
    private String deviceType;

    /**
     * 用户从系统设置的wifi界面返回后，是否检查当前连接的摄像机wifi
     */
    private boolean enableManualConnect;
    /**
     * 从摄像头关联过wifi,disconnect
     */
    private boolean hasWifiAssociate;
    private RxPermissions rxPermissions;
    /**
     * Counts disconnects from the camera BSSID after association on API 24 and above; reset to
     * zero when a new password is submitted.
     */
    private int disconnectCount;

    /**
     * Stores the device type under "deviceType"; onCreate reads it back with getString.
     */
    public static WifiConnectSpecificDeviceFragment newInstance(String deviceType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceType", deviceType);
        WifiConnectSpecificDeviceFragment fragment = new WifiConnectSpecificDeviceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Posted 2 seconds after the success page appears; updateErrorPage and onDestroy remove it so
     * an error or a teardown cancels the auto-close.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fake_anim, R.anim.activity_close_bottom);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the null-device check so that onDestroy can always unregister, even
        // when the activity finishes at once.
        BusUtil.register(this);

        deviceType = getArguments().getString("deviceType");
        targetDevice = CameraDeviceManager.getInstance().getCurrentDevice();

        // With no current device the activity finishes and the receiver and permission helper are
        // never created; onDestroy checks the receiver for null for this case.
        if (targetDevice == null) {
            getActivity().finish();
        } else {
            wifiStateReceiver = new WifiStateReceiver();
            // Three actions are subscribed, but WifiStateReceiver acts only on supplicant state
            // changes; the others are logged or ignored.
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            filter.setPriority(Integer.MAX_VALUE);
            // Registered on the activity, so onDestroy must unregister it from the same activity.
            getActivity().registerReceiver(wifiStateReceiver, filter);

            rxPermissions = new RxPermissions(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout parameters of the layout's root element are not
        // applied from a parent.
        View view = inflater.inflate(R.layout.fragment_connect_specific, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Chooses the header logo from the device type string; C15 switches between two images by
        // AppUtil.isChinaApp, and any unknown type gets the default logo.
        if ("C10".equals(deviceType)) {
            ivLogo.setImageResource(R.drawable.connect_title_logo);
        } else if ("C12".equals(deviceType)) {
            ivLogo.setImageResource(R.drawable.connect_title_logo);
        } else if ("C15".equals(deviceType)) {
            if (AppUtil.isChinaApp()) {
                ivLogo.setImageResource(R.drawable.connect_title_logo_c15);
            } else {
                ivLogo.setImageResource(R.drawable.connect_title_logo_c16);
            }
        } else if ("C1C".equals(deviceType)) {
            ivLogo.setImageResource(R.drawable.connect_title_logo_c1c);
        } else if ("C1B".equals(deviceType)) {
            ivLogo.setImageResource(R.drawable.connect_title_logo_c1b);
        } else if ("C1Z".equals(deviceType)) {
            ivLogo.setImageResource(R.drawable.pic_device_c10plusx2);
        } else {
            ivLogo.setImageResource(R.drawable.connect_title_logo);
        }

        wifiListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //扩展关闭按钮的点击范围
        UIUtils.expandViewTouchDelegate(ivCancel, 60, 60, 100, 100);

        //动画
        AnimationDrawable animation = (AnimationDrawable) ivConnectAnim.getBackground();
        animation.start();

        // Starts the connect flow as soon as the views exist, so every bound view used by the flow
        // is already assigned.
        checkCurrentWifiAndStartConnect();
    }

    /**
     * Checks on an IO thread whether the phone is already on the target device's network. If so,
     * the open-stream request goes out at once; if not, the permission check and scan begin.
     * onItemClick calls this again after changing targetDevice.
     */
    private void checkCurrentWifiAndStartConnect() {
        if (targetDevice == null) {
            return;
        }
        tvDevice.setText(targetDevice.realmGet$deviceNick());

        viewFlipper.setDisplayedChild(CONNECTING_PAGE);
        Subscription s = WifiHelper.getInstance()
                .isSpecificCameraWifiAsync(getContext(), targetDevice)
                //当前连接的wifi是同一个时，无需重复连接，跳过后续流程直接连接摄像头发送8001命令。
                .map(isCameraConnected -> {
                    // Runs on the IO thread: when already connected, builds mCameraWifi from the
                    // stored device and registers it with WifiHelper before the main-thread
                    // subscriber opens the stream.
                    if (isCameraConnected) {
                        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wm.getConnectionInfo();
                        if (wifiInfo != null) {
                            mCameraWifi = targetDevice.toCameraWifi();
                            WifiHelper.getInstance().setCurrentCameraWifi(mCameraWifi);
                            L.e("=====>wifi connection info state: connected(WifiConnectSpecificDeviceFragment)");
                            // Records connect state 2, matching the "connected" log line above.
                            CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(2);
                        }
                    }
                    return isCameraConnected;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result) {
                        // Below API 23 the stream opens immediately. From API 23 the Wi-Fi network
                        // is registered first, and the request is delayed 2 seconds after that.
                        if (Build.VERSION.SDK_INT < 23) {
                            openCameraStream();
                        } else {
                            WifiHelper.getInstance().registerWiFiNetwork();
                            //注册wifi网络后延迟2s发送8001
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    openCameraStream();
                                }
                            }, 2000);
                        }
                    } else {
                        startCheckPermissionBeforeSearch();
                    }
                }, throwable -> {
                });
        addSubscription(s);
    }

    /**
     * Fills in the error title and description only; each caller must switch the flipper to
     * ERROR_PAGE itself. The connect state is reset to 0 even after destroy, but pending finish
     * and timeout callbacks are removed only while the fragment is alive.
     */
    private void updateErrorPage() {
        L.e("=====>wifi connection info state: disconnected(WifiConnectSpecificDeviceFragment)");
        CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(0);
        if (isDestroy) {
            return;
        }
        mHandler.removeCallbacks(finishRunnable);
        mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        switch (stateErrorPage) {
            case ERROR_PAGE_PSW_ERROR:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_psw_error);
                break;
            case ERROR_PAGE_TIME_OUT:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_timeout);
                break;
            case ERROR_PAGE_START_SESSION:
            case ERROR_PAGE_NO_CONNECT:
            case ERROR_PAGE_CHANGE_MODE:
            case ERROR_PAGE_GET_SETTING:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_no_response);
                break;
            case ERROR_PAGE_IN_RECORDING:
            case 9://摄像头设备正在紧急录影
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_emergency);
                break;
            case 8:
                tvErrorTitle.setText(R.string.first_connect_failure);
                tvErrorDescri.setText(R.string.first_connect_failure_be_connected);
                break;
            case 10://忘记wifi失败，需要用户手动处理
                tvErrorTitle.setText(R.string.first_connect_failure);
                // Uses mCameraWifi's SSID, so this state is only valid when mCameraWifi is set;
                // the password dialog that sets 10 runs only with a non-null mCameraWifi.
                tvErrorDescri.setText(UIUtils.getString(R.string.first_connect_failure_need_forget_manual, mCameraWifi.realmGet$ssid()));
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Shared by the cancel icon, the error-page close button and the logo; the getActivity check
     * skips the call once the fragment is detached.
     */
    @OnClick({R.id.iv_cancel, R.id.btn_connect_error, R.id.iv_logo})
    void onCancelIvClick() {
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fake_anim, R.anim.slide_out_bottom);
        }
    }

    /**
     * 扫描之前检查
     */
    private void startCheckPermissionBeforeSearch() {
        try {
            rxPermissions
                    .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(granted -> {
                        if (granted) {
                            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                            // Scanning proceeds only if at least one of GPS or network location is
                            // on; otherwise the user must enable location and open this screen
                            // again.
                            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                                    !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                getHelper().showDialog(R.string.open_location_message, R.string.cancel, R.string.to_setting
                                        , new MaterialDialogClickListener() {
                                            @Override
                                            public void onDialogNegativeClick(MaterialDialog dialog) {
                                                getActivity().finish();
                                                onCancelIvClick();
                                            }

                                            @Override
                                            public void onDialogPositiveClick(MaterialDialog dialog) {
                                                // Opens the system location settings and closes this
                                                // screen, so the flow restarts from the beginning
                                                // when the user returns.
                                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                startActivity(intent);
                                                onCancelIvClick();
                                            }
                                        });
                            } else {
                                //扫描wifi
                                startSerching();
                            }
                        } else {
                            // Denied permission ends the flow either way: cancel finishes the
                            // activity, and the settings button opens the app-details page and
                            // then finishes.
                            getHelper().showDialog(R.string.permission_deny_message, R.string.cancel, R.string.to_setting, new MaterialDialogClickListener() {
                                @Override
                                public void onDialogNegativeClick(MaterialDialog dialog) {
                                    getActivity().finish();
                                }

                                @Override
                                public void onDialogPositiveClick(MaterialDialog dialog) {
                                    //跳转到应用详情页去开启权限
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
     * 搜索wifi
     */
    private void startSerching() {
        //记录当前WIFI开关状态
        WifiManager mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Saves whether Wi-Fi was on before this screen turns it on: 0 means it was on, 1 means it
        // was off.
        if (mWifiManager.isWifiEnabled()) {
            //开
            L.d("wifi open : true");
            PreferenceUtil.getInstance().putInt("is_wifi_open_status", 0);
        } else {
            //关
            L.d("wifi open : false");
            PreferenceUtil.getInstance().putInt("is_wifi_open_status", 1);
        }

        viewFlipper.setDisplayedChild(CONNECTING_PAGE);

        // A new WifiAdmin for each search; it is passed to StartScanRunnable so that every retry
        // reads results from the same instance.
        wifiAdmin = new WifiAdmin(getActivity());
        wifiAdmin.openWifi();
        wifiAdmin.startScan();

        mStartScanRunable = new StartScanRunnable(wifiAdmin);
        // The first result check happens 2 seconds after the scan starts; startScan then reposts
        // every 500 ms.
        mHandler.postDelayed(mStartScanRunable, 2000);
    }

    /**
     * wifi扫描后更新wifi列表的Runnable
     */
    private class StartScanRunnable implements Runnable {
        private int count;
        private final WifiAdmin wifiAdmin;

        public StartScanRunnable(WifiAdmin wifiAdmin) {
            this.wifiAdmin = wifiAdmin;
        }

        @Override
        public void run() {
            count++;
            L.d("WifiConnectSpecificFragment count=" + count);
            startScan(wifiAdmin, count);
        }
    }

    /**
     * wifi变化后的回调状态
     */
    private class WifiStateReceiver extends BroadcastReceiver {

        /**
         * Becomes true when a delayed reconnect to the camera network fires and false again at
         * ASSOCIATING, so repeated COMPLETED states for another network do not queue more
         * reconnects.
         */
        boolean isConnecting = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                L.d("wifi stat: " + intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                //网络连接变化不做处理
            } else if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                Observable.just(1)
                        .map(integer -> {
                            WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiInfo info = wm.getConnectionInfo();
                            return info;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(info -> {
                            // The status strings are used only for the log line below; the state
                            // checks themselves drive the actions.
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
                                // Marks that the phone has begun associating; the disconnect-retry
                                // and wrong-password branches below act only after this is set.
                                hasWifiAssociate = true;
                            } else if (state == SupplicantState.COMPLETED) {
                                status = "已连接: " + info.getSSID();

                                // If the phone completed a connection to a non-camera network
                                // while the error page (index 1) is not showing and a camera
                                // network has been chosen, it switches back to the camera 1 second
                                // later.
                                if (viewFlipper.getDisplayedChild() != 1
                                        && !WifiHelper.getInstance().isCameraWifi(info)) {
                                    if (mCameraWifi != null && !isConnecting) {
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                isConnecting = true;
                                                WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
                                            }
                                        }, 1000);
                                    }
                                }
                            } else if (state == SupplicantState.DISCONNECTED) {
                                status = "已断开";
                                // A disconnect counts only when the BSSID matches the camera
                                // network being connected; disconnects from other networks are
                                // only logged.
                                if (mCameraWifi != null && info.getBSSID() != null
                                        && info.getBSSID().equals(mCameraWifi.realmGet$bssid())) {
                                    disconnect = true;
                                    //Android 7.0及以上关联过后断开时重新连接，多次断开则提示输入新密码
                                    if (hasWifiAssociate && Build.VERSION.SDK_INT >= 24) {
                                        disconnectCount++;
                                        if (disconnectCount >= 2) {
                                            if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(0)
                                                    && null != mCameraWifi
                                                    && needRetryNewPsw) {
                                                //输入新密码再次连接
                                                needRetryNewPsw = false;
                                                L.e("=====>wifi connection info state: disconnected 2 (WifiConnectSpecificDeviceFragment)");
                                                CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(0);
                                                mHandler.removeCallbacks(finishRunnable);
                                                mHandler.removeCallbacks(mCheckConnectStatusRunnable);
                                                showInputPasswordDialog(true);
                                            }
                                        } else {
                                            if (null != mCameraWifi) {
                                                WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
                                            }
                                        }
                                    }
                                }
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

                            // Reads the supplicant error extra, defaulting to -1; the check below
                            // compares it with 1, the value of WifiManager.ERROR_AUTHENTICATING.
                            int errorCode = intent.getIntExtra("supplicantError", -1);
                            Log.d("wifi", info.getSSID() + "|" + info.getBSSID() + "  status: " + status + "  errorCode:" + errorCode);

                            // An authentication failure on the camera network during connecting
                            // shows the password-error page, then offers the new-password dialog
                            // once. In that dialog, cancel returns to the same error page.
                            if (hasWifiAssociate) {
                                if (disconnect && errorCode == 1) {
                                    if (WifiHelper.getInstance().isCameraWifi(info)) {
                                        if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(0)
                                                && null != mCameraWifi) {
                                            stateErrorPage = ERROR_PAGE_PSW_ERROR;
                                            updateErrorPage();
                                            viewFlipper.setDisplayedChild(ERROR_PAGE);

                                            if (needRetryNewPsw) {
                                                //输入新密码再次连接
                                                needRetryNewPsw = false;
                                                showInputPasswordDialog(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }, throwable -> {
                            L.d("WifiStateReceiver onreceive observable fail throwable:" + throwable.getMessage());
                        });
            }

        }
    }

    /**
     * 检查连接到摄像机的状态Runnable
     */
    private class CheckConnectStatusRunnable implements Runnable {

        public CheckConnectStatusRunnable() {
        }

        @Override
        public void run() {
            L.d("WifiConnectSpecificFragment CheckConnectStatusRunnable  run");
            if (null == dialog || !dialog.isShow()) {
                //输入框没有显示
                LogTools.d("dev_wifi_connect", "CheckConnectStatusRunnable--输入框不再显示--fragment==null---11111111");
                if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(0)) {
                    // 说明正在连接，但是没有反应，跳转到错误页面
                    LogTools.d("dev_wifi_connect", "CheckConnectStatusRunnable--输入框不再显示--fragment==null---222222进入到错误页面");
                    stateErrorPage = ERROR_PAGE_TIME_OUT;
                    updateErrorPage();
                    viewFlipper.setDisplayedChild(ERROR_PAGE);
                }
            } else {
                //正在显示输入框，稍后再次检查
                LogTools.d("dev_wifi_connect", "CheckConnectStatusRunnable--正在显示输入框--fragment==null---隔10s再次检查");
                // Removing first keeps only one pending copy of this runnable in the queue.
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, CHECK_CONNECTING_STATUS_INTERVAL * 1000);
            }
        }
    }

    /**
     * 收到连接摄像机wifi成功
     */
    @Subscribe
    public void onWifiConnectedEvent(CameraWifiConnectedEvent event) {
        if (event.info != null && mCameraWifi != null && (event.info.getSSID().replace("\"", "").equals(mCameraWifi.realmGet$ssid()) || event.info.getBSSID().equals(mCameraWifi.realmGet$bssid()))) {
            L.d("CameraWifiConnectedEvent is we need and start 8001 request");

            requestCameraStream();
        } else {
            L.d("CameraWifiConnectedEvent not we need   event.info:" + event.info + "    mCameraWifi:" + mCameraWifi);
            if (event.info != null) {
                L.d("CameraWifiConnectedEvent not we need   event.info.getBSSID():" + event.info.getBSSID());
            }
            if (mCameraWifi != null) {
                L.d("CameraWifiConnectedEvent not we need   mCameraWifi.bssid:" + mCameraWifi.realmGet$bssid());
            }
        }
    }

    /**
     * Skipped once the error page is showing, so a late connect event cannot start a session over
     * an error. It also stops the scan retry loop, because the network is now connected.
     */
    private void requestCameraStream() {
        if (viewFlipper.getDisplayedChild() == ERROR_PAGE) {
            return;
        }
        viewFlipper.setDisplayedChild(CONNECTING_PAGE);
        mHandler.removeCallbacks(mStartScanRunable);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Delayed 2 seconds after the connect event before the open-stream request goes
                // out.
                openCameraStream();
            }
        }, 2000);//延迟2s发送8001
    }

    /**
     * 连接wifi失败
     */
    @Subscribe
    public void onCameraConnectFailedEvent(CameraConnectFailedEvent event) {
        if (null == dialog || !dialog.isShow()) {
            if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(0)) {
                stateErrorPage = ERROR_PAGE_NO_CONNECT;
                updateErrorPage();
                viewFlipper.setDisplayedChild(ERROR_PAGE);
            }
        }
    }

    /**
     * A camera disconnect causes an error only during connecting; after success or an error it has
     * no effect on the page.
     */
    @Subscribe
    public void onCameraWifiDisconnectedEvent(CameraWifiDisconnectedEvent event) {
        if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(0)) {
            stateErrorPage = ERROR_PAGE_NO_CONNECT;
            updateErrorPage();
            viewFlipper.setDisplayedChild(ERROR_PAGE);
        }
    }

    //发送8001。
    private void openCameraStream() {
        L.d("WifiConnectSpecificFragment openCameraStream ");
        CameraStateUtil.getInstance().resetState();
        mvpPresenter.openCameraStream();
    }

    /**
     * wifi扫描
     */
    private void startScan(WifiAdmin wifiAdmin, int count) {
        //获取摄像机的wifi列表
        scanResults = getScanResults(wifiAdmin);

        // The stored devices are loaded once and copied out of Realm, so later passes and
        // findCameraWifiByBSSID use the cached list.
        if (mCameraDevices == null) {
            Realm realm = RealmHelper.getInstance().getRealm();
            RealmResults<CameraDevice> cameraDevices = realm.where(CameraDevice.class).findAll();
            mCameraDevices = realm.copyFromRealm(cameraDevices);
        }

        if (scanResults.size() > 0) {
            ScanResult tartetScanResult = null;
            //存在wifi
            for (ScanResult scanresult : scanResults) {
                //通过MAC地址找到目标摄像机
                if (!TextUtils.isEmpty(scanresult.BSSID)
                        && scanresult.BSSID.equals(targetDevice.realmGet$deviceMac())) {
                    tartetScanResult = scanresult;
                    break;
                }
            }

            if (null != tartetScanResult) {
                //连接到wifi
                mCameraWifi = getCameraWifi(tartetScanResult);
                doConnectWifi(mCameraWifi);
                return;
            }

        } else if (0 == scanResults.size() && WifiHelper.getInstance().isCameraWifiConnected(getActivity())) {
            //没有扫描到摄像机wifi，但当前已连接摄像机wifi
            viewFlipper.setDisplayedChild(CONNECTING_PAGE);
            mCameraWifi = new CameraWifi();
            mCameraWifi.realmSet$ssid(wifiAdmin.getSSID().replace("\"", ""));
            mCameraWifi.realmSet$bssid(wifiAdmin.getBSSID());
            doConnectWifi(mCameraWifi);
            return;
        }

        //如果重复10次后仍未完成，则提示用户从手机自带的wlan界面中进行连接
        if (count < 10) {
            mHandler.postDelayed(mStartScanRunable, 500);
        } else {
            // Cleared first so that repeated runs do not add duplicates. Each scan result is added
            // at most once, and only if its BSSID matches the MAC of a known device other than the
            // target.
            hasDeviceWifis.clear();
            if (scanResults.size() > 0) {
                for (ScanResult result : scanResults) {
                    for (CameraDevice device : CameraDeviceManager.getInstance().getLocalDeviceList()) {
                        if (!TextUtils.isEmpty(result.BSSID)
                                && !TextUtils.isEmpty(device.realmGet$deviceMac()) && !TextUtils.isEmpty(targetDevice.realmGet$deviceMac())
                                && result.BSSID.equals(device.realmGet$deviceMac())
                                && !device.realmGet$deviceMac().equals(targetDevice.realmGet$deviceMac())) {
                            hasDeviceWifis.add(result);
                            break;
                        }
                    }
                }

                // Shows the list of other cameras when any were found; otherwise shows the button
                // for connecting manually.
                if (hasDeviceWifis.size() > 0) {
                    btnNoOtherDevice.setVisibility(View.INVISIBLE);
                    contaienrHasOtherDevice.setVisibility(View.VISIBLE);
                    WifiListAdapter adapter = new WifiListAdapter(getActivity(), hasDeviceWifis, CameraDeviceManager.getInstance().getLocalDeviceList());
                    wifiListView.setAdapter(adapter);
                } else {
                    btnNoOtherDevice.setVisibility(View.VISIBLE);
                    contaienrHasOtherDevice.setVisibility(View.INVISIBLE);
                }
            } else {
                btnNoOtherDevice.setVisibility(View.VISIBLE);
                contaienrHasOtherDevice.setVisibility(View.INVISIBLE);
            }
            //没有扫到设备list
            viewFlipper.setDisplayedChild(TARTGET_DEVICE_NO_FOUND_PAGE);
        }
    }

    /**
     * 获取摄像机的wifi列表
     */
    private List<ScanResult> getScanResults(WifiAdmin wifiAdmin) {
        List<ScanResult> list = wifiAdmin.getWifiList();
        ListIterator<ScanResult> iterrator = list.listIterator();
        while (iterrator.hasNext()) {
            ScanResult result = iterrator.next();
            if (!WifiHelper.getInstance().isCameraWifi(result.SSID, result.BSSID)) {
                iterrator.remove();
            }
        }

        return list;
    }

    /**
     * isDestroy is set before anything else so that late callbacks skip view updates. Posted
     * runnables are removed before mHandler is set to null, and the bus and receiver are
     * unregistered. The status notification is stopped only when no camera session was started.
     */
    @Override
    public void onDestroy() {
        isDestroy = true;
        super.onDestroy();
        mHandler.removeCallbacks(mStartScanRunable);
        mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        mHandler.removeCallbacks(finishRunnable);
        mStartScanRunable = null;
        mCheckConnectStatusRunnable = null;
        mHandler = null;
        BusUtil.unregister(this);
        if (wifiStateReceiver != null) {
            getActivity().unregisterReceiver(wifiStateReceiver);
        }
        if (!CameraStateUtil.getInstance().isSessionStart) {
            UIUtils.doStopStatusNotify();
        }
    }

    /**
     * Switches the target to the known device whose MAC matches the tapped network and restarts
     * the connect flow. mCameraWifi is cleared first so that the previous network is not reused.
     * Positions outside hasDeviceWifis are ignored.
     */
    @OnItemClick(R.id.otherDeviceWifiList)
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        mCameraWifi = null;

        if (hasDeviceWifis.size() >= position + 1) {
            ScanResult result = hasDeviceWifis.get(position);
            for (CameraDevice device : CameraDeviceManager.getInstance().getLocalDeviceList()) {
                if (!TextUtils.isEmpty(result.BSSID) && !TextUtils.isEmpty(device.realmGet$deviceMac()) && result.BSSID.equals(device.realmGet$deviceMac())) {
                    targetDevice = device;
                    break;
                }
            }

            if (targetDevice == null) {
                //没有找到点击的wifi对应的设备
                throw new RuntimeException("no found the clicked WIFI device");
            }

            checkCurrentWifiAndStartConnect();
        }
    }

    /**
     * Reads mCameraWifi's BSSID rather than the parameter, so callers must have set mCameraWifi to
     * the same network first, as every caller does. If the phone is already on that network, the
     * stream opens as in the first check; otherwise a connect attempt with a timeout starts.
     */
    private void doConnectWifi(CameraWifi cameraWifi) {
        WifiHelper.getInstance().setCurrentCameraWifi(cameraWifi);
        viewFlipper.setDisplayedChild(CONNECTING_PAGE);

        WifiHelper.getInstance().isSpecificCameraWifiAsync(getContext(), mCameraWifi.realmGet$bssid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isCameraConnected -> {
                    L.d("WifiConnectSpecificFragment  onItemClick  isCameraConnected:" + isCameraConnected);
                    if (isCameraConnected) {
                        L.e("=====>wifi connection info state: connected 2 (WifiConnectSpecificDeviceFragment)");
                        CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(2);
                        if (Build.VERSION.SDK_INT < 23) {
                            openCameraStream();
                        } else {
                            WifiHelper.getInstance().registerWiFiNetwork();
                            //注册wifi网络后延迟2s发送8001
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
     * 开始连接wifi并且检查连接状态
     */
    public void startConnectWIFIAndCamera() {
        if (null != mCameraWifi) {
            viewFlipper.setDisplayedChild(CONNECTING_PAGE);
            WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
            //60s之后检查连接结果
            if (null == mCheckConnectStatusRunnable) {
                mCheckConnectStatusRunnable = new CheckConnectStatusRunnable();
            }
            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
            mHandler.postDelayed(mCheckConnectStatusRunnable, 60 * 1000);
        }
    }

    /**
     * 封装wifi实体
     */
    private CameraWifi getCameraWifi(ScanResult r) {
        CameraWifi cameraWifi;
        CameraDevice cameraDevice = findCameraWifiByBSSID(r.BSSID);

        if (null != cameraDevice) {
            cameraWifi = cameraDevice.toCameraWifi();

            //wifi名可能会修改
            if (!(cameraWifi.realmGet$ssid().equals(r.SSID))) {
                cameraDevice.realmSet$wifiSsid(r.SSID);
                RealmHelper.getInstance().saveToRealm(cameraDevice);
            }
        } else {
            cameraWifi = new CameraWifi(r.SSID, r.BSSID, "1234567890");
        }
        return cameraWifi;
    }

    /**
     * 通过MAC地址从数据库查找摄像机设备
     */
    private CameraDevice findCameraWifiByBSSID(String bssid) {
        if (null == bssid) {
            return null;
        }
        for (CameraDevice cameraDevice : mCameraDevices) {
            if (bssid.equals(cameraDevice.realmGet$deviceMac())) {
                return cameraDevice;
            }
        }
        return null;
    }

    /**
     * 显示输入密码对话框
     */
    private void showInputPasswordDialog(final boolean isManualPswError) {
        if (mCameraWifi != null) {

            if (dialog == null) {

                dialog = new InputWifiPasswordDialog(getContext());
                dialog.setOpWifiPasswordInputListener(new InputWifiPasswordDialog.OpWifiPasswordInputListener() {
                    @Override
                    public void onConfirmClicked(String password) {
                        L.d("WifiConnectSpecificFragment InputWifiPasswordDialog  onConfirmClicked   isManualPswError:" + isManualPswError);

                        mCameraWifi.realmSet$password(password);
                        boolean forgetResult = WifiHelper.getInstance().forgetSSID(mCameraWifi.realmGet$ssid());
                        if (forgetResult) {
                            hasWifiAssociate = false;
                            WifiHelper.getInstance().connectToCameraWifi(mCameraWifi);
                            if (null == mCheckConnectStatusRunnable) {
                                mCheckConnectStatusRunnable = new CheckConnectStatusRunnable();
                            }
                            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
                            mHandler.postDelayed(mCheckConnectStatusRunnable, 60 * 1000);
                            disconnectCount = 0;
                            viewFlipper.setDisplayedChild(CONNECTING_PAGE);
                        } else {
                            L.d("WifiConnectSpecificFragment forget " + mCameraWifi.realmGet$ssid() + " fail.  ");
                            stateErrorPage = 10;
                            updateErrorPage();
                            viewFlipper.setDisplayedChild(ERROR_PAGE);
                        }
                    }

                    @Override
                    public void onCancelClicked() {
                        L.d("WifiConnectSpecificFragment InputWifiPasswordDialog  onCancelClicked  isManualPswError:" + isManualPswError);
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
     * Stream opened: cancels the connect timeout, starts the status notification and asks the
     * presenter to change mode to "1" using the vendor from the result.
     */
    @Override
    public void openStreamSuccess(final CmdResult cmdResult) {
        L.d("WifiConnectSpecificFragment openStreamSuccess  ");
        if (null != mCheckConnectStatusRunnable && null != mHandler) {
            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        }

        UIUtils.doStartStatusNotify();

        mvpPresenter.changeMode("1", cmdResult.vendor);
    }

    /**
     * Cancels the timeout and logs a "fail_8001" analytics event. The error page appears only if
     * the connecting page is still shown, and the camera network is disconnected in every case.
     */
    @Override
    public void openStreamFailure(String error) {
        if (null != mCheckConnectStatusRunnable && null != mHandler) {
            mHandler.removeCallbacks(mCheckConnectStatusRunnable);
        }

        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("result", "fail_8001");
        UmengStatistic.onUMengEvent(getActivity(), "CameraConnect_v2", mapData);
        if (null != viewFlipper) {
            if (viewFlipper.getCurrentView() == viewFlipper.getChildAt(0)) {
                stateErrorPage = ERROR_PAGE_START_SESSION;
                updateErrorPage();
                viewFlipper.setDisplayedChild(ERROR_PAGE);
            }
        }

        WifiHelper.getInstance().disconnectCameraWifi();
        L.d("WifiConnectSpecificFragment openStreamFailure  8001");
    }

    /**
     * Used by the presenter for later handshake failures. Example: state 6 logs "fail_state_6" and
     * shows the no-response text. Unlike the other error paths, it switches to the error page
     * without checking the current page, then disconnects the camera network.
     */
    @Override
    public void updateErrorPageState(int state) {
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("result", "fail_state_" + state);
        UmengStatistic.onUMengEvent(getActivity(), "CameraConnect_v2", mapData);
        stateErrorPage = state;
        updateErrorPage();
        viewFlipper.setDisplayedChild(ERROR_PAGE);
        WifiHelper.getInstance().disconnectCameraWifi();
        L.d("WifiConnectSpecificFragment onConnectError state=" + state);
    }

    /**
     * Shows the success page, records connect state 2 and closes the screen after 2 seconds,
     * provided the fragment is still attached. The analytics event with the vendor is logged
     * whether or not it is attached.
     */
    @Override
    public void showConnectSuccessView(String vendor) {
        if (getActivity() != null) {
            viewFlipper.setDisplayedChild(SUCCESS_PAGE);
            CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(2);
            mHandler.postDelayed(finishRunnable, 2000);
        }
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("result", "success");
        mapData.put("vendor", vendor);
        UmengStatistic.onUMengEvent(getActivity(), "CameraConnect_v2", mapData);
    }

    /**
     * Acts only once after the manual-connect dialog sent the user to Wi-Fi settings; the flag is
     * cleared first. If the phone is now on a camera network, it builds mCameraWifi from the
     * current SSID (quotes stripped) and BSSID and continues through doConnectWifi.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (enableManualConnect) {
            enableManualConnect = false;
            if (WifiHelper.getInstance().isCameraWifiConnected(getActivity())) {
                //从系统设置返回后已连接上摄像机wifi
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
     * The dialog names the network's SSID when one is already chosen and shows generic guidance
     * otherwise. Choosing Wi-Fi settings sets enableManualConnect, so that onResume checks the
     * connection when the user returns.
     */
    @OnClick({R.id.btn_error_addcamera, R.id.btn_no_other_device})
    public void manualConnect(View v) {
        String message;
        if (mCameraWifi != null) {
            message = String.format(getString(R.string.manual_connect_content_bind), mCameraWifi.realmGet$ssid());
        } else {
            message = getString(R.string.manual_connect_content_first);
        }
        new MaterialDialog.Builder(getActivity())
                .title(R.string.manual_connect_title)
                .content(message)
                .positiveText(R.string.button_select_wifi)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        enableManualConnect = true;
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();

    }

    /**
     * Reports false once onDestroy has started, so callers can skip work for a torn-down view.
     */
    @Override
    public boolean isActive() {
        return !isDestroy;
    }

    /**
     * The presenter receives this fragment as its view; its results come back through the
     * open-stream and error callbacks above.
     */
    @Override
    protected FraWifiConnectConstract.Presenter createPresenter() {
        return new FraWifiConnectPresenter(this);
    }
}
