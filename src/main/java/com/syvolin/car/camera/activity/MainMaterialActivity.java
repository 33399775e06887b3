/*
 * Hosts the main screen: a two-page pager with a community page at position 0 and a camera page at
 * position 1, a side drawer of shortcuts, and a toolbar whose title, arrow, background and
 * elevation follow the selected page. An album toolbar cross-fades over the main toolbar during
 * album editing. State arrives through two buses: greenrobot EventBus carries upload and
 * new-message events, and the otto handlers registered through BusUtil react to camera Wi-Fi,
 * device, album, login and e-dog events. Switching devices takes two steps: onDeviceSelect parks
 * the chosen device and starts an animation activity, and a later ChangeDeviceInAnimFinishEvent
 * hands that device to the camera fragment.
 */
package com.syvolin.car.camera.activity;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.event.AlbumEditModeChangeEvent;
import com.syvolin.car.camera.event.AlbumSelectCountEvent;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.ChangeDeviceInAnimFinishEvent;
import com.syvolin.car.camera.event.DeviceEditEvent;
import com.syvolin.car.camera.event.HideToolbarEvent;
import com.syvolin.car.camera.event.InvalidSignatureEvent;
import com.syvolin.car.camera.event.LogoutEvent;
import com.syvolin.car.camera.event.NewEdogDataEvent;
import com.syvolin.car.camera.event.SetToobarEvent;
import com.syvolin.car.camera.event.UpdateUserInfoEvent;
import com.syvolin.car.camera.fragment.MainFragment;
import com.syvolin.car.camera.fragment.SquareFragment;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.C1XConnectSuccessEvent;
import com.syvolin.car.camera.model.InitAniInfo;
import com.syvolin.car.camera.model.SnsUser;
import com.syvolin.car.camera.model.ToolbarConfig;
import com.syvolin.car.camera.mvp.constract.ADConstract;
import com.syvolin.car.camera.mvp.presenter.ADPresenter;
import com.syvolin.car.camera.service.TransCodingService;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.utils.LocalYiUpdateUtil;
import com.syvolin.car.camera.utils.PermissionUtils;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.AddDeviceBottomSheet;
import com.syvolin.car.camera.view.CustomViewPager;
import com.syvolin.car.camera.view.ImageCycleView;
import com.syvolin.car.camera.widget.AnimShapeLinearLayout;
import com.syvolin.car.camera.widget.TipsMessageDialog;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.listener.IBackListener;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.model.ADInfo;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.event.HasNewMsgEvent;
import com.syvolin.snssdk.event.UploadTaskEvent;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.model.NotificationModel;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.widget.CircleImageView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainMaterialActivity extends BaseActivity implements AnimShapeLinearLayout.AnimatorProgressListener,
    AddDeviceBottomSheet.DeviceListListener, ADConstract.View {

  private static final String TAG = "MainMaterialActivity";

  /**
   * Request code for EDogDataActivity launches; onActivityResult matches on it.
   */
  private static final int REQUEST_CODE = 2457;
  /**
   * Runtime permissions that must all be granted before onCreate runs the in-app update check.
   */
  private static final String[] PERMISSION_READ_STORAGE = {
      "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
      "android.permission.READ_PHONE_STATE",
  };

  /**
   * Pager positions that match MainPageAdapter.getItem, which returns the community fragment at 0
   * and MainFragment at 1.
   */
  public static final int COMMUNITY_POS = 0;
  public static final int CAMERA_POS = 1;

  @BindView(R.id.main_toolbar) Toolbar toolbar;
  @BindView(R.id.album_toolbar) Toolbar albumToolbar;
  @BindView(R.id.drawer) DrawerLayout drawerLayout;

  @BindView(R.id.tabLayout) TabLayout tabLayout;
  @BindView(R.id.bottomTabLayout) TabLayout bottomTabLayout;
  @BindView(R.id.mViewPager) CustomViewPager mViewPager;

  private FragmentPagerAdapter mPagerAdapter;

  @BindView(R.id.tvUserName) TextView tvUserName;
  @BindView(R.id.ivRight) ImageView ivRight;
  @BindView(R.id.main_toolbar_title) TextView tvTitle;
  @BindView(R.id.ivUserImg) CircleImageView ivUserImg;
  @BindView(R.id.llAlbumTitle) AnimShapeLinearLayout llAlbumTitle;
  @BindView(R.id.main_toolbar_title_container) View toolTitleContainer;
  @BindView(R.id.icon_select_device) ImageView toolbarDownArrow;
  @BindView(R.id.ivNotify) ImageView ivNotify;
  @BindView(R.id.ivNotifyDot) ImageView ivNotifyDot;
  @BindView(R.id.flNotify) FrameLayout flNotify;
  @BindView(R.id.flToolbar) FrameLayout flToolbar;
  @BindView(R.id.dotHasNewEdog) ImageView dotHasNewEdog;
  @BindView(R.id.ad_cycle) ImageCycleView imageCycleView;
  @BindView(R.id.llEDog) LinearLayout llEdog;
  @BindView(R.id.ivScan) ImageView ivScan;
  @BindView(R.id.album_toolbar_title) TextView albumTitle;

  private AddDeviceBottomSheet bottomSheetDialog;

  /**
   * Set by the first back press and cleared 2000 ms later by a posted runnable; a second press
   * while it is set exits.
   */
  private boolean doubleBackToExitPressOnce;

  public static final String ACTION_UPLOAD = "ACTION_UPLOAD";
  /**
   * True when the activity was launched with ACTION_UPLOAD; the intent's "upload_task" extra is
   * then handed to NotificationModel.
   */
  private boolean isUpload;

  private Argument argument;

  /**
   * isCreated guards onDestroy so its unregister and stopService steps run only for an instance
   * that went through onCreate; isPaused makes onProgress skip toolbar fades while the activity is
   * paused.
   */
  private boolean isCreated;
  private boolean isPaused;

  /**
   * Created once in initViewPager and returned by the adapter for positions 1 and 0; onBackPressed
   * and the device-change handler reach them through the adapter.
   */
  Fragment mMainFragment;
  Fragment mSnsFragment;

  /**
   * Labels for the three custom tabs that onCreate builds for the top tabLayout; getTabView
   * indexes into this array, so a tab position must stay below its length.
   */
  private int[] textResId = {
      R.string.tab_realtime, R.string.tab_camera_sd, R.string.tab_setting
  };

  /**
   * Kept so onDestroy can stop the same TransCodingService this activity started.
   */
  private Intent intent;
  private ADPresenter adPresenter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    isCreated = true;

    // The update dialog is offered only when every permission in PERMISSION_READ_STORAGE is
    // granted and the HTTP client is in its isCn mode.
    if (PermissionUtils.hasSelfPermissions(this, PERMISSION_READ_STORAGE) && URLHttpClient.isCn) {
      LocalYiUpdateUtil.getYiUpdateUtil().update(this, false, R.layout.dialog_app_update);
    }

    // On KitKat the status bar is made translucent; on Lollipop and later the layout extends under
    // a tinted status bar and shared element transitions are shortened to 250 ms.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      //透明状态栏
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

      getWindow().getDecorView()
          .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      getWindow().setStatusBarColor(Color.parseColor("#66000000"));
      getWindow().getSharedElementEnterTransition().setDuration(250);
      getWindow().getSharedElementReturnTransition().setDuration(250)
          .setInterpolator(new DecelerateInterpolator());
    }

    // EventBus delivers UploadTaskEvent and HasNewMsgEvent; the otto-annotated handlers below are
    // reached through BusUtil instead.
    EventBus.getDefault().register(this);

    setContentView(R.layout.activity_main_material);

    BusUtil.register(this);
    ButterKnife.bind(this);

    drawerLayout.setScrimColor(Color.parseColor("#33000000"));

    toolbar.setNavigationIcon(R.drawable.ic_navigation);
    // Both toolbars are padded by the status bar height and sized to status bar plus toolbar,
    // because the flags above let the layout draw under the status bar.
    toolbar.setPadding(0, ScreenUtil.getPaddingForStatusbar(this), 0, 0);
    toolbar.getLayoutParams().height = ScreenUtil.getMarginStatusAndToolbar(this);
    albumToolbar.setPadding(0, ScreenUtil.getPaddingForStatusbar(this), 0, 0);
    albumToolbar.getLayoutParams().height = ScreenUtil.getMarginStatusAndToolbar(this);
    //设置返回按钮图标
    albumToolbar.setNavigationIcon(R.drawable.ic_album_close);
    setSupportActionBar(toolbar);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    getSupportActionBar().setDisplayShowTitleEnabled(false);

    // Tapping the title opens the device picker only on the camera page and only when at least one
    // local device exists; otherwise the tap does nothing.
    toolTitleContainer.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (CameraDeviceManager.getInstance().getLocalDeviceList().size() > 0
            && mViewPager.getCurrentItem() == CAMERA_POS) {
          showAddDeviceBottomSheet();
        }
      }
    });

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (!drawerLayout.isDrawerOpen(Gravity.START)) {
          drawerLayout.openDrawer(Gravity.START);
        }
      }
    });

    // Closing the album toolbar posts an exit event with zero touch coordinates; onAlbumEditEvent
    // receives it and hides the album title bar.
    albumToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        BusUtil.postEvent(new AlbumEditModeChangeEvent(false, 0, 0));
      }
    });

    // Starts with the community toolbar layout; setToolbarByPos replaces it whenever the pager
    // page changes.
    ToolbarConfig toolbarConfig = new ToolbarConfig(getString(R.string.community), false,
        R.color.primary, 0, true);
    setTitleBarByConfig(toolbarConfig);

    for (int i = 0; i < textResId.length; i++) {
      TabLayout.Tab tab = tabLayout.newTab();
      tab.setCustomView(getTabView(i));
      tabLayout.addTab(tab);
    }

    // Selects the middle of the three top tabs, the one onProgress later recolors.
    tabLayout.getTabAt(1).select();
    tabLayout.setOnTouchListener(null);
    // Only the China build loads drawer ads, first through loadADInfo and then from the server;
    // other builds hide the banner.
    if (AppUtil.isChinaApp()) {
      adPresenter = new ADPresenter(this);
      adPresenter.loadADInfo();
      adPresenter.getADInfoFromServer();
    } else {
      imageCycleView.setVisibility(View.GONE);
    }
    intent = new Intent(this, TransCodingService.class);
    startService(intent);
    SnsUser user = UserManager.getInstance().getSnsUser();
    if (user != null) {
      Glide.with(this)
          .load(user.getImg())
          .asBitmap()
          .placeholder(R.drawable.user_place_holder)
          .into(ivUserImg);
      tvUserName.setText(user.getName());
    }

    isUpload = ACTION_UPLOAD.equals(getIntent().getAction());

    if (isUpload) {
      argument = (Argument) getIntent().getSerializableExtra("upload_task");
      NotificationModel.getInstance().argument = argument;
    }

    // Must run after ButterKnife.bind, since it uses the bound mViewPager and bottomTabLayout.
    initViewPager();

    // Non-China builds open straight on the camera page and hide the bottom tabs, the scan button
    // and the e-dog entry.
    if (!AppUtil.isChinaApp()) {

      if (mViewPager != null) {
        mViewPager.setCurrentItem(1);
        bottomTabLayout.setVisibility(View.GONE);
      }

      ivScan.setVisibility(View.GONE);
      llEdog.setVisibility(View.GONE);
    }

    // One dialog instance is reused by hasNewEdogData and onC1XConnectSuccessEvent; its positive
    // button opens EDogDataActivity for the current device, and the result comes back to
    // onActivityResult.
    messageDialog = new TipsMessageDialog(this);
    messageDialog.setPostive(new MaterialDialog.SingleButtonCallback() {
      @Override
      public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        messageDialog.dismiss();
        Intent intent = new Intent(MainMaterialActivity.this, EDogDataActivity.class);
        intent.putExtra("deviceSn",
            CameraDeviceManager.getInstance().getCurrentDevice().realmGet$deviceSn());
        startActivityForResult(intent, REQUEST_CODE);
      }
    });
    messageDialog.setNegative(new MaterialDialog.SingleButtonCallback() {
      @Override
      public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        messageDialog.dismiss();
      }
    });
  }

  /**
   * onNewIntent posts this event for ACTION_UPLOAD intents; the handler switches to the community
   * page at position 0.
   */
  @Subscribe public void onEvent(UploadTaskEvent event) {
    if (mViewPager != null) {
      mViewPager.setCurrentItem(0);
    }
  }

  /**
   * Reads the persisted "has_new_msg" flag rather than anything in the event, so the dot follows
   * the stored value; runs on the main thread because it touches a view.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(HasNewMsgEvent event) {
    boolean hasNewMsg = PreferenceUtil.getInstance().getBoolean("has_new_msg", false);
    ivNotifyDot.setVisibility(hasNewMsg ? View.VISIBLE : View.GONE);
  }

  /**
   * Refreshes avatar and name from the current UserManager user, the same way onCreate first loads
   * them.
   */
  @com.squareup.otto.Subscribe public void onUpdateUserInfoEvent(UpdateUserInfoEvent event) {
    Glide.with(this)
        .load(UserManager.getInstance().getSnsUser().getImg())
        .asBitmap()
        .placeholder(R.drawable.user_place_holder)
        .into(ivUserImg);
    tvUserName.setText(UserManager.getInstance().getSnsUser().getName());
  }

  /**
   * Builds both pages, then wires page changes to the toolbar and bottom-tab taps to the pager.
   */
  private void initViewPager() {
    mMainFragment = new MainFragment();
    mSnsFragment = new SquareFragment();
    mPagerAdapter = new MainPageAdapter(getSupportFragmentManager());
    mViewPager.setAdapter(mPagerAdapter);
    // With only two pages, either limit keeps both fragments alive, since a limit of 1 already
    // covers the single neighbour page.
    if (!AppUtil.isChinaApp()) {
      mViewPager.setOffscreenPageLimit(1);
    } else {
      mViewPager.setOffscreenPageLimit(3);
    }
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      // Only selection matters here; the toolbar switches as soon as a page becomes current.
      @Override public void onPageSelected(int position) {
        setToolbarByPos(position);
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });

    // Bottom tab positions are used directly as pager positions, so tab 0 is community and tab 1
    // is the camera page.
    bottomTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override public void onTabSelected(TabLayout.Tab tab) {
        mViewPager.setCurrentItem(tab.getPosition());
      }

      @Override public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override public void onTabReselected(TabLayout.Tab tab) {

      }
    });
  }

  /**
   * Chooses a ToolbarConfig per page: the community title for position 0 and any unknown position,
   * and for the camera page either the app name when no device is current or the device nickname
   * with the arrow shown.
   */
  private void setToolbarByPos(int position) {
    ToolbarConfig toolbarConfig;
    switch (position) {
      case COMMUNITY_POS:
        toolbarConfig =
            new ToolbarConfig(getString(R.string.community), false, R.color.primary, 0, true);
        break;
      case CAMERA_POS:
        CameraDevice cameraDevice = CameraDeviceManager.getInstance().getCurrentDevice();
        if (cameraDevice == null) {
          toolbarConfig =
              new ToolbarConfig(getString(R.string.app_name), false, R.color.primary, 4, false);
        } else {
          // Dashcams get a transparent bar with elevation 0; other devices get the primary color
          // and elevation 4, the same as the no-device case.
          toolbarConfig = new ToolbarConfig(cameraDevice.realmGet$deviceNick(), true,
              (cameraDevice.isDashcam() ? R.color.transparent : R.color.primary),
              cameraDevice.isDashcam() ? 0 : 4, false);
        }
        break;
      default:
        toolbarConfig =
            new ToolbarConfig(getString(R.string.community), false, R.color.primary, 0, true);
        break;
    }
    setTitleBarByConfig(toolbarConfig);
  }

  /**
   * Applies every field of the config to the toolbar views, then re-reads "has_new_msg" so that
   * switching pages never leaves the dot out of step with the stored flag.
   */
  private void setTitleBarByConfig(ToolbarConfig config) {
    tvTitle.setText(config.title);
    tvTitle.requestLayout();
    toolbarDownArrow.setVisibility(config.showArrow ? View.VISIBLE : View.GONE);
    flToolbar.setBackgroundResource(config.bgRes);
    setToolbarContainerElevation(config.elevation);
    ivRight.setVisibility(config.showRight ? View.VISIBLE : View.GONE);
    flNotify.setVisibility(config.showNotify ? View.VISIBLE : View.GONE);

    boolean hasNewMsg = PreferenceUtil.getInstance().getBoolean("has_new_msg", false);
    ivNotifyDot.setVisibility(hasNewMsg ? View.VISIBLE : View.GONE);
  }

  /**
   * isPaused is cleared here and set in onPause; onProgress checks it.
   */
  @Override protected void onResume() {
    super.onResume();
    isPaused = false;
    if (!isCreated) {

    }
  }

  /**
   * A result code of 0 is Activity.RESULT_CANCELED, which is also what arrives when
   * EDogDataActivity finishes without setting a result; in that case the camera tab and page are
   * selected and the drawer is closed.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_CODE && resultCode == 0) {
      bottomTabLayout.getTabAt(1).select();
      if (mViewPager != null) {
        mViewPager.setCurrentItem(1);
      }
      if (drawerLayout != null) {
        drawerLayout.closeDrawer(Gravity.START);
      }
    }
  }

  /**
   * The drawer can be opened only in portrait; any other orientation locks it closed.
   */
  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      if (drawerLayout != null) {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
      }
    } else {
      if (drawerLayout != null) {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
      }
    }
  }

  /**
   * Elevation arrives in dp and is converted to pixels; below Lollipop views have no elevation, so
   * nothing is set.
   */
  private void setToolbarContainerElevation(float elevation) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && flToolbar != null) {
      flToolbar.setElevation(ScreenUtil.dip2px(elevation));
    }
  }

  /**
   * Dismisses any sheet still open before creating a fresh one, so at most one device sheet is
   * shown and it lists the current local devices.
   */
  private void showAddDeviceBottomSheet() {
    if (bottomSheetDialog != null) {
      bottomSheetDialog.dismiss();
    }
    bottomSheetDialog = new AddDeviceBottomSheet(this);
    bottomSheetDialog.setDevices(CameraDeviceManager.getInstance().getLocalDeviceList());
    bottomSheetDialog.setDeviceListener(this);
    bottomSheetDialog.show();
  }

  /**
   * show receives this activity, which implements the layout's AnimatorProgressListener, together
   * with the touch point carried by the event.
   */
  @com.squareup.otto.Subscribe public void onAlbumEditEvent(AlbumEditModeChangeEvent event) {
    if (event.isEnter() == true) {
      llAlbumTitle.show(this, event.getTouchX(), event.getTouchY());
    } else {
      llAlbumTitle.hide(this);
    }
  }

  /**
   * Fills the album title format with the selection count; a negative count leaves the title
   * unchanged.
   */
  @com.squareup.otto.Subscribe public void onAlbumSelectEvent(AlbumSelectCountEvent event) {
    String formatStr = getString(R.string.album_choose_count);
    if (event.count >= 0) {
      albumTitle.setText(String.format(formatStr, "" + event.count));
    }
  }

  @com.squareup.otto.Subscribe public void onHideToolbarEvent(HideToolbarEvent event) {
    flToolbar.setVisibility(event.isHide ? View.GONE : View.VISIBLE);
  }

  /**
   * Resets the clip-cover flag and the waiting cover, and restores the publish icon that
   * onC1XConnectSuccessEvent swapped out.
   */
  @com.squareup.otto.Subscribe
  public void onCameraWifiDisconnectedEvent(CameraWifiDisconnectedEvent event) {
    //camera wifi断开，标志图标恢复
    CameraStateUtil.getInstance().isYiClipingCoverShow = false;
    getHelper().dismissYiClipWaitingCover();
    ivRight.setImageResource(R.drawable.ic_publish);
  }

  /**
   * A device edit may change the nickname shown in the title, so the camera toolbar is rebuilt
   * while that page is current.
   */
  @com.squareup.otto.Subscribe public void onDeviceEditEvent(DeviceEditEvent event) {
    if (mViewPager.getCurrentItem() == CAMERA_POS) {
      setToolbarByPos(mViewPager.getCurrentItem());
    }
  }

  /**
   * Confirming logs out, starts login in a new task with CLEAR_TASK so no earlier screens remain
   * behind it, and finishes this activity.
   */
  @com.squareup.otto.Subscribe public void onInvalidSignatureEvent(InvalidSignatureEvent event) {
    getHelper().showSingleButtonDialog(R.string.invalid_signature, R.string.ok,
        new MaterialDialogClickListener() {
          @Override public void onDialogNegativeClick(MaterialDialog dialog) {

          }

          @Override public void onDialogPositiveClick(MaterialDialog dialog) {
            UserManager.getInstance().logout(MainMaterialActivity.this);
            Intent intent = new Intent(MainMaterialActivity.this, UserLoginYiActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
          }
        });
  }

  /**
   * On a camera connection, forces the camera page, hides the bottom tabs and switches the right
   * icon to the disconnect image; onPublishClicked then asks to disconnect while camera Wi-Fi is
   * connected.
   */
  @com.squareup.otto.Subscribe public void onC1XConnectSuccessEvent(C1XConnectSuccessEvent event) {
    bottomTabLayout.getTabAt(1).select();
    if (mViewPager != null) {
      mViewPager.setCurrentItem(1);
    }

    bottomTabLayout.setVisibility(View.GONE);
    ivRight.setImageResource(R.drawable.ic_dis_cam);

    // For C1Z devices the stored "latest_update_stamp" value is itself used as a preference key to
    // look up a file path, and the e-dog dialog is shown only when that file exists.
    if (event.device.realmGet$cameraType() != null && event.device.isC1Z()) {
      String updateStamp =
          PreferenceUtil.getInstance().getString("latest_update_stamp");
      if (!TextUtils.isEmpty(updateStamp)) {
        String path = PreferenceUtil.getInstance().getString(updateStamp);

        if (new File(path).exists()) {
          messageDialog.show();
        }
      }
    }
  }

  /**
   * A second handler for the same disconnect event; it restores the bottom tabs in the China build
   * and keeps them hidden in others.
   */
  @com.squareup.otto.Subscribe public void onWifiDisConnectedEvent(CameraWifiDisconnectedEvent event) {
    if (!AppUtil.isChinaApp()) {
      bottomTabLayout.setVisibility(View.GONE);
    } else {
      bottomTabLayout.setVisibility(View.VISIBLE);
    }
  }

  @OnClick(R.id.flNotify) public void onNotifyClicked(View view) {
    Intent intent = new Intent("action.PAGE_NOTIFY");
    SnsRouter.with(this).startActivity(intent);
  }

  /**
   * Opens the scanner with the device type preset to C1Z.
   */
  @OnClick(R.id.ivScan) public void onScanClick(View view) {
    Intent intent = new Intent(this, SimpleScannerActivity.class);
    intent.putExtra("select_device_type", "C1Z");
    startActivity(intent);
  }

  /**
   * Doubles as a disconnect button: while camera Wi-Fi is connected it asks for confirmation and
   * disconnects, otherwise it opens the publish list.
   */
  @OnClick(R.id.ivRight) public void onPublishClicked(View view) {
    if (WifiHelper.getInstance().isCameraWifiConnected(this)) {
      getHelper().showDialog(R.string.make_sure_disconnect_cam, new MaterialDialogClickListener() {
        @Override public void onDialogNegativeClick(MaterialDialog dialog) {

        }

        @Override public void onDialogPositiveClick(MaterialDialog dialog) {
          WifiHelper.getInstance().disconnectCameraWifi();
        }
      });
    } else {
      Intent intent = new Intent(this, PublishMediaListActivity.class);
      startActivity(intent);
      delayCloseDrawer();
    }
  }

  @OnClick(R.id.tvAbout) public void onAboutClicked(View view) {
    Intent intent = new Intent(this, AboutActivity.class);
    startActivity(intent);
  }

  /**
   * Shows the prompt only when the event's data date isn't downloaded yet, the dialog isn't
   * already up, and this instance hasn't shown it through this handler before; the red dot appears
   * whenever the data is missing.
   */
  @com.squareup.otto.Subscribe public void hasNewEdogData(NewEdogDataEvent edogDataEvent) {
    if (!FileUtils.isEdogDataDownloaded(edogDataEvent.getEdogInfo().getDate())) {
      if (!messageDialog.isShow() && !isShowed) {

        isShowed = true;
        messageDialog.show();
      }
      dotHasNewEdog.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Hides the red dot once the e-dog data has been upgraded.
   */
  @com.squareup.otto.Subscribe public void hasUpgradeEdog(NewEdogDataEvent.HasUpgradeEvent event) {
    dotHasNewEdog.setVisibility(View.GONE);
  }

  /**
   * Unlike the dialog path, the serial is added only when a current device exists, so the e-dog
   * screen may open without "deviceSn".
   */
  @OnClick(R.id.llEDog) public void onDogClicked(View view) {
    Intent intent = new Intent(this, EDogDataActivity.class);
    if (CameraDeviceManager.getInstance().getCurrentDevice() != null) {
      intent.putExtra("deviceSn",
          CameraDeviceManager.getInstance().getCurrentDevice().realmGet$deviceSn());
    }
    startActivityForResult(intent, REQUEST_CODE);
  }

  @OnClick(R.id.llShare) public void onFormstClicked(View view) {
    Uri uri = Uri.parse(URLHttpClient.FORUM_URL);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    startActivity(intent);
  }

  @OnClick(R.id.llLocalAlbum) public void onLocalAlbumClicked(View view) {
    Intent intent = new Intent(this, LocalAlbumActivity.class);
    startActivity(intent);
    delayCloseDrawer();
  }

  @OnClick(R.id.llMyDevices) public void onMyDevicesClicked(View view) {
    Intent intent = new Intent(this, DeviceListActivity.class);
    startActivity(intent);
    delayCloseDrawer();
  }

  @OnClick(R.id.llStore) public void onStoreClicked(View view) {
    WebViewActivity.launch(this, "", URLHttpClient.SHOP_URL);
  }

  @OnClick(R.id.llInstruction) public void onInstructionClicked(View view) {
    WebViewActivity.launch(this, getString(R.string.direction), URLHttpClient.INSTRUCTION_URL);
  }

  /**
   * The drawer closes 500 ms after the call; the null check is repeated inside the runnable
   * because it runs later.
   */
  private void delayCloseDrawer() {
    if (drawerLayout != null) {
      drawerLayout.postDelayed(new Runnable() {
        @Override public void run() {
          if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.START);
          }
        }
      }, 500);
    }
  }

  /**
   * Only the China build reacts: logged-out users go to the login page and logged-in users to
   * their profile, both through SnsRouter actions.
   */
  @OnClick(R.id.user_info_container) public void onUserInfoClicked(View view) {
    if (AppUtil.isChinaApp()) {
      SnsUser user = UserManager.getInstance().getSnsUser();
      if (!user.isLogin()) {
        Intent intent = new Intent("action.PAGE_LOGIN");
        SnsRouter.with(this).startActivity(intent);
      } else {
        Intent intent = new Intent("action.PAGE_USER_PROFILE");
        intent.putExtra("CommunityModel", YiSnsSdk.getUserManager().getLoginUser().userId);
        SnsRouter.with(this).startActivity(intent);
      }
    }
  }

  /**
   * A page implementing IBackListener whose canGoBack returns true takes the press first.
   * Otherwise the first press shows a reminder and a second one within 2000 ms exits; presses at 0
   * ms and 1500 ms exit, while presses at 0 ms and 2500 ms only show the reminder twice.
   */
  @Override public void onBackPressed() {
    boolean intercept = false;
    Fragment fragment = mPagerAdapter.getItem(mViewPager.getCurrentItem());
    if (fragment != null) {
      if (fragment instanceof IBackListener) {
        IBackListener backListener = (IBackListener) fragment;
        if (backListener.canGoBack()) {
          intercept = true;
          backListener.onBackPressed();
        }
      }
    }
    if (intercept == false) {
      if (doubleBackToExitPressOnce) {
        super.onBackPressed();
      } else {
        doubleBackToExitPressOnce = true;

        getHelper().showMessage(R.string.exit_reminder);

        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            doubleBackToExitPressOnce = false;
          }
        }, 2000);
      }
    }
  }

  private boolean isShowed = false;
  private TipsMessageDialog messageDialog;

  /**
   * The isCreated flag makes this cleanup run once: it unregisters from both buses, forgets camera
   * Wi-Fi networks asynchronously, releases the update helper, unsubscribes this activity's
   * subscriptions and stops the transcoding service.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (isCreated) {
      isCreated = false;
      EventBus.getDefault().unregister(this);
      WifiHelper.getInstance().forgetAllCameraWifiAsync();
      BusUtil.unregister(this);
      LocalYiUpdateUtil.releaseRef();
      CompositeSubscriptionHelper.getInstance().unsubscribe(this);
      stopService(intent);
    }
  }

  /**
   * Returning false keeps the options menu from being shown.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    return false;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == R.id.action_settings) {
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Receives the album title animation progress from 0 to 1; the main toolbar fades out as the
   * album toolbar fades in, and the tab indicator and middle tab text fade with them.
   */
  @Override public void onProgress(float progress) {

    if (!isPaused) {
      toolbar.setAlpha(1 - progress);
      albumToolbar.setAlpha(progress);

      // The alpha byte is shifted into the top 8 bits and OR-ed with 0x00ffffff, giving white at
      // that alpha; at progress 0.5, 153 * 0.5 = 76.5 truncates to 76, so the indicator becomes
      // 0x4cffffff.
      long black_alpha = (int) (153 * (1 - progress));
      int color = (int) (0x000000FF | (black_alpha << 24) | 0x00ffffff);

      tabLayout.setSelectedTabIndicatorColor(color);

      // Built the same way over a 255 range: progress 0 gives 0xffffffff, and progress 0.5 gives
      // 127, i.e. 0x7fffffff, which the clamp below raises to 0xb2ffffff; the clamp applies once
      // progress passes about 0.3.
      long white_alpha = (int) (255 * (1 - progress));
      int textColor = (int) (0x000000FF | (white_alpha << 24) | 0x00ffffff);

      L.d(Integer.toHexString(textColor) + " : color");

      // keep the tab text at least at alpha 178
      if (Color.alpha(textColor) < 178) {
        textColor = 0xb2ffffff;
      }

      // Only the middle tab's custom text view is recolored.
      View view = tabLayout.getTabAt(1).getCustomView();
      if (view != null) {
        TextView textView = view.findViewById(R.id.textView);
        textView.setTextColor(textColor);
      }
    }
  }

  @Override public void onHideAnimationEnd(Animator animation) {

  }

  @Override public void onHideAnimationStart(Animator animation) {

  }

  @Override public void onShowAnimationStart(Animator animation) {

  }

  @Override public void onShowAnimationEnd(Animator animation) {

  }

  /**
   * Inflates the album2_tab layout without a parent and sets its label from textResId in the
   * secondary text color; onProgress later recolors the same textView.
   */
  public View getTabView(int pos) {
    View v = LayoutInflater.from(this).inflate(R.layout.album2_tab, null);

    TextView textView = v.findViewById(R.id.textView);
    textView.setText(textResId[pos]);
    textView.setTextColor(getResources().getColor(R.color.secondary_text));

    return v;
  }

  private CameraDevice waitForChangeDevice;

  /**
   * Picking the current device, matched by serial, just dismisses the sheet. Otherwise the device
   * is parked in waitForChangeDevice and the animation activity starts with no window transition;
   * the switch finishes in onChangeDeviceInAnimFinishEvent.
   */
  @Override public void onDeviceSelect(CameraDevice device, final InitAniInfo aniInfo) {

    CameraDevice currentDevice = CameraDeviceManager.getInstance().getCurrentDevice();

    if (currentDevice != null && currentDevice.realmGet$deviceSn().
        equals(device.realmGet$deviceSn())) {
      if (bottomSheetDialog != null) {
        bottomSheetDialog.dismiss();
      }

      return;
    }

    waitForChangeDevice = device;
    Intent intent = new Intent(this, ChangeDeviceAnimActivity.class);
    intent.putExtra("aniInfo", aniInfo);
    startActivity(intent);
    overridePendingTransition(0, 0);
  }

  /**
   * Acts only while a device is pending. The device reaches MainFragment only when the camera page
   * is current, and in every case it is cleared afterwards, so a repeated event does nothing.
   */
  @com.squareup.otto.Subscribe
  public void onChangeDeviceInAnimFinishEvent(ChangeDeviceInAnimFinishEvent event) {
    if (waitForChangeDevice != null) {

      if (bottomSheetDialog != null) {
        bottomSheetDialog.dismiss();
      }

      Fragment fragment = mPagerAdapter.getItem(mViewPager.getCurrentItem());
      if (fragment != null) {
        if (fragment instanceof MainFragment) {
          ((MainFragment) fragment).onDeviceChange(waitForChangeDevice, false);
        }
      }

      waitForChangeDevice = null;
    }
  }

  /**
   * Configs posted by other components apply only while the camera page is current, so they can't
   * replace the community toolbar.
   */
  @com.squareup.otto.Subscribe public void onSetToobarEvent(SetToobarEvent event) {
    if (CAMERA_POS == mViewPager.getCurrentItem()) {
      setTitleBarByConfig(event.config);
    }
  }

  @com.squareup.otto.Subscribe public void onLogoutEvent(LogoutEvent event) {
    finish();
  }

  /**
   * Closes the device sheet before moving on to device type selection.
   */
  @Override public void onAddDevice() {
    if (bottomSheetDialog != null) {
      bottomSheetDialog.dismiss();
    }
    Intent intent = new Intent(this, ChooseDeviceTypeActivity.class);
    startActivity(intent);
  }

  /**
   * A "home_action" of 0 restarts through SplashActivity and finishes this instance. An
   * ACTION_UPLOAD intent becomes an UploadTaskEvent carrying its "upload_task" argument and is
   * posted on EventBus, where onEvent(UploadTaskEvent) handles it.
   */
  @Override protected void onNewIntent(Intent intent) {

    final int action = intent.getIntExtra("home_action", -1);
    switch (action) {
      case 0: {
        Intent startIntent = new Intent(this, SplashActivity.class);
        startActivity(startIntent);
        finish();
      }
      break;
    }

    if (ACTION_UPLOAD.equals(intent.getAction())) {
      UploadTaskEvent event = new UploadTaskEvent();
      event.argument = (Argument) intent.getSerializableExtra("upload_task");
      EventBus.getDefault().post(event);
    }
  }

  @Override public boolean isActive() {
    return false;
  }

  /**
   * 配置广告Images
   */
  @Override public void setADInfoView(List<ADInfo> adInfos) {
    // An empty list hides the banner. With more than one ad the indicator shows and the images
    // cycle; with exactly one the indicator is hidden and pushImageCycle is called instead.
    if (adInfos.size() > 0) {
      ImageCycleView.ImageCycleViewListener mAdCycleViewListener =
          new ImageCycleView.ImageCycleViewListener() {
            // A click reports the ad id to the presenter, then opens the ad's link URL with
            // ACTION_VIEW.
            @Override public void onImageClick(int position, View imageView) {
              ADInfo adInfo = adInfos.get(position);
              adPresenter.clickDrawerAD(adInfo.realmGet$id());
              Intent intent = new Intent();
              intent.setAction(Intent.ACTION_VIEW);
              intent.setData(Uri.parse(adInfo.realmGet$linkUrl()));
              startActivity(intent);
            }

            @Override public void displayImage(String imageURL, ImageView imageView) {
              Glide.with(MainMaterialActivity.this).load(imageURL).into(imageView);
            }

            @Override        public void stopRefresh(Boolean isStop) {
            }
          };
      imageCycleView.setImageResources(adInfos, mAdCycleViewListener);
      imageCycleView.setVisibility(View.VISIBLE);
      if (adInfos.size() > 1) {
        imageCycleView.showIndicator();
        imageCycleView.startImageCycle();
      } else {
        imageCycleView.hideIndicator();
        imageCycleView.pushImageCycle();
      }
    } else {
      imageCycleView.setVisibility(View.GONE);
    }
  }

  @Override protected void onPause() {
    super.onPause();
    isPaused = true;
  }

  /**
   * Serves fixed instances: the community fragment at position 0 and MainFragment at 1. getCount
   * is 2, so the fallback new MainFragment is returned only when getItem is called with any other
   * position.
   */
  class MainPageAdapter extends FragmentPagerAdapter {
    public MainPageAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    @Override public int getCount() {
      return 2;
    }

    @Override public Fragment getItem(int position) {
      switch (position) {
        case 0:
          return mSnsFragment;
        case 1:
          return mMainFragment;
        default:
          break;
      }

      return new MainFragment();
    }
  }
}
