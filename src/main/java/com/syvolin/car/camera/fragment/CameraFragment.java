/*
 * Runs the per-device camera screen. Until the camera session starts it shows a
 * wait-for-connection panel; after that it shows a tabbed pager whose selected tab drives the
 * camera between movie mode "1" and playback mode "2" through the presenter. deviceSn must be set
 * through setDeviceSn, or restored from saved state, before onViewCreated, because the device
 * lookup and every label depend on it. onConnectDevice may arrive before or after the view exists,
 * and isStreamOpened carries it over so onViewCreated can finish the connection. Otto bus events
 * bring in Wi-Fi, toolbar, firmware and unbind changes, and the fragment posts MainTabChangeEvent
 * and SetToobarEvent in return.
 */
package com.syvolin.car.camera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.ConnectCameraActivity;
import com.syvolin.car.camera.activity.FirmwareDownloadActivity;
import com.syvolin.car.camera.adapter.CameraFragmentPagerAdapter;
import com.syvolin.car.camera.base.BaseAlbumFragment;
import com.syvolin.car.camera.base.IDeleteMode;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.HideToolbarEvent;
import com.syvolin.car.camera.event.MainTabChangeEvent;
import com.syvolin.car.camera.event.OnFirmwareDownloadedFinishedEvent;
import com.syvolin.car.camera.event.SetToobarEvent;
import com.syvolin.car.camera.event.UnbindDevcieEvent;
import com.syvolin.car.camera.event.WifiConnectedEvent;
import com.syvolin.car.camera.event.WifiDisconnectedEvent;
import com.syvolin.car.camera.itf.CameraCallBack;
import com.syvolin.car.camera.itf.ICameraFragment;
import com.syvolin.car.camera.listener.OnShareClickListener;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.FirmwareInfo;
import com.syvolin.car.camera.model.ToolbarConfig;
import com.syvolin.car.camera.mvp.constract.FraCameraConstract;
import com.syvolin.car.camera.mvp.presenter.FraCameraPresenter;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.service.EdogDownloadService;
import com.syvolin.car.camera.service.GPSProviderService;
import com.syvolin.car.camera.service.UploadStatService;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.CustomViewPager;
import com.syvolin.carcamerabase.listener.IBackListener;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.mvp.MvpFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.CameraDismissDialogManager;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <p>
 * The Camera module main entry of ui interface .
 */
public class CameraFragment extends MvpFragment<FraCameraConstract.Presenter> implements FraCameraConstract.View, ViewPager.OnPageChangeListener, IBackListener, ICameraFragment, BaseAlbumFragment.AlbumFragmentListener, CameraCallBack {

    /**
     * changeModeSucess treats a CmdResult.status of -25 or -254 as the camera refusing the mode
     * change because it is recording.
     */
    public static final int CAMERA_REBACK_CODE_254 = -254;
    public static final int CAMERA_REBACK_CODE_25 = -25;
    public static final int CAMERA_NO_SD_CODE_13 = -13;
    public static final int CAMERA_NO_SD_CODE_23 = -23;
    public static final int CAMERA_OTHER_CONNECTED = -0xf0;
    public static final int CAMERA_REBACK_CODE_0 = 0;

    private final static String TAG = "CameraFragment";
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    CustomViewPager mViewPager;
    @BindView(R.id.llNewVersionTip)
    View llNewVersionTip;
    @BindView(R.id.container_wait_connect)
    RelativeLayout llWaitConnect;
    @BindView(R.id.container_connected)
    RelativeLayout containerConnected;
    @BindView(R.id.tv_connnect_status)
    TextView tvConnnectStatus;
    @BindView(R.id.btn_connect_device)
    Button btnConnectDevice;
    @BindView(R.id.rl_square_mTabLayout)
    RelativeLayout rlSquareTabLayout;
    @BindView(R.id.tv_device_sn)
    TextView tvDeviceSn;
    @BindView(R.id.tv_device_type)
    TextView tvDeviceType;
    @BindView(R.id.iv_wait_connect_bg)
    ImageView ivWaitConnectBg;
    /**
     * Edit bar of the older album pages (AlbumFragmentV1, LocalMediaFragment). The fragment_camera
     * layout has no such views, so they stay null and the edit-mode methods below skip them.
     */
    ImageView ivEditBtn;
    TextView tvLocalChooseAll;

    private CameraFragmentPagerAdapter mPagerAdapter;
    /**
     * onPageSelected updates this pair on every page change, so lastTabPos is the tab the user
     * just left. For a C1Z this tells leaving the settings tab 2 apart from an ordinary switch.
     */
    private int curTabPos;
    private int lastTabPos;
    private boolean isEditMode;
    /**
     * Set to true by onConnectDevice and by a successful switch to movie mode. Cleared by a camera
     * Wi-Fi drop and by a successful switch to playback. onViewCreated and onResume read it to
     * decide whether a connection is pending.
     */
    private boolean isStreamOpened = false;
    private String deviceSn;
    /**
     * The pager page at index 1, cast to AlbumFragment. Each handler fetches it again from the
     * adapter instead of relying on an earlier value.
     */
    AlbumFragment albumFragment;
    private CameraDevice mCameraDevice;
    /**
     * These three are filled only by checkCameraDevice: a display name, a text size in sp and a
     * drawable id for the wait screen.
     */
    private int deviceTypesize;
    private String deviceTypetext;
    private int waitConnectbg;

    /**
     * Runs when a tab header is clicked; onViewCreated attaches it to each tab's view. The click
     * does nothing while the camera records or before the adapter holds any pages. Every branch
     * also tells the album page at index 1 to pause or resume its image loading, so images load
     * only while tab 1 is shown.
     */
    private View.OnClickListener mCameraTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CameraStateUtil.getInstance().isRecording || mPagerAdapter.getFragmentSize() == 0) {
                return;
            }
            // The tag is the tab index stored in onViewCreated, unboxed from an Integer.
            int pos = (int) v.getTag();
            switch (pos) {
                case 0:
                    if (CameraStateUtil.getInstance().isSessionStart && pos == 1
                            && CameraStateUtil.getInstance().isInAlBumLoadingState) {
                        getHelper().showMessage(R.string.in_album_loading);
                    } else if (CameraStateUtil.getInstance().isYiCliping) {
                        getHelper().showMessage(R.string.in_recording);
                    } else {
                        selectTab(pos);
                        albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
                        albumFragment.pauseAlbumGlide();
                    }
                    break;
                case 1:
                    selectTab(pos);
                    albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
                    albumFragment.resumeAlbumGlide();
                    break;
                case 2:
                    selectTab(pos);
                    albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
                    albumFragment.pauseAlbumGlide();
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handlers are registered in onCreate and unregistered first thing in onDestroy, so
        // the bus reaches this fragment for its whole lifetime.
        BusUtil.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, null);
        // Binds the @BindView fields and the @OnClick handler. It must run before onViewCreated
        // touches any view.
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the same "deviceSn" key that onSaveInstanceState writes, so a recreated fragment
        // finds its device again.
        if (savedInstanceState != null) {
            deviceSn = savedInstanceState.getString("deviceSn");
            L.d(this+" onViewCreated savedInstanceState!=null deviceSn="+deviceSn);
        }
        // The code from here on uses mCameraDevice directly, so the serial has to match a device
        // known to CameraDeviceManager. The firmware check answers through showNewFirmwareTip or
        // hideNewFirmwareTip.
        mCameraDevice = CameraDeviceManager.getInstance().findDeviceByDeviceSn(deviceSn);
        mvpPresenter.checkFirmwareVersion(mCameraDevice);
        // start EdogDownloadService
        // get current edog version first
        String curEdogVer= PreferenceUtil.getInstance().getString("current_edog_version");
        // Hands EdogDownloadService the serial and the last stored edog version.
        // innerOnDeviceConnect refreshes that stored version for C1Z devices in China builds.
        Intent eDogDownLoadIntent = new Intent(getContext(), EdogDownloadService.class);
        eDogDownLoadIntent.putExtra("deviceSn", deviceSn);
        eDogDownLoadIntent.putExtra("edogVersion", curEdogVer);
        getContext().startService(eDogDownLoadIntent);

        // UploadStatService
        Intent intent = new Intent(getContext(), UploadStatService.class);
        getContext().startService(intent);

        // Resets the stored is_wifi_open_status to -1 each time the view is created.
        PreferenceUtil.getInstance().putInt("is_wifi_open_status", -1);
        tvDeviceSn.setText(UIUtils.getString(R.string.default_sn_format, deviceSn));
        // Picks the name, text size and wait-screen image per model. C15 and C1Z use 32sp and
        // every other model uses 36sp. The C15 image depends on AppUtil.isChinaApp. Any unmatched
        // model falls back to the C10 name and image.
        if (mCameraDevice.isC10()) {
            tvDeviceType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f);

            tvDeviceType.setText(UIUtils.getString(R.string.default_product_name_C10));
            ivWaitConnectBg.setImageResource(R.drawable.bg_c1x_main);

        } else if (mCameraDevice.isC12orC1A()) {
            tvDeviceType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f);
            tvDeviceType.setText(UIUtils.getString(R.string.default_product_name_C12));
            ivWaitConnectBg.setImageResource(R.drawable.bg_c1x_main);

        } else if (mCameraDevice.isC15()) {
            tvDeviceType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f);
            tvDeviceType.setText(UIUtils.getString(R.string.default_product_name_C15));
            if (AppUtil.isChinaApp()) {
                ivWaitConnectBg.setImageResource(R.drawable.bg_c15_main);
            } else {
                ivWaitConnectBg.setImageResource(R.drawable.bg_c16_main);
            }

        } else if (mCameraDevice.isC1C()) {
            tvDeviceType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f);
            tvDeviceType.setText(UIUtils.getString(R.string.default_product_name_C1C));
            ivWaitConnectBg.setImageResource(R.drawable.bg_c1c_main);
        } else if (mCameraDevice.isC1B()) {
            tvDeviceType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f);
            tvDeviceType.setText(UIUtils.getString(R.string.default_product_name_C1B));
            ivWaitConnectBg.setImageResource(R.drawable.bg_c1b_main);
        } else if (mCameraDevice.isC1Z()) {
            tvDeviceType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f);
            tvDeviceType.setText(UIUtils.getString(R.string.default_product_name_C1Z));
            ivWaitConnectBg.setImageResource(R.drawable.bg_c1z_main);
        } else {
            tvDeviceType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f);
            tvDeviceType.setText(UIUtils.getString(R.string.default_product_name_C10));
            ivWaitConnectBg.setImageResource(R.drawable.bg_c1x_main);
        }
        tvDeviceType.setSelected(true);
        // Sets the wait panel's status text and button label from whether the phone is on this
        // device's Wi-Fi. Until a session starts, that panel replaces the connected container.
        updateWaitContainPage();
        if (!CameraStateUtil.getInstance().isSessionStart) {
            llWaitConnect.setVisibility(View.VISIBLE);
            containerConnected.setVisibility(View.GONE);
        }
        mPagerAdapter = new CameraFragmentPagerAdapter(getChildFragmentManager(), getActivity());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setDisableScroll(false);
        mViewPager.addOnPageChangeListener(this);
        // Keeps pages up to two positions from the current one alive. With tabs 0 to 2, the album
        // page at index 1 therefore stays in memory from any tab, which is what getFragment(1)
        // relies on.
        mViewPager.setOffscreenPageLimit(2);
        // setupWithViewPager creates one tab per adapter page. The loop then gives each tab the
        // adapter's custom view.
        mTabLayout.setupWithViewPager(mViewPager);
        TabLayout.Tab tab;
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mPagerAdapter.getTabView(i));
                if (tab.getCustomView() != null) {
                    // The custom view's parent is the tab's own view, the one that receives the
                    // click. It is tagged with its index for mCameraTabOnClickListener.
                    View tabView = (View) tab.getCustomView().getParent();
                    tabView.setTag(i);
                    tabView.setOnClickListener(mCameraTabOnClickListener);
                }
            }
        }
        setFragmentContent();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlSquareTabLayout.getLayoutParams();
        // Pushes the tab strip down below the status bar and the toolbar.
        params.topMargin = ScreenUtil.getMarginStatusAndToolbar(getContext());

        L.d(this+" oncreate isStreamOpened="+isStreamOpened);
        // isCreated tells onConnectDevice and onChangeDevice that the views are bound and can be
        // changed.
        isCreated=true;
        // A connection that arrived before the view existed is completed now. Otherwise the
        // toolbar is published in its disconnected form.
        if(isStreamOpened){
            innerOnDeviceConnect();
        }else{
            setToobar();
        }

    }

    /**
     * Stores the display values for mCameraDevice in fields without touching any view, so
     * mCameraDevice must already be set. Every branch uses size 36.
     */
    public void checkCameraDevice() {
        if (mCameraDevice.isC10()) {
            deviceTypetext = UIUtils.getString(R.string.default_product_name_C10);
            deviceTypesize = 36;
            waitConnectbg = R.drawable.bg_c1x_main;
        } else if (mCameraDevice.isC12orC1A()) {
            deviceTypetext = UIUtils.getString(R.string.default_product_name_C12);
            deviceTypesize = 36;
            waitConnectbg = R.drawable.bg_c1x_main;
        } else if (mCameraDevice.isC15()) {
            deviceTypetext = UIUtils.getString(R.string.default_product_name_C10);
            deviceTypesize = 36;
            if (AppUtil.isChinaApp()) {
                waitConnectbg = R.drawable.bg_c15_main;
            } else {
                waitConnectbg = R.drawable.bg_c16_main;
            }
        } else if (mCameraDevice.isC1C()) {
            deviceTypetext = UIUtils.getString(R.string.default_product_name_C1C);
            deviceTypesize = 36;
            waitConnectbg = R.drawable.bg_c1c_main;
        } else if (mCameraDevice.isC1B()) {
            deviceTypetext = UIUtils.getString(R.string.default_product_name_C1B);
            deviceTypesize = 36;
            waitConnectbg = R.drawable.bg_c1x_main;
        } else {
            deviceTypetext = UIUtils.getString(R.string.default_product_name_C10);
            deviceTypesize = 36;
            waitConnectbg = R.drawable.bg_c1x_main;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        L.d(this+" onSaveInstanceState deviceSn="+deviceSn);
        // Written before super so the serial is part of the saved bundle.
        outState.putString("deviceSn", deviceSn);
        super.onSaveInstanceState(outState);
    }

    /**
     * Completes a connection: it starts the GPS status service, brings the camera to movie mode
     * for tab 0, and swaps the wait panel for the connected container.
     */
    private void innerOnDeviceConnect() {
        doStartStatusNotify();
        // If tab 0 is already shown, no page change will occur, so the mode is handled here. That
        // means either a movie-mode request or, if the camera is already in movie mode, posting
        // 1001 directly. Selecting tab 0 from another tab instead goes through onPageSelected.
        if (mTabLayout.getSelectedTabPosition() == 0) {
            if (!CameraStateUtil.getInstance().isMovieMode()) {
                changeToMovieMode();
            } else {
                BusUtil.postEvent(new MainTabChangeEvent(1001));
            }
        } else {
            TabLayout.Tab tab = mTabLayout.getTabAt(0);
            if (tab != null) {
                tab.select();
            }
        }
        // Only C1Z devices in China builds read the edog version. The camera command runs on an io
        // thread, and the trimmed result is stored on the main thread for EdogDownloadService to
        // use next time. The subscription is registered under this fragment with
        // CompositeSubscriptionHelper.
        if (mCameraDevice != null && mCameraDevice.isC1Z() && AppUtil.isChinaApp()) {
            Subscription s = CameraSourceDataUtil.getSourceData().getEdogVersion().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(cmdResult -> {
                if (cmdResult != null && AppUtil.isChinaApp()) {
                    PreferenceUtil.getInstance().putString("current_edog_version", cmdResult.str.trim());
                }
            });
            CompositeSubscriptionHelper.getInstance().addSubscription(this, s);

        }
        L.d(this+" innerOnDeviceConnect BusUtil.postEvent(new ChangeMainTabColo");
        llWaitConnect.setVisibility(View.GONE);
        containerConnected.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // On return, the camera's mode is matched to the selected tab, but only while the phone is
        // on camera Wi-Fi and a stream is marked open. For example, tab 1 with the camera in movie
        // mode sends mode "2".
        if (WifiHelper.getInstance().isCameraWifiConnected(getActivity())) {
            if (isStreamOpened) {
                if (mTabLayout.getSelectedTabPosition() == 0) {
                    if (!CameraStateUtil.getInstance().isMovieMode()) {
                        changeToMovieMode();
                    }
                } else if (mTabLayout.getSelectedTabPosition() == 1) {
                    if(!CameraStateUtil.getInstance().isPlaybackMode()){
                        changeToPlaybackMode();
                    }
                }
            }
        }
    }


    private void setFragmentContent() {
    }

    @Override
    public void onDestroy() {
        // Unregistering before teardown keeps bus events away from a fragment that is going away.
        BusUtil.unregister(this);
        super.onDestroy();
        L.d("CameraFragment  onDestroy  isSessionStart:" + CameraStateUtil.getInstance().isSessionStart + "  if false,will do disconnect camera work");
        // A running session is left alone. Only when none is running does the fragment close the
        // stream (if still on camera Wi-Fi) and stop status notifications.
        if (!CameraStateUtil.getInstance().isSessionStart) {
            if (WifiHelper.getInstance().isCameraWifiConnected(getContext())) {
                closeStream();
            }
            doStopStatusNotify();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        L.d("CameraFragment  onPageSelected position:" + position + "    CameraStateUtil.getInstance().currentCameraMode:" + CameraStateUtil.getInstance().currentCameraMode);
        // Both positions are recorded before anything else, because changeMode and the C1Z branch
        // read curTabPos and lastTabPos.
        lastTabPos = curTabPos;
        curTabPos = position;

        if (position == 2) {
            albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
            if (albumFragment != null) {
                albumFragment.pauseAlbumGlide();
            }
        } else if (position == 1) {
            albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
            if (albumFragment != null) {
                albumFragment.resumeAlbumGlide();
            }
        } else {
            albumFragment = (AlbumFragment) mPagerAdapter.getFragment(1);
            if (albumFragment != null) {
                albumFragment.pauseAlbumGlide();
            }
        }
        // Mode changes only happen inside a session. For a C1Z, entering tab 2 calls
        // changeSetting(true) and leaving it calls changeSetting(false), each passing this as the
        // CameraCallBack. callBack then applies the same mode rule as changeMode. Moves between
        // tabs 0 and 1 call changeMode directly.
        if (CameraStateUtil.getInstance().isSessionStart) {
            if (CameraStateUtil.getInstance().isC1Z()) {
                if (position == 2) {
                    mvpPresenter.changeSetting(true, this);
                } else {
                    if (lastTabPos == 2) {
                        mvpPresenter.changeSetting(false, this);
                    } else {
                        changeMode();
                    }
                }
            } else {
                changeMode();
            }
        }

    }

    /**
     * Posts the raw tab index, then asks for the mode that tab needs. Tab 1 needs playback "2";
     * tabs 0 and 2 both need movie "1". No request is sent if the camera is already in that mode.
     */
    private void changeMode() {
        BusUtil.postEvent(new MainTabChangeEvent(curTabPos));
        if (curTabPos == 1) {
            if (!CameraStateUtil.getInstance().isPlaybackMode()) {
                changeToPlaybackMode();
            }
        } else {
            if (!CameraStateUtil.getInstance().isMovieMode()) {
                changeToMovieMode();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void selectTab(int pos) {
        L.d("CameraFragment  selectTab pos:" + pos);
        TabLayout.Tab tab = mTabLayout.getTabAt(pos);
        if (tab != null) {
            tab.select();
        }
        // The screen stays on only while tab 0 is selected through this method. Any other tab
        // clears the flag.
        if (pos == 0) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void changeToPlaybackMode() {
        // The loading indicator stays up until changeModeSucess or changeModeFail handles the
        // result.
        getHelper().showLoading(getActivity());
        mvpPresenter.changeMode("2");
    }

    private void changeToMovieMode() {
        getHelper().showLoading(getActivity());
        mvpPresenter.changeMode("1");
    }

    private void doStartStatusNotify() {
        L.d("CameraFragment doStartStatusNotify  start GPS");
        Intent i = new Intent(getActivity(), GPSProviderService.class);
        // Command 101 is the value this fragment sends to GPSProviderService on connect.
        i.putExtra("cmd", 101);
        getActivity().startService(i);
    }

    private void doStopStatusNotify() {
        L.d("CameraFragment doStopStatusNotify");
        UIUtils.doStopStatusNotify();
    }

    private void closeStream() {
        // The stream is closed only if a session is running. The Wi-Fi disconnect always follows
        // on an io thread 500 ms later, which places it after the close request. Errors from the
        // timer are printed, not rethrown.
        if (CameraStateUtil.getInstance().isSessionStart) {
            mvpPresenter.closeCameraStream();
        }
        Observable.timer(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe(aLong -> WifiHelper.getInstance().disconnectCameraWifi(), ThrowableExtension::printStackTrace);
    }

    @Subscribe
    public void onWifiDisConnectedEvent(CameraWifiDisconnectedEvent event) {
        L.e("CameraFragment onWifiDisConnectedEvent  ");
        isStreamOpened = false;
        CameraStateUtil.getInstance().resetState();
        getHelper().dismissLoading();
        doStopStatusNotify();
        getHelper().dismissYiClipWaitingCover();
        llWaitConnect.setVisibility(View.VISIBLE);
        setToobar();
        if (mViewPager.getCurrentItem() != 0) {
            if (getHelper().isLoadingShowing()) {
                getHelper().dismissLoading();
            }
        }
        CameraDismissDialogManager.dismissAllDialog();
    }

    private void setToobar() {
        // Carries the device nickname. Dashcam devices get a transparent colour with View.VISIBLE,
        // and other devices the primary colour with View.INVISIBLE.
        ToolbarConfig config = new ToolbarConfig(mCameraDevice.realmGet$deviceNick(), true, mCameraDevice.isDashcam() ? R.color.transparent : R.color.primary, mCameraDevice.isDashcam() ? View.VISIBLE : View.INVISIBLE, false);

        BusUtil.postEvent(new SetToobarEvent(config));
    }

    @Subscribe
    public void onHideTitleEvent(HideToolbarEvent event) {
        if (event.isHide) {
            rlSquareTabLayout.setVisibility(View.GONE);
        } else {
            rlSquareTabLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.change_cam)
    public void connectCamClick() {
        // Opens the connect screen with false and slides it in from the bottom.
        ConnectCameraActivity.startConnect(false, getActivity());
        getActivity().overridePendingTransition(R.anim.activity_open_bootom, R.anim.fake_anim);
    }

    @Override
    public boolean canGoBack() {
        // Back handling is delegated to the adapter for whichever page is current. onBackPressed
        // acts only when this reports true.
        return mPagerAdapter.canGoBack(mViewPager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        if (mPagerAdapter.canGoBack(mViewPager.getCurrentItem())) {
            mPagerAdapter.goBack(mViewPager.getCurrentItem());
        }
    }


    @Override
    public void changeModeSucess(String mode, CmdResult cmdResult) {
        L.d("CameraFragment  changeModeSucess cmdResult.status:" + cmdResult.status);
        // A refusal puts the tabs back to the camera's actual mode: "1" selects tab 0, "2" selects
        // tab 1, and anything else selects tab 2. For example, a user swipes to tab 1 and the
        // camera answers -25 while in mode "1". selectTab(0) then moves back, and onPageSelected
        // finds the camera already in movie mode, so no new request is sent.
        if (cmdResult.status == CAMERA_REBACK_CODE_25 || cmdResult.status == CAMERA_REBACK_CODE_254) {
            getHelper().dismissLoading();
            getHelper().showMessage(R.string.in_recording);
            if (CameraStateUtil.getInstance().currentCameraMode.equals("1")) {
                selectTab(0);
            } else if (CameraStateUtil.getInstance().currentCameraMode.equals("2")) {
                selectTab(1);
            } else {
                selectTab(2);
            }
        } else {
            // On success the new mode is recorded and 1002 (playback) or 1001 (movie) is posted.
            // Only the movie branch marks the stream open and dismisses loading here.
            if ("2".equals(mode)) {
                L.d("send  MainTabChangeEvent.TAB_ALBUM_MODE_CHANGED");
                CameraStateUtil.getInstance().currentCameraMode = "2";
                BusUtil.postEvent(new MainTabChangeEvent(1002));
                isStreamOpened = false;
            } else {
                L.d("send  MainTabChangeEvent.TAB_CAMERA_MODE_CHANGED");
                BusUtil.postEvent(new MainTabChangeEvent(1001));
                CameraStateUtil.getInstance().currentCameraMode = "1";
                isStreamOpened = true;
                getHelper().dismissLoading();
            }
        }

    }

    @Override
    public void changeModeFail(String error) {
        L.d("CameraFragment  changeModeFail");
        getHelper().dismissLoading();
        // Besides closing the stream, closeStream also drops the camera Wi-Fi after its delay.
        closeStream();
    }

    @Override
    public void showNewFirmwareTip(FirmwareInfo firmwareInfo) {
        L.d("find new version:" + firmwareInfo.firmwareCode);
        llNewVersionTip.setVisibility(View.VISIBLE);
        // Each call replaces the tip's click listener. A click opens FirmwareDownloadActivity with
        // this firmwareInfo and the device serial.
        llNewVersionTip.setOnClickListener(new OnShareClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FirmwareDownloadActivity.class);
                intent.putExtra("firmwareInfo", firmwareInfo);
                intent.putExtra("deviceSn", deviceSn);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void hideNewFirmwareTip() {
        if (llNewVersionTip != null) {
            llNewVersionTip.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onFirmwareDownloadFinishedEvent(OnFirmwareDownloadedFinishedEvent event) {
        // A finished download hides the tip the same way the presenter's check does.
        hideNewFirmwareTip();
    }

    @Override
    public boolean isActive() {
        // Reports active until the fragment is detached.
        return !isDetached();
    }

    @Override
    protected FraCameraConstract.Presenter createPresenter() {
        return new FraCameraPresenter(this);
    }

    /********ICameraFragment start*********/
    public void showOrHideTablayout(boolean show) {
        // INVISIBLE rather than GONE, so the tab strip keeps its space in the layout.
        mTabLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public String getDeviceSn() {
        return deviceSn;
    }

    @Override
    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    @Override
    public void onConnectDevice() {
        L.d(this+" onConnectDevice  isCreated="+isCreated);
        // The flag is recorded even when the views are not ready yet. onViewCreated then calls
        // innerOnDeviceConnect itself.
        isStreamOpened = true;
        if(isCreated){
            innerOnDeviceConnect();
        }
    }

    @Override
    public void onChangeDevice() {
        L.d(this+" onChangeDevice  isCreated="+isCreated);
        if(isCreated){
            // Teardown happens only if the phone is still on this fragment's device Wi-Fi: a full
            // state reset, closing the stream and stopping notifications.
            boolean isMyDeviceWifiConnect = isMyDeviceWifiConnect();
            if (isMyDeviceWifiConnect) {
                CameraStateUtil.getInstance().resetState(true);
                closeStream();
                doStopStatusNotify();
            }
        }
    }


    @Subscribe
    public void onUnbindDevcieEvent(UnbindDevcieEvent event) {
        if (event.unbindDevice != null) {
            L.d("CameraFragment  onUnbindDevcieEvent unbindDevice.deviceSn:" + event.unbindDevice.realmGet$deviceSn());
            // deviceSn must be non-null here. Teardown runs only when the unbound device's serial
            // equals this fragment's serial.
            if (deviceSn.equals(event.unbindDevice.realmGet$deviceSn())) {
                CameraStateUtil.getInstance().resetState(true);
                closeStream();
                doStopStatusNotify();
            }
        }
    }

    @Subscribe
    public void onWifiConnected(WifiConnectedEvent event) {
        // Any Wi-Fi change, in either direction, recomputes the wait panel text.
        updateWaitContainPage();
    }

    @Subscribe
    public void onWifiDisconnected(WifiDisconnectedEvent event) {
        updateWaitContainPage();
    }

    private void updateWaitContainPage() {
        boolean isMyDeviceWifiConnect = isMyDeviceWifiConnect();
        if (isMyDeviceWifiConnect) {
            // On this device's Wi-Fi the button reads "enter device"; otherwise it reads "connect
            // device".
            tvConnnectStatus.setText(R.string.connected);
            btnConnectDevice.setText(R.string.enter_device);
        } else {
            tvConnnectStatus.setText(R.string.unconnected);
            btnConnectDevice.setText(R.string.connect_device);
        }
    }

    private boolean isMyDeviceWifiConnect() {
        // Looked up afresh on every call, so a device no longer known to CameraDeviceManager
        // counts as not connected.
        CameraDevice mDeivce = CameraDeviceManager.getInstance().findDeviceByDeviceSn(deviceSn);
        if (mDeivce != null) {
            return WifiHelper.getInstance().isSpecificCameraWifi(UIUtils.getContext(), mDeivce);
        } else {
            return false;
        }
    }
    /******* ICameraFragment end**********/

    @Override
    public void setVPDisableScroll(boolean disableScroll) {
        // The edit-mode methods below also use this to lock the pager while an edit lasts.
        mViewPager.setDisableScroll(disableScroll);
    }

    /******* edit mode of the older album pages start **********/
    public void showOrHideEditBtn(boolean show) {
        // GONE, so a hidden edit button takes no space.
        if (ivEditBtn != null) {
            ivEditBtn.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Edit mode of the SD album page. Like the current album's edit mode, the pager cannot be
     * swiped while it lasts.
     */
    public void sdEnterOrExitEditMode(boolean enter) {
        isEditMode = enter;
        setVPDisableScroll(enter);
    }

    /**
     * Edit mode of the local media page. On leaving it the choose-all button reads "choose all"
     * again.
     */
    public void localEnterOrExitEditMode(boolean enter) {
        isEditMode = enter;
        setVPDisableScroll(enter);
        if (!enter && tvLocalChooseAll != null) {
            tvLocalChooseAll.setText(R.string.title_choose_all);
        }
    }

    /**
     * Cancel on the edit bar: the current page drops its selection and leaves edit mode without
     * deleting anything.
     */
    public void clicktvCancleEditBtn() {
        // AlbumFragmentV1 is checked first, so such a page takes the SD path even if it also
        // implements IDeleteMode. A page that is neither is left unchanged.
        Fragment page = mPagerAdapter.getFragment(mViewPager.getCurrentItem());
        if (page instanceof AlbumFragmentV1) {
            ((AlbumFragmentV1) page).exitEditMode();
            sdEnterOrExitEditMode(false);
        } else if (page instanceof IDeleteMode) {
            ((IDeleteMode) page).exitDeleteMode(true);
            localEnterOrExitEditMode(false);
        }
    }

    /**
     * Back on the edit bar: the SD album page goes from the expanded grid back to the compact one,
     * which has no edit button.
     */
    public void clickBackBtn() {
        Fragment page = mPagerAdapter.getFragment(mViewPager.getCurrentItem());
        if (page instanceof AlbumFragmentV1) {
            ((AlbumFragmentV1) page).setGridViewColums();
        }
        // The edit button is hidden whatever the current page is.
        showOrHideEditBtn(false);
    }
    /******* edit mode of the older album pages end **********/

    @Override
    public void callBack() {
        // Called by the presenter after a C1Z setting change started from onPageSelected. Like
        // changeMode, it posts the tab index and then requests playback for tab 1 or movie mode
        // for any other tab.
        BusUtil.postEvent(new MainTabChangeEvent(curTabPos));
        if (curTabPos == 1) {
            if (!CameraStateUtil.getInstance().isPlaybackMode()) {
                changeToPlaybackMode();
            }
        } else {
            if (!CameraStateUtil.getInstance().isMovieMode()) {
                changeToMovieMode();
            }
        }
    }
}
