/*
 * Shows the live video stream from a connected car camera and handles snapshots, switching between
 * the front and rear cameras, and switching between a portrait box and a landscape full-screen
 * layout. Playback runs on a shared CameraMediaPlayer drawing into a GLSurfaceView. Lifecycle
 * callbacks, tab and visibility events and player errors all route through startPlay and stopPlay,
 * which check the player's status field first. Camera commands go to the presenter, which reports
 * back through the view callbacks such as onSwitchCameraSuccess, downloadSuccess and syncTimeFail.
 * Connection changes arrive as bus events and toggle between the player and a disconnected error
 * page.
 */
package com.syvolin.car.camera.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.greenbamboo.prescholleducation.MediaFramework.CameraMediaPlayer;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.ConnectCameraActivity;
import com.syvolin.car.camera.activity.FirmwareDownloadActivity;
import com.syvolin.car.camera.activity.FirmwareUpgradeActivity;
import com.syvolin.car.camera.activity.LocalAlbumViewActivity;
import com.syvolin.car.camera.activity.SSIDInfoSettingSActivity;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.car.camera.event.HideToolbarEvent;
import com.syvolin.car.camera.event.MainTabChangeEvent;
import com.syvolin.car.camera.event.OnLocalDataChangedEvent;
import com.syvolin.car.camera.itf.ICameraFragment;
import com.syvolin.car.camera.listener.MyDownloadListener;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.C1XConnectSuccessEvent;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.mvp.constract.FraCameraPlayerConstract;
import com.syvolin.car.camera.mvp.presenter.FraCameraPlayerPresenter;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.ConfigPreferenceUtil;
import com.syvolin.car.camera.utils.DownloadUtil;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.utils.MediaInfoUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.VersionUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.utils.statistic.StatisticHelper;
import com.syvolin.carcamerabase.listener.IBackListener;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.FirmwareDownloadedInfo;
import com.syvolin.carcamerabase.mvp.MvpFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 相机实时预览页面：播放、拍照、切换前后摄像头以及全屏切换。
 */
public class CameraPlayerFragment extends MvpFragment<FraCameraPlayerConstract.Presenter>
        implements FraCameraPlayerConstract.View, CameraMediaPlayer.IPlayerListener, IBackListener, MyDownloadListener {

    public static final int REQUEST_WRITE_STORAGE = 10;
    /**
     * Message code that mHandler turns into a restartPlay call; onError posts it with a delay, and
     * onPause and restartPlay remove any pending copy.
     */
    private static final int MSG_RESTART_PLAY = 1;
    private static final String TAG = "CameraPlayerFragment";
    /**
     * Stream location given to the shared player once in onActivityCreated; every later play()
     * uses it.
     */
    private static final String RTSP_PATH = Constants.local("rtsp://192.168.1.254/livestream/12");

    private static final String[] PERMISSION_READ_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * 我刚点击虹圈，未开始虹圈
     */
    public static final int STATUS_JUST_CLICK_YICLIP = 1;

    /**
     * yiclipStatus starts at STATUS_STOP_YICLIP and is read by showErrorPage.
     */
    public static final int STATUS_START_YICLIP = 2;
    public static final int STATUS_STOP_YICLIP = 0;
    public static final int STATUS_STOP_YICLIP_NO_NARMAL = 3;

    private static final String MIN_SNAP_VERSION = "V-0.08.002";

    /**
     * Preference key under which startRecordVideo stores the path of the clip being recorded, so
     * recordFinished can read it back and hand the file to the media scanner.
     */
    public static String ROUNDIMAGE_FILEPATH = "roundimage_filepath";
    private static String RECORD_FILEPATH = "record_filepath";
    @BindView(R.id.rlPlayer)
    RelativeLayout rlPlayer;

    @BindView(R.id.iv_preview_fullScreen)
    ImageView ivPreviewFullscreen;

    @BindView(R.id.iv_exit_fullscreen)
    ImageView ivExitFullscreen;

    @BindView(R.id.playerView)
    GLSurfaceView playerView;

    @BindView(R.id.flSnapFull)
    FrameLayout flSnapFull;

    @BindView(R.id.ivSnapFull)
    ImageView ivSnapFull;

    @BindView(R.id.pbSnapingFull)
    ProgressBar pbSnapingFull;

    @BindView(R.id.ivSnap)
    ImageView ivSnap;

    @BindView(R.id.pbSnaping)
    ProgressBar pbSnaping;

    @BindView(R.id.flSnap)
    FrameLayout flSnap;

    @BindView(R.id.rlLoading)
    View rlLoading;

    @BindView(R.id.snapView)
    View snapView;

    @BindView(R.id.tvBuffer)
    TextView tvBuffer;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.rl_control)
    RelativeLayout rlControl;

    @BindView(R.id.ivSwitchCamera)
    View ivSwitchCamera;

    @BindView(R.id.ivSwitchCameraFull)
    View ivSwitchCameraFull;

    @BindView(R.id.viewC12NoSDCard)
    View viewC12NoSDCard;

    @BindView(R.id.container_normal)
    RelativeLayout containerNormal;

    @BindView(R.id.container_tips)
    RelativeLayout containerTips;

    @BindView(R.id.btn_error)
    Button btnError;

    @BindView(R.id.container_error)
    LinearLayout containerError;

    /**
     * True from the moment snapshot disables the snap buttons until updateBtnStatu(true) runs on
     * success or failure; while true, taps on the full-screen video and back presses in full
     * screen are ignored.
     */
    private boolean isSnaping;

    /**
     * Set when play starts and cleared by stopPlay or onBufferingComplete; updateLoadingByStatus
     * hides the loading view only once this is false.
     */
    private boolean isBuffering;

    /**
     * Final gallery destination of the snapshot in progress; snapshot sets it and downloadSuccess
     * and onDownloadSuccess read it.
     */
    private File targetFile;

    /**
     * Lets the firmware tip be scheduled at most once per fragment instance, even if the camera
     * reconnects.
     */
    private boolean isShowUpgradeDialog = true;
    private String deviceSn;

    private int yiclipStatus = STATUS_STOP_YICLIP;
    View linkbreakLayer;
    ViewStub stubLinkbreakLayer;

    private RxPermissions rxPermissions;

    /**
     * Attached to playerView only by layoutLandScape and removed by layoutPortrait, so a tap on
     * the video toggles the full-screen overlay controls only in landscape.
     */
    private View.OnClickListener showOrHideListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 视频摇红圈时，不处理
            // 视频拍照时
            if (CameraStateUtil.getInstance().isYiCliping || isSnaping) {
                return;
            }
            // Outside full screen, or when the overlay is hidden, the else branch shows it; the
            // switch-camera button appears only when a rear camera is present.
            if (isFullScreen() && isVisibility) {
                ivExitFullscreen.setVisibility(View.GONE);
                flSnapFull.setVisibility(View.GONE);
                ivSwitchCameraFull.setVisibility(View.GONE);
                isVisibility = false;
            } else {
                ivExitFullscreen.setVisibility(View.VISIBLE);
                flSnapFull.setVisibility(View.VISIBLE);
                if (Setting.getInstance().hasRearCamera()) {
                    ivSwitchCameraFull.setVisibility(View.VISIBLE);
                }
                isVisibility = true;
            }
        }
    };
    /**
     * False after onResume and true after onPause.
     */
    private boolean isPaused; // 用于区分是否进入后台。
    private OrientationEventListener mOrientationListener;
    private boolean mScreenProtrait = true;
    private boolean mCurrentOrient = false;

    /**
     * Posted three seconds after connection setup; a Wi-Fi disconnect removes it, and so does
     * onDestroy's removeCallbacksAndMessages.
     */
    private Runnable showFirmwareUpdateTipsRun = new Runnable() {
        @Override
        public void run() {
            showFirmwareUpdateTips();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy, so the @Subscribe methods get bus
        // events for the whole time in between.
        BusUtil.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_camera_player, null);
        // Binding must happen before any @BindView field is used; onActivityCreated and the click
        // handlers depend on it.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Shows a short snackbar saying the photo was saved, with an action that opens it in the local
     * album; an empty path or a missing fragment view makes it a no-op.
     */
    private void initPopouwindow(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (getView() == null) {
            return;
        }
        Snackbar.make(getView(), R.string.album_saved, Snackbar.LENGTH_SHORT).setAction(R.string.view_album, new
                View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Existence is checked at click time because the file can be deleted while
                        // the snackbar is still showing.
                        final File file = new File(url);
                        if (file.exists()) {
                            gotoPhotoViewActivity(url);
                        } else {
                            getHelper().showMessage(com.syvolin.car.camera.R.string.photo_removed);
                        }
                    }
                }).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        L.d("onStart === ");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sizes the player box to 16:9 of the screen width; for a 1080 px wide screen getHeight
        // gives 1080*9/16 = 607.
        rlPlayer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeight()));
        containerTips.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeight()));
        // The player is a shared instance; the GL surface, listener and URL must be set before
        // startPlay calls play().
        mPlayer = CameraMediaPlayer.getInstance(getActivity());
        mPlayer.setGLSurface(playerView);
        mPlayer.setPlayerListener(this);
        mPlayer.setUrl(RTSP_PATH);
        // 640x360 is a 16:9 surface that matches the portrait box; layoutLandScape replaces it and
        // layoutPortrait restores it.
        mPlayer.setSurfaceSize(640, 360);

        // Leaving full screen is refused while a clip is being recorded (isYiCliping).
        ivExitFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 视频摇红圈时，不处理
                if (CameraStateUtil.getInstance().isYiCliping) {
                    return;
                }
                if (targetFile != null) {
                }
                swtichFullScreenMode(false);
            }
        });

        ivPreviewFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 视频摇红圈时，不处理
                if (CameraStateUtil.getInstance().isYiCliping) {
                    return;
                }
                swtichFullScreenMode(true);
            }
        });

        // 用于  当C1x连接时，控制断开连接提示界面的显示。
        if (CameraStateUtil.getInstance().isSessionStart) {
            // If the session already started before this view existed, the connect event was
            // missed, so the error page is hidden and setup runs here; otherwise
            // onC1XConnectSuccessEvent does it later.
            showErrorPage(false);
            doWorkAboutSetting();
        }
        // Enabled here and again in onResume, and disabled in onPause.
        startOrientationChangeListener();
    }

    private boolean isLayoutLandScape = false;

    /**
     * While the layout is in landscape, follows the device between the two landscape directions;
     * in portrait layout all readings are ignored.
     */
    private final void startOrientationChangeListener() {
        mOrientationListener = new OrientationEventListener(getActivity()) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (isLayoutLandScape) {
                    // Example: a reading of 90 falls in 70..110 and requests reverse landscape,
                    // 270 falls in 250..290 and requests landscape, and 60 falls in the outer
                    // range but neither inner one, so nothing is requested; ORIENTATION_UNKNOWN
                    // (-1) matches no range.
                    if ((rotation > 45 && rotation < 135) || (rotation > 225 && rotation < 315)) {
                        mCurrentOrient = false;
                        if (rotation > 70 && rotation < 110) {
                            // 反向横屏
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else if (rotation > 250 && rotation < 290) {
                            // 横屏
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        Log.d(TAG, "Screen orientation changed from Portrait to Landscape!");
                    }
                }
            }
        };

        mOrientationListener.enable();
    }

    /**
     * Spin the two switch-camera icons while a switch is pending; the presenter callbacks end
     * them.
     */
    ObjectAnimator animatorSwitchCamera = null;
    ObjectAnimator animatorSwitchCameraFull = null;

    /**
     * Starts an endlessly repeating 1 s spin on both icons, disables both buttons, stops playback
     * and asks the presenter to switch to the other camera; playback resumes in
     * onSwitchCameraSuccess or onSwitchCameraFailed.
     */
    @OnClick({R.id.ivSwitchCamera, R.id.ivSwitchCameraFull})
    void switchCamera(View v) {
        animatorSwitchCamera = ObjectAnimator.ofFloat(ivSwitchCamera, "rotation", 0f, 360f).setDuration(1000);
        animatorSwitchCamera.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSwitchCamera.setInterpolator(new LinearInterpolator());
        animatorSwitchCamera.addListener(switchCameraAnimatorListener);
        animatorSwitchCamera.start();

        animatorSwitchCameraFull = ObjectAnimator.ofFloat(ivSwitchCameraFull, "rotation", 0f, 360f).setDuration(1000);
        animatorSwitchCameraFull.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSwitchCameraFull.setInterpolator(new LinearInterpolator());
        animatorSwitchCameraFull.addListener(switchCameraAnimatorListener);
        animatorSwitchCameraFull.start();

        ivSwitchCamera.setEnabled(false);
        ivSwitchCameraFull.setEnabled(false);

        stopPlay();
        if (Setting.getInstance().isFrontCamera()) {
            // The requested direction is the opposite of the current one: front gives 1, rear
            // gives 0.
            changeDirection = 1;
        } else {
            changeDirection = 0;
        }
        // changeDirection is stored in Setting only when the presenter reports success, so a
        // failed switch leaves the saved direction unchanged.
        mvpPresenter.switchCamera(changeDirection);
    }


    /**
     * Shared by both spinners; the end callback fires only after the repeat count has been dropped
     * to 0, and whichever spinner ends first re-enables both buttons.
     */
    private Animator.AnimatorListener switchCameraAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            ivSwitchCamera.setEnabled(true);
            ivSwitchCameraFull.setEnabled(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Target direction of the pending switch, read back by onSwitchCameraSuccess.
     */
    int changeDirection = 0;

    /**
     * Status codes in a CarCameraCmdEvent result that report the rear camera being plugged in or
     * removed.
     */
    public final int REAR_CAMERA_INSERT = 14;
    public final int REAR_CAMERA_REMOVE = 15;

    @Override
    public void onSwitchCameraSuccess() {
        // Commits the direction first, then restarts the stream, then lets each spinner finish its
        // current turn so the buttons are enabled again.
        Setting.getInstance().setCameraDirection(changeDirection);
        startPlay();
        // The null checks cover a switch started by rear-camera removal, which calls the presenter
        // without creating the spinners.
        if (animatorSwitchCamera != null) {
            animatorSwitchCamera.setRepeatCount(0);
        }
        if (animatorSwitchCameraFull != null) {
            animatorSwitchCameraFull.setRepeatCount(0);
        }

    }

    @Override
    public void onSwitchCameraFailed() {
        // Playback resumes on the old camera; Setting keeps the previous direction.
        startPlay();
        if (animatorSwitchCamera != null) {
            animatorSwitchCamera.setRepeatCount(0);
        }
        if (animatorSwitchCameraFull != null) {
            animatorSwitchCameraFull.setRepeatCount(0);
        }

    }

    /**
     * Whether the full-screen overlay controls are showing; only showOrHideListener flips it.
     */
    private boolean isVisibility = true;

    /**
     * Acts only when the system orientation is the opposite of the requested mode, so asking for
     * full screen while already landscape, or for portrait while already portrait, does nothing.
     */
    private void swtichFullScreenMode(boolean isFullScreenMode) {
        Resources resources = Resources.getSystem();
        // The value compared below is 1 for Configuration.ORIENTATION_PORTRAIT and 2 for
        // ORIENTATION_LANDSCAPE.
        int orientation = resources.getConfiguration().orientation;
        if (isFullScreenMode) {
            HashMap<String, String> mapData = new HashMap<String, String>();
            mapData.put("result", "success");
            UmengStatistic.onUMengEvent(getActivity(), "CameraFullScreen_v2", mapData);
            // 竖屏  切换到全屏
            if (orientation == 1) {
                // The layout switches right away, before the orientation request takes effect;
                // pager swiping is then disabled so a horizontal drag does not change tabs.
                layoutLandScape(16, 9);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ((CameraFragment) getParentFragment()).mViewPager.setDisableScroll(true);
            }
        } else {
            // 横屏 切换回竖屏
            if (orientation == 2) {
                // Restores the portrait layout, locks portrait and lets the parent pager swipe
                // again.
                layoutPortrait();
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ((CameraFragment) getParentFragment()).mViewPager.setDisableScroll(false);
            }
        }
    }


    /**
     * 竖屏模式
     */
    private void layoutPortrait() {
        // Reverses every change made by layoutLandScape: window flags, player box size, surface
        // size, visible controls and the tap listener.
        isLayoutLandScape = false;
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeight());
        // A rule value of 0 turns CENTER_IN_PARENT off for this view.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        rlPlayer.setLayoutParams(params);

        RelativeLayout.LayoutParams playerViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerViewParams.topMargin = 0;
        playerViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        playerView.setLayoutParams(playerViewParams);

        // Returns the surface to the 640x360 size used in onActivityCreated.
        mPlayer.setSurfaceSize(640, 360);

        rlControl.setVisibility(View.VISIBLE);
        ivPreviewFullscreen.setVisibility(View.VISIBLE);
        ivExitFullscreen.setVisibility(View.GONE);

        flSnapFull.setVisibility(View.GONE);

        ivSwitchCameraFull.setVisibility(View.GONE);

        // Removing the listener means taps on the video no longer toggle controls in portrait.
        playerView.setOnClickListener(null);
        // Tells the host to show its toolbar again.
        BusUtil.postEvent(new HideToolbarEvent(false));
    }


    /**
     * 横屏模式
     */
    private void layoutLandScape(int width, int height) {

        // Hides the status bar and stops drawing behind the system bars for the full-screen view.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        isLayoutLandScape = true;
        // Example for 16:9 with ScreenUtil.screenHeight = 1920: the surface is 1920 wide and
        // (int)(1.0*1920*9/16) = 1080 high; the 1.0 factor makes the division floating point
        // before the cast.
        int mSurfaceWidth = ScreenUtil.screenHeight;
        int mSurfaceHeight = ((int) (1.0 * mSurfaceWidth * height / width));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = 0;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The outer box fills the screen, and the player view inside it is centered at the
        // computed size.
        rlPlayer.setLayoutParams(params);

        // 适应固定宽高比 根据设置的宽高比设置显示的宽高
        RelativeLayout.LayoutParams playerViewParams = new RelativeLayout.LayoutParams(mSurfaceWidth, mSurfaceHeight);
        playerViewParams.topMargin = 0;
        playerViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        playerView.setLayoutParams(playerViewParams);

        // The player is told the same size as the view so the frame is rendered at that
        // resolution.
        mPlayer.setSurfaceSize(mSurfaceWidth, mSurfaceHeight);

        rlControl.setVisibility(View.GONE);
        ivPreviewFullscreen.setVisibility(View.GONE);
        ivExitFullscreen.setVisibility(View.VISIBLE);

        flSnapFull.setVisibility(View.VISIBLE);
        // The full-screen switch button appears only if a rear camera is present; the shutter
        // overlay is always shown.
        if (Setting.getInstance().hasRearCamera()) {
            ivSwitchCameraFull.setVisibility(View.VISIBLE);
        }

        // Taps on the video now toggle the overlay controls through showOrHideListener.
        playerView.setOnClickListener(showOrHideListener);
        BusUtil.postEvent(new HideToolbarEvent(true));
    }


    /**
     * Returns 9/16 of the current display width with integer division, so a width of 1080 gives
     * 607.
     */
    private int getHeight() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        return (screenWidth * 9 / 16);
    }

    @Override
    public void onResume() {
        super.onResume();
        L.d("CameraPlayerFragment >>>>>>>>> onResume");
        isPaused = false;
        // The player's GL surface resumes before any restart; the orientation listener is enabled
        // again after onPause disabled it.
        mPlayer.onResume();
        mOrientationListener.enable();
        Log.e("CameraPlayerFragment", "onResume   isSessionStart=" + CameraStateUtil.getInstance().isSessionStart + "    isMovieMode=" + CameraStateUtil.getInstance().isMovieMode());
        // Streaming resumes only when a session exists and the camera is in movie mode; otherwise
        // the current page stays as it is.
        if (CameraStateUtil.getInstance().isSessionStart && CameraStateUtil.getInstance().isMovieMode()) {
            restartPlay();
            showErrorPage(false);
        }
    }

    /**
     * 连接成功后：读取设备序列号、查询SD卡状态、同步时间，并延迟提示固件更新。
     */
    private void doWorkAboutSetting() {
        // The serial number is read from a Setting key and used for the statistics lookup, the
        // firmware check and the upgrade screen.
        deviceSn = Setting.getInstance().get("3037");
        // The SD status query runs only when the firmware supports it and the camera reports a
        // card.
        if (VersionUtil.isSupportSDDetail() && CameraStateUtil.getInstance().getCameraInfo().hasSDCard()) {
            getSDStatus();
        }

        CameraDevice cameraDevice = CameraDeviceManager.getInstance().findDeviceByDeviceSn(deviceSn);
        StatisticHelper.onConnectDevice(getActivity(), cameraDevice);

        // 同步时间
        sendDateTime();
        // 显示固件更新 tips
        if (!TextUtils.isEmpty(deviceSn) && isShowUpgradeDialog) {
            // The tip is scheduled only when a serial number is known and only on the first setup
            // of this instance.
            mHandler.postDelayed(showFirmwareUpdateTipsRun, 3 * 1000);
            isShowUpgradeDialog = false;
        }

        // Only ever shows the switch button here; hiding it happens in onCarCameraCmdEvent when a
        // rear camera is removed.
        if (Setting.getInstance().hasRearCamera()) {
            ivSwitchCamera.setVisibility(View.VISIBLE);
        }
        L.d("CameraPlayerFragment  doWorkAboutSetting  setting has not loaded . ");
    }

    private void getSDStatus() {
        // Thin wrapper; the presenter does the query.
        mvpPresenter.getSDStatus();
    }

    private void sendDateTime() {
        // Thin wrapper; failures surface in syncTimeFail.
        mvpPresenter.sendDateTime();
    }

    /**
     * 显示固件更新 tips
     */
    private void showFirmwareUpdateTips() {
        // Offers the upgrade dialog when a downloaded firmware for this device is newer than the
        // running one and its file is still on disk; otherwise it shows the Wi-Fi settings prompt,
        // at most once, guarded by a preference flag.
        FirmwareDownloadedInfo firmwareDownloadedInfo = CameraUtil.findFirmwareDownloadInfoByDeviceSn(deviceSn);
        String currentFirmwareVersion = Setting.getInstance().get("3012");
        // Versions are compared as strings, character by character:
        // "V-0.08.001".compareTo("V-0.08.002") is negative, so the download counts as newer.
        if (firmwareDownloadedInfo != null && (currentFirmwareVersion.compareTo(firmwareDownloadedInfo.realmGet$firmwareVersion()) < 0)
                && new File(firmwareDownloadedInfo.realmGet$savePath()).exists()) {
            updateDialog();
        } else {
            if (ConfigPreferenceUtil.getInstance().getCameraWifiSettingConfig()) {
                // The flag is cleared before the dialog opens, so the prompt is not shown again
                // even if it is dismissed.
                ConfigPreferenceUtil.getInstance().setCameraWifiSettingConfig(false);
                wifiSettingDialog();
            }
        }
    }

    /**
     * The positive button opens the camera SSID settings screen; cancel only closes the dialog.
     */
    private void wifiSettingDialog() {
        getHelper().showDialog(R.string.wifi_setting_dialog_content, R.string.cancel, R.string.wifi_setting_dialog_right, new MaterialDialogClickListener() {
            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {

            }

            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                Intent intent = new Intent(UIUtils.getContext(), SSIDInfoSettingSActivity.class);
                startActivity(intent);
            }
        });
    }

    // 显示固件更新dialog
    private void updateDialog() {
        // The positive button opens the upgrade screen and passes the serial number as the
        // "deviceSn" extra.
        getHelper().showCameraDialog(R.string.fireware_update_tip, R.string.wait_moment, R.string.upload_now, new MaterialDialogClickListener() {
            @Override
            public void onDialogNegativeClick(MaterialDialog dialog) {

            }

            @Override
            public void onDialogPositiveClick(MaterialDialog dialog) {
                Intent intent = new Intent(UIUtils.getContext(), FirmwareUpgradeActivity.class);
                intent.putExtra("deviceSn", deviceSn);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // A pending restart is removed first so a retry posted by onError cannot restart the
        // stream while paused.
        mHandler.removeMessages(MSG_RESTART_PLAY);
        mPlayer.onPause();
        mOrientationListener.disable();
        stopPlay();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int w = getActivity().getWindow().getDecorView().getWidth();
        int h = getActivity().getWindow().getDecorView().getHeight();
        L.d("onConfigurationChanged: w = " + w + " , h = " + h);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutLandScape(16, 9);
        } else {
            layoutPortrait();
        }
    }

    @Subscribe
    public void onC1XConnectSuccessEvent(C1XConnectSuccessEvent event) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof ICameraFragment) {
            ICameraFragment iCameraFragment = (ICameraFragment) parentFragment;
            if (iCameraFragment.getDeviceSn().equals(event.device.realmGet$deviceSn())) {
                showErrorPage(false);
                doWorkAboutSetting();
            }
        }
    }

    @Subscribe
    public void OnCameraPlayEvent(MainTabChangeEvent event) {

        L.d("recv  MainTabChangeEvent  " + event.tab);
        if (event.tab == 1001) {
            if (this.getUserVisibleHint()) {
                startPlay();
            }
            showErrorPage(false);
        } else if (event.tab == 0) {
            if (CameraStateUtil.getInstance().isMovieMode()) {
                // 如果 当前设置的是摄像模式
                if (this.getUserVisibleHint()) {
                    startPlay();
                }
            }
        } else if (event.tab == 1 || event.tab == 2) {
            stopPlay();
        }
    }

    @Subscribe
    public void onCarCameraCmdEvent(CarCameraCmdEvent event) {
        if (event.getCmdResult().status == REAR_CAMERA_INSERT) {
            Setting.getInstance().insertRearCamera();
            ivSwitchCamera.setVisibility(View.VISIBLE);
            if (isFullScreen()) {
                ivSwitchCameraFull.setVisibility(View.VISIBLE);
            }
        } else if (event.getCmdResult().status == REAR_CAMERA_REMOVE) {
            Setting.getInstance().removeRearCamera();
            ivSwitchCamera.setVisibility(View.GONE);
            ivSwitchCameraFull.setVisibility(View.GONE);
            // If the rear camera was the one being shown, playback stops and the presenter
            // switches back to the front camera (direction 0); onSwitchCameraSuccess then restarts
            // the stream.
            if (!Setting.getInstance().isFrontCamera()) {
                stopPlay();
                changeDirection = 0;
                mvpPresenter.switchCamera(changeDirection);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (CameraStateUtil.getInstance().isMovieMode() && isVisibleToUser) {
            startPlay();
        }
    }

    private void startPlay() {
        // Does nothing before the view is bound or while the player already reports playing, so
        // repeated calls from resume, tab and visibility events start only one stream.
        if (playerView == null) {
            return;
        }
        if (getMplayerStatusIsPalying()) {
            return;
        }

        L.d("playerView play");
        isBuffering = true;
        // With isBuffering true, updateLoadingByStatus leaves the loading view as it is; it is
        // hidden in onBufferingComplete.
        updateLoadingByStatus();
        mPlayer.play();
    }

    // 通过反射读取播放器内部状态，2 表示正在播放
    private boolean getMplayerStatusIsPalying() {
        boolean isPlaying = false;
        if (null != mPlayer) {
            try {
                // Reads the player's private status field by reflection; the comment above gives 2
                // as the playing value.
                Field mStatus = CameraMediaPlayer.class.getDeclaredField("mStatus");
                mStatus.setAccessible(true);
                if (mStatus.getInt(mPlayer) == 0x02) {
                    isPlaying = true;
                } else {
                    isPlaying = false;
                }
            } catch (Exception e) {
                // Any reflection failure, such as a missing field or refused access, is logged and
                // treated as not playing.
                e.printStackTrace();
            }
        } else {
            isPlaying = false;
        }

        return isPlaying;
    }

    private void stopPlay() {
        // Stops the player only if it is playing, but always clears the buffering flag and hides
        // the loading view.
        if (playerView == null || mPlayer == null) {
            return;
        }
        if (getMplayerStatusIsPalying()) {
            mPlayer.stop();
        }
        isBuffering = false;
        updateLoadingByStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null token removes every pending message and runnable, including the firmware tip
        // and restart retries, before the player is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mPlayer.destroy();
        BusUtil.unregister(this);
    }

    private void restartPlay() {
        // Clears any pending retry so a manual restart and a delayed one do not both run.
        if (playerView == null)
            return;

        mHandler.removeMessages(MSG_RESTART_PLAY);
        startPlay();
    }


    private void showLoading() {
        if (rlLoading == null)
            return;
        rlLoading.setVisibility(View.VISIBLE);
    }


    private void hideLoading() {
        if (rlLoading == null)
            return;
        rlLoading.setVisibility(View.GONE);
    }

    /**
     * Runs restart retries on the looper of the thread that builds the fragment; the firmware tip
     * runnable is posted here too.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RESTART_PLAY:
                    restartPlay();
                    break;
            }
        }
    };


    /**
     * Shared player set in onActivityCreated; lifecycle and layout methods use it from then on.
     */
    CameraMediaPlayer mPlayer;


    /**
     * Name of the snapshot in progress; snapshot sets it and downloadSuccess reads it, which works
     * because the snap buttons stay disabled until the current snapshot ends.
     */
    String fileName = "";

    @OnClick({R.id.flSnap, R.id.flSnapFull})
    void onQuickSnapClick(View v) {
        // 相机会话未建立时不拍照
        if (!CameraStateUtil.getInstance().isSessionStart) {
            return;
        }
        HashMap<String, String> mapData = new HashMap<String, String>();
        mapData.put("result", "success");
        UmengStatistic.onUMengEvent(getActivity(), "TakePhoto_v2", mapData);
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(getActivity());
        }
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        // 当所有权限都允许之后，返回true
                        if (!VersionUtil.isSupportSnapshot()) {
                            showVersionTipDialog();
                        } else {
                            snapshot();
                        }
                    } else {
                        getHelper().showMessage(R.string.permission_deny);
                    }
                });


    }

    private void showVersionTipDialog() {
        // Single-button notice that the firmware cannot take snapshots; OK dismisses it.
        getHelper().showSingleButtonDialog(R.string.firmware_unsupport_snapshot,
                R.string.ok, new MaterialDialogClickListener() {
                    @Override
                    public void onDialogNegativeClick(MaterialDialog dialog) {
                    }

                    @Override
                    public void onDialogPositiveClick(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    private void snapshot() {
        // Disabling the snap buttons first blocks a second snapshot until this one succeeds or
        // fails.
        updateBtnStatu(false);
        // Example: at 1700000000000 ms the name is "Yi_1700000000000.jpg", and the same name is
        // used for the cache copy and for the gallery file.
        fileName = "Yi_" + System.currentTimeMillis() + ".jpg";
        targetFile = new File(DownloadUtil.getDownloadMediaPath(fileName));

        // Flash effect: the overlay fades 0 to 1 and back to 0 over 500 ms as feedback for the
        // shot.
        ObjectAnimator animator = ObjectAnimator.ofFloat(snapView, "alpha", 0, 0.5f, 1f, 0.667f, 0.333f, 0f)
                .setDuration(500);
        animator.start();
        mvpPresenter.snapshot(getContext(), fileName);
    }

    private void galleryAddMedia(File file) {
        // Asks the media scanner to index the file so the system gallery lists it.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }

    private void updateBtnStatu(boolean enabled) {
        // One flag drives both layouts: while snapping, the shutter icons turn into progress
        // spinners and both shutter buttons are disabled.
        isSnaping = !enabled;
        flSnapFull.setEnabled(enabled);
        flSnap.setEnabled(enabled);

        ivSnap.setVisibility(isSnaping ? View.GONE : View.VISIBLE);
        pbSnaping.setVisibility(isSnaping ? View.VISIBLE : View.GONE);

        ivSnapFull.setVisibility(isSnaping ? View.GONE : View.VISIBLE);
        pbSnapingFull.setVisibility(isSnaping ? View.VISIBLE : View.GONE);
    }

    private void gotoPhotoViewActivity(String pefileName) {
        // Opens the local album in snapshot mode, showing the file at the given path.
        Intent intent = new Intent();
        intent.setClass(getActivity(), LocalAlbumViewActivity.class);
        intent.putExtra("IS_FROM_SNAPSHOT", true);
        intent.putExtra("SNAPSHOT_FILEPATH", pefileName);
        startActivity(intent);
    }

    private void startRecordVideo() {
        // Records the stream to a timestamped mp4 for 10 seconds; the delayed runnable stops
        // recording and calls recordFinished, and the path is stored under ROUNDIMAGE_FILEPATH for
        // that step.
        if (mPlayer != null) {
            CameraStateUtil.getInstance().isRecording = true;
            String path = Constants.MEDIA_PATH + "/Yi_" + System.currentTimeMillis() + ".mp4";
            mPlayer.startRecord(path);
            UIUtils.getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPlayer.stopRecord();
                    recordFinished();
                }
            }, 10 * 1000);
            PreferenceUtil.getInstance().putString(ROUNDIMAGE_FILEPATH, path);
        }
    }

    private void updateLoadingByStatus() {
        // Only ever hides the loading view; while buffering is still in progress it leaves it
        // unchanged.
        if (!isBuffering) {
            hideLoading();
        }
    }


    @Override
    public void onDownloadSuccess() {
        galleryAddMedia(targetFile);
        Observable.interval(100, 100, TimeUnit.MILLISECONDS)
                .takeUntil((Long aLong) -> MediaInfoUtil.getImageMediaInfo(getContext(), targetFile.getAbsolutePath()) != null)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        // 全屏时只提示保存成功，否则显示可跳转到相册的提示
                        if (isFullScreen()) {
                            getHelper().showMessage(com.syvolin.car.camera.R.string.album_saved);
                        } else {
                            initPopouwindow(targetFile.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {

                    }
                });
    }

    @Override
    public void onDownloadFailure() {
        getHelper().showMessage(R.string.request_failed);
        updateBtnStatu(true);
    }

    @Override
    public void onBufferingComplete() {
        isBuffering = false;
        if (getActivity() != null)
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        updateLoadingByStatus();
        getHelper().dismissLoading();
    }

    @Override
    public void onError(String s) {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getHelper().dismissLoading();
        if (CameraStateUtil.getInstance().isMovieMode()) {
            mHandler.sendEmptyMessageDelayed(MSG_RESTART_PLAY, 500);
            mvpPresenter.checkHeartBeat();
        }

    }

    private void recordFinished() {
        // Re-enables the buttons, stops recording, and passes the saved clip to the media scanner
        // only if the file exists before clearing the recording flag.
        L.d("record finish()");
        updateBtnStatu(true);
        mPlayer.stopRecord();

        File file = new File(PreferenceUtil.getInstance().getString(ROUNDIMAGE_FILEPATH));
        if (file.exists()) {
            galleryAddMedia(file);
        }
        CameraStateUtil.getInstance().isRecording = false;

        getHelper().showMessage(R.string.record_finished_message);
    }

    /**
     * 相机 Wi-Fi 断开时停止播放并显示断开提示
     *
     * @param event 事件
     */
    @Subscribe
    public void onCameraWifiDisconnectedEvent(CameraWifiDisconnectedEvent event) {
        L.d("onCameraWifiDisconnectedEvent");
        // The event alone is not trusted: playback stops and the error page shows only if the
        // camera Wi-Fi is actually disconnected.
        if (!WifiHelper.getInstance().isCameraWifiConnected(getActivity())) {
            if (CameraStateUtil.getInstance().isRecording) {
            }
            stopPlay();
            showErrorPage(true);
        }
        // The firmware tip is cancelled whatever the Wi-Fi check found.
        mHandler.removeCallbacks(showFirmwareUpdateTipsRun);
    }

    @OnClick(R.id.btn_error)
    public void onErrorBtnClick() {
        ConnectCameraActivity.startConnect(false, getActivity());
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * @param show true，显示提示断开wifi的窗口，false，显示正常播放窗口
     */
    private void showErrorPage(boolean show) {
        Log.e(TAG, "showErrorPage   " + show);
        if (linkbreakLayer == null) {
        }
        if (show) {
            // Leaves full screen first so the error page appears in the portrait layout.
            swtichFullScreenMode(false);

            // 显示断开连接的窗口
            if (containerError != null) {
                containerError.setVisibility(View.VISIBLE);
            }
            if (containerNormal != null) {
                containerNormal.setVisibility(View.GONE);
            }
            if (linkbreakLayer != null) {
                linkbreakLayer.setVisibility(View.VISIBLE);
            }
        } else {
            if (yiclipStatus != STATUS_STOP_YICLIP && yiclipStatus == STATUS_STOP_YICLIP_NO_NARMAL) {
            }

            // 显示播放器的窗口
            if (containerError != null) {
                containerError.setVisibility(View.GONE);
            }
            if (containerNormal != null) {
                containerNormal.setVisibility(View.VISIBLE);
            }
            //隐藏 linkbreakLayer
            if (linkbreakLayer != null) {
                linkbreakLayer.setVisibility(View.GONE);
            }
            // 如果是C12，并且没有sd卡时，显示一个没有sd卡的图片提示用户插入sd卡
            if (viewC12NoSDCard != null) {
                // Shows the insert-SD-card image only for a C12 camera that reports no card.
                viewC12NoSDCard.setVisibility(CameraStateUtil.getInstance().isC12() && !CameraStateUtil.getInstance().getCameraInfo().hasSDCard() ? View.VISIBLE : View.GONE);
            }
        }
    }

    // 下载固件
    private void gotoDownloadActivity() {
        // Opens the firmware download screen.
        Intent intent = new Intent(getActivity(), FirmwareDownloadActivity.class);
        startActivity(intent);
    }

    /**
     * Reflects the layout state set by layoutLandScape and layoutPortrait, not the device
     * orientation.
     */
    public boolean isFullScreen() {
        return isLayoutLandScape;
    }

    @Override
    public boolean canGoBack() {
        return isLayoutLandScape;
    }

    @Override
    public void onBackPressed() {
        // 视频摇红圈时，不处理
        if (CameraStateUtil.getInstance().isYiCliping) {
            getHelper().showMessage(R.string.in_recording);
            return;
        }

        if (isSnaping) {
            if (isFullScreen()) {
                return;
            }
        }
        Resources resources = Resources.getSystem();
        // 2 is Configuration.ORIENTATION_LANDSCAPE.
        int orientation = resources.getConfiguration().orientation;

        if ((orientation == 2)) {
            if (targetFile != null) {
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((CameraFragment) getParentFragment()).mViewPager.setDisableScroll(false);
        }
    }


    @Override
    public void onDestroyView() {
        if (mPlayer != null) {
            mPlayer.setPlayerListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public boolean isActive() {
        return !isDetached();
    }

    @Override
    protected FraCameraPlayerConstract.Presenter createPresenter() {
        return new FraCameraPlayerPresenter(this);
    }

    @Override
    public void dismissLoading() {
        getHelper().dismissLoading();
    }

    @Override
    public void downloadFailure(Throwable throwable) {
        onDownloadFailure();
    }

    @Override
    public void downloadSuccess() {
        File data = new File(getActivity().getExternalCacheDir().getAbsolutePath(), fileName);
        updateBtnStatu(true);
        if (data != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(data.getAbsolutePath(), options);
            // A file that cannot be decoded is deleted and counts as a failure, so no broken image
            // reaches the gallery.
            if (bitmap == null) {
                data.delete();
                onDownloadFailure();
            } else {
                // Copies the cache file to targetFile; this fragment is the listener, so
                // onDownloadSuccess or onDownloadFailure follows.
                FileUtils.saveFile(targetFile, data, this);
                bitmap.recycle();
                // The decoded bitmap served only as a check and is recycled; the bus event then
                // tells local album views that a new file exists.
                BusUtil.postEvent(new OnLocalDataChangedEvent());
            }
        } else {
            onDownloadFailure();
        }
    }

    @Override
    public void syncTimeFail() {
        getHelper().showMessageLong(R.string.sync_time_failure);
    }
}
