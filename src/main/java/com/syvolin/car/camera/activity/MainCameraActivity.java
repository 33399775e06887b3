/*
 * Runs the main screen: a three-page pager driven by a tab bar, where every tab tap goes through
 * one shared click listener that can ignore, refuse or defer the switch depending on camera state.
 * onCreate runs the update check only if the needed permissions are held, registers with the event
 * bus, wires the tabs, starts the upload service and resets a stored Wi-Fi status flag. Bus events
 * from other screens hide or show the tab bar, show a tip on the first tab, or jump to the camera
 * tab. Back presses go first to the current page, then need a second press within two seconds to
 * exit. Exiting tears down the camera stream, Wi-Fi and the status and GPS services.
 */
package com.syvolin.car.camera.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.MainPagerAdapter;
import com.syvolin.car.camera.event.AlbumEditModeEvent;
import com.syvolin.car.camera.event.ShowOrHideTabbarEvent;
import com.syvolin.car.camera.event.ShowTeachTipEvent;
import com.syvolin.car.camera.event.UploadFWSuccessEvent;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.car.camera.service.GPSProviderService;
import com.syvolin.car.camera.service.NotifyStatusService;
import com.syvolin.car.camera.service.UploadStatService;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.car.camera.utils.CameraLiftHelper;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.LocalYiUpdateUtil;
import com.syvolin.car.camera.utils.NetWorkSwitchHelper;
import com.syvolin.car.camera.utils.PermissionUtils;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.CustomViewPager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MainCameraActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * These indices are compared with the tag set on each tab view and with the pager's current
     * item, so they must follow the adapter's page order.
     */
    private static final int TAB_SQUARE = 0;
    private static final int TAB_CAMERA = 1;
    private static final int TAB_SETTING = 2;

    /**
     * Built in onCreate and used only when leaving camera Wi-Fi for the first tab.
     */
    private NetWorkSwitchHelper netWorkSwitchHelper;


    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    CustomViewPager viewPager;
    @BindView(R.id.rlTabBar)
    RelativeLayout rlTabBar;

    public static final int REQUEST_WRITE_STORAGE = 0;
    public static final int CAMERA_NO_SD = -13;
    /**
     * Checked together in onCreate, where the update check runs only when they are reported as
     * held.
     */
    private static final String[] PERMISSION_READ_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
            .READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Set by the first back press and cleared by a delayed runnable 2000 ms later.
     */
    private boolean doubleBackToExitPressOnce;
    private boolean isStreamOpened;

    private MainPagerAdapter pagerAdapter;
    /**
     * Captured in onCreateOptionsMenu; while it is null, showMenuById and hideMenuById do nothing.
     */
    private Menu menu;

    /**
     * Records the index passed to the latest selectTab call.
     */
    private int lastSelectedPos;
    public static boolean isDeleteMode = false;

    /**
     * Shared by all tab views, which carry their index as a tag.
     */
    private View.OnClickListener mCameraTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While recording, every tab tap is dropped, including a tap on the current tab.
            if (CameraStateUtil.getInstance().isRecording) {
                return;
            }
            // The tag is the loop index set in onCreate, boxed as an Integer.
            int pos = (Integer) v.getTag();

            switch (pos) {
                case TAB_SQUARE:
                    // Going to the first tab while on camera Wi-Fi needs a network switch, unless
                    // a clip is in progress, in which case the tap is refused with a message.
                    if (isCameraConnected()) {

                        if (CameraStateUtil.getInstance().isYiCliping) {
                            getHelper().showMessage(R.string.in_recording);
                        } else {
                            String promptMsg = getString(R.string.disconnect_car_camera_prompt);
                            // The prompt reads as the square-tab prompt followed by the disconnect
                            // prompt.
                            promptMsg = getString(R.string.select_square_prompt) + promptMsg;
                            netWorkSwitchHelper.setDisconnectCarCameraPrompt(promptMsg);
                            // The tab is selected only from onSwitchNetworkStart; the fail,
                            // success and cancel callbacks leave the selection as it is.
                            netWorkSwitchHelper.doSwitchNetwork(new NetWorkSwitchHelper.SwitchNetworkListener() {
                                @Override
                                public void onSwitchNetworkStart() {
                                    selectTab(pos);
                                }

                                @Override
                                public void onSwitchNetworkFail() {

                                }

                                @Override
                                public void onSwitchNetworkSuccess() {

                                }

                                @Override
                                public void onSwitchNetworkCancel() {
                                }
                            });
                        }

                    } else {
                        // Without a camera Wi-Fi connection there is nothing to switch, so the tab
                        // changes at once.
                        selectTab(pos);
                    }
                    break;
                // The camera and setting tabs have no check beyond the recording guard above.
                case TAB_CAMERA:
                    selectTab(pos);
                    break;
                case TAB_SETTING:
                    selectTab(pos);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No permission request is made here; if any permission is missing, the update check is
        // skipped for this launch.
        if (PermissionUtils.hasSelfPermissions(this, PERMISSION_READ_STORAGE)) {
            LocalYiUpdateUtil.getYiUpdateUtil().update(this, false, R.layout.dialog_app_update);
        }

        BusUtil.register(this);
        setContentView(R.layout.activity_main_camera);
        setTitle(R.string.app_name);
        ButterKnife.bind(this);

        netWorkSwitchHelper = new NetWorkSwitchHelper(this);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps all three pages alive from any position, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setDisableScroll(true);
        viewPager.addOnPageChangeListener(this);

        // setupWithViewPager creates the tabs from the adapter, so custom views can only be
        // attached after this call.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabView(i));
                if (tab.getCustomView() != null) {
                    //设置tab 点击事件
                    View tabView = (View) tab.getCustomView().getParent();
                    // The tag and listener go on the parent of the custom view, which is the view
                    // that receives the tap for the whole tab.
                    tabView.setTag(i);
                    tabView.setOnClickListener(mCameraTabOnClickListener);
                }
            }
        }
        Intent intent = new Intent(this, UploadStatService.class);
        startService(intent);

        // onBackPressed closes Wi-Fi only when this value is 1, so resetting it to -1 keeps a
        // value from an earlier run from triggering that.
        PreferenceUtil.getInstance().putInt("is_wifi_open_status", -1);
    }

    private void scanOrStartSession() {
        if (CameraStateUtil.getInstance().isSessionStart) {
            if (CameraStateUtil.getInstance().isInAlBumLoadingState) {
                getHelper().showMessage(R.string.in_album_loading);
            } else {
                selectTab(TAB_CAMERA);
            }
        } else {
            showConnectActivity(tabLayout);
        }


    }

    private boolean isCameraConnected() {
        return WifiHelper.getInstance().isCameraWifiConnected(this);
    }

    /**
     * Selecting the tab moves the pager through the setupWithViewPager link.
     */
    private void selectTab(int pos) {
        TabLayout.Tab tab = tabLayout.getTabAt(pos);
        if (tab != null) {
            tab.select();
        }
        lastSelectedPos = pos;
        // Keep-screen-on is cleared for any tab other than the camera tab; this method never sets
        // it.
        if (pos != TAB_CAMERA) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The reveal start point is the view's screen position with x moved to its horizontal centre,
     * while y stays at the top edge. For example, a tab bar at x 0 and 1080 px wide gives x 540.
     */
    private void showConnectActivity(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        location[0] += v.getWidth() / 2;
        Intent intent = new Intent(this, ConnectCameraActivity.class);
        intent.putExtra(ConnectCameraActivity.ARG_REVEAL_START_LOCATION, location);
        startActivity(intent);
        // Passing 0, 0 suppresses the default window transition for this launch.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, not just once in onCreate.
        ScreenUtil.makeStatusBarTransparent(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    public void showMenuById(int id) {
        if (menu != null) {
            MenuItem item = menu.findItem(id);
            if (item != null) {
                item.setVisible(true);
            }
        }
    }

    public void hideMenuById(int id) {
        if (menu != null) {
            MenuItem item = menu.findItem(id);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The current page gets the first chance to consume back through the adapter.
        if (pagerAdapter.canGoBack(viewPager.getCurrentItem())) {
            pagerAdapter.goBack(viewPager.getCurrentItem());
        } else {
            // Exit needs a second press while the flag is still set.
            if (doubleBackToExitPressOnce) {
                // super finishes the activity, and the cleanup below then runs in order: close the
                // stream if on camera Wi-Fi, turn Wi-Fi off only if the stored status is 1, then
                // stop the notify services.
                super.onBackPressed();
                if (WifiHelper.getInstance().isCameraWifiConnected(this)) {
                    closeStream();
                }
                if (PreferenceUtil.getInstance().getInt("is_wifi_open_status", -1) == 1) {
                    WifiHelper.getInstance().closeWifi();
                }
                doStopStatusNotify();
            } else {
                this.doubleBackToExitPressOnce = true;
                getHelper().showMessage(R.string.exit_reminder);
                // The Handler posts on the main thread. A press at t=0 shows the reminder, a press
                // at t=1500 ms exits, and a press at t=2500 ms shows the reminder again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressOnce = false;
                    }
                }, 2000);
            }
        }


    }

    /**
     * Each service is sent command 101 and then stopped. Because the start is issued before the
     * stop, the service handles the command intent before it is stopped.
     */
    private void doStopStatusNotify() {
        Intent send = new Intent(this, NotifyStatusService.class);
        send.putExtra("cmd", 101);
        startService(send);

        Intent gpsIntent = new Intent(this, GPSProviderService.class);
        gpsIntent.putExtra("cmd", 101);
        startService(gpsIntent);

        stopService(send);
        stopService(gpsIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        BusUtil.unregister(this);
        Intent intent = new Intent(this, UploadStatService.class);
        stopService(intent);

        // Pairs with the update check started in onCreate.
        LocalYiUpdateUtil.releaseRef();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void openStream() {
        Subscription s = Observable.just(new WiFiCommand("8001"))
                .map(new Func1<WiFiCommand, CmdResult>() {
                    @Override
                    public CmdResult call(WiFiCommand s) {
                        return CameraLiftHelper.getCmdResult(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CmdResult>() {
                    @Override
                    public void call(CmdResult cmd) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        addSubscription(s);
    }

    /**
     * When the camera Wi-Fi is connected, the command is sent on the io scheduler. A
     * successful result then disconnects camera Wi-Fi on the main thread.
     */
    private void closeStream() {
        if (CameraStateUtil.getInstance().connectInfo.isConnected()) {
            Subscription s = Observable.just(new WiFiCommand("8002"))
                    .map(new Func1<WiFiCommand, CmdResult>() {
                        @Override
                        public CmdResult call(WiFiCommand s) {
                            return CameraLiftHelper.getCmdResult(s);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CmdResult>() {
                        @Override
                        public void call(CmdResult cmd) {
                            WifiHelper.getInstance().disconnectCameraWifi();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
            addSubscription(s);
        }

        // This timer runs whether or not the command was sent or succeeded, so camera Wi-Fi is
        // dropped 500 ms later in every case. After a successful command, disconnect is called
        // twice.
        Subscription s2 = Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        WifiHelper.getInstance().disconnectCameraWifi();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
        addSubscription(s2);
    }

    @Subscribe
    public void onShowOrHideTabbarEvent(ShowOrHideTabbarEvent event) {
        // GONE rather than INVISIBLE lets the pager use the space the tab bar frees.
        if (event.isHide()) {
            rlTabBar.setVisibility(View.GONE);
        } else {
            rlTabBar.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onShowTeachTipEvent(ShowTeachTipEvent event) {
        // The tip cover is shown only while the first tab is current.
        if (viewPager.getCurrentItem() == TAB_SQUARE) {
            getHelper().showTeachTipCover(this);
        }
    }

    @Subscribe
    public void onUploadFWSuccessEvent(UploadFWSuccessEvent event) {
        if (viewPager.getCurrentItem() != TAB_CAMERA) {
            // The literal 1 equals TAB_CAMERA. Keep-screen-on is therefore left as it is.
            selectTab(1);
        }
    }

    @Subscribe
    public void onAlbumEditModeEvent(AlbumEditModeEvent event) {
        // Entering album edit mode hides the tab bar, and leaving it shows the bar again.
        rlTabBar.setVisibility(event.isEnter() ? View.GONE : View.VISIBLE);
    }

}
