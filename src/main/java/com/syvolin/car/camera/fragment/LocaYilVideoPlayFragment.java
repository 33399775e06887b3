/*
 * Plays one video, from a network address or a local file path, inside a fragment, using an
 * ijkplayer instance that draws onto a surface render view, with a thumbnail overlay, a play
 * button, a seek bar and separate portrait and landscape layouts. Arguments from newInstance are
 * read in onCreate. onCreateView builds the render view, loads the thumbnail and lays out portrait
 * mode. Creation of the surface then triggers openVideo, which builds the player, wires the
 * listeners and calls prepareAsync. The prepared listener sizes the seek bar and starts a
 * self-rescheduling progress task on the shared Handler. mCurrentState and mTargetState are shared
 * by start, pause, seekTo and the listeners, and delayed runnables fade the controls about three
 * seconds after they are shown.
 */
package com.syvolin.car.camera.fragment;

import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.bumptech.glide.signature.StringSignature;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.ActivityHelper;
import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.event.PageSelectEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideFFmpegDecoder;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideFFmpegDecoderModule;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.car.camera.service.MediaPlayerService;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.car.camera.view.IjkYiVideoView;
import com.syvolin.car.camera.view.VideoSeekBar;
import com.syvolin.car.camera.widget.FileMediaDataSource;
import com.syvolin.car.camera.widget.IRenderView;
import com.syvolin.car.camera.widget.SurfaceRenderView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okio.ByteString;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * 视频播放通用的页面fragment
 * 传入参数为文件的路径
 * 分为两种 一种为网络路径
 * 一种为SD卡的具体路径
 */
public class LocaYilVideoPlayFragment extends BaseFragment implements VideoSeekBar.OnSeekBarChangedListener {

    private static final String TAG = "LocalYiVideoPlay";
    public static final int RENDER_NONE = 0;
    public static final int RENDER_SURFACE_VIEW = 1;
    public static final int RENDER_TEXTURE_VIEW = 2;
    /**
     * Aspect-ratio codes handed to the render view; only index 0 is ever selected, through
     * mCurrentAspectRatio.
     */
    private static final int[] s_allAspectRatio = {0, 1, 2, 4, 5};

    private Uri mUri;
    private Map<String, String> mHeaders;
    /**
     * Non-zero only while a seek is pending because the player was not yet in a playback state;
     * seekTo stores it and the prepared or surface-changed callbacks apply it.
     */
    private int mSeekWhenPrepared;  // recording the seek position while preparing
    private int mCurrentBufferPercentage;
    /**
     * Sample aspect ratio numerator and denominator reported by the player; they are pushed to the
     * render view only when both are positive.
     */
    private int mVideoSarNum;
    private int mVideoSarDen;
    private int mVideoWidth;
    private int mVideoHeight;

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int STATE_STOP = 6;
    private static final int STATE_INIT = 7;
    private static final int STATE_RESUMED = 8;
    /**
     * mCurrentState records what the player has done, while mTargetState records what was last
     * requested; start, pause and the surface callback compare the two.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    /**
     * Created on the thread that constructs the fragment, so every posted runnable (progress,
     * fade-out, thumbnail hiding) runs on that thread.
     */
    private Handler mHandler = new Handler();

    private IMediaPlayer mMediaPlayer = null;

    private int mVideoRotationDegree;
    /**
     * Set when the render surface is created and cleared when it is destroyed; openVideo does
     * nothing while it is null.
     */
    private IRenderView.ISurfaceHolder mSurfaceHolder = null;
    private Context mAppContext;

    private Uri mVideoUri;

    private int mSurfaceWidth;

    private int mSurfaceHeight;

    @BindView(R.id.video_view)
    IjkYiVideoView mRenderView;
    /**
     * Duration in milliseconds, captured in the prepared callback.
     */
    private int mMediaLength = 0;
    @BindView(R.id.playBtn)
    ImageView mIvPlayBtn;

    @BindView(R.id.ivVdThum)
    ImageView ivVdThum;
    @BindView(R.id.rlLayoutVideo)
    RelativeLayout rlLayoutVideo;
    @BindView(R.id.rlSeekBar)
    RelativeLayout rlSeekBar;
    @BindView(R.id.videoSeekBar)
    VideoSeekBar mVideoSeekBar;
    @BindView(R.id.ibFullScreen)
    ImageButton ibFullScreen;
    @BindView(R.id.iv_exit_fullscreen)
    ImageView mExitFullScreen;

    private MaterialDialog materialDialog;


    //参数相关的
    private int sourceFrom;
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String SOURCE_FROM = "sourceFrom";
    private static final String IMAGE_URL = "imageUrl";
    private static final String MEDIA_PATH = "MEDIA_PATH";
    /**
     * Values for the sourceFrom argument; they choose how onCreateView loads the thumbnail.
     */
    public static final int SOURCE_FROM_ONLINE = 1;
    public static final int SOURCE_FROM_LOCAL = 2;
    private String imageUrl;
    private String mMediaPath;
    /**
     * True while the landscape seek bar is slid out of view; it decides whether a tap shows or
     * hides the controls.
     */
    private boolean isSeeekbarHide;
    private boolean isPlayButtonHide;

    /**
     * Render kinds offered; initRenders fills it with the surface-view kind only.
     */
    private List<Integer> mAllRenders = new ArrayList<>();
    private int mCurrentRenderIndex = 0;
    private int mCurrentRender = RENDER_SURFACE_VIEW;
    private boolean mediaPlayerStatus = false;
    private boolean localMediaPlayer = false;
    private boolean isPause;
    private boolean isStop;
    private boolean isFull;
    private int pausePosition;
    private int currentTime;
    private int mCurrentAspectRatioIndex = 0;
    private int mCurrentAspectRatio = s_allAspectRatio[0];
    private ViewGroup mRightDrawer;
    private DrawerLayout mDrawerLayout;
    private ActivityHelper mHelper;
    /**
     * Set once the error dialog has been shown, so repeated player errors raise only one dialog;
     * it is cleared on surface creation and page selection.
     */
    private boolean isSystemErrorShow;
    /**
     * Position to seek to once prepared; when it is non-zero the prepared callback seeks there and
     * starts the seek bar from it.
     */
    private int mPlayPosition;
    private boolean firstEnterSurface = false;
    private boolean mBackPressed;

    /**
     * Optional outer listeners; each internal listener forwards its event to the matching one when
     * it is not null.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;


    /**
     * Parses the string as a Uri with no extra headers, so a bare path such as "/sdcard/a.mp4"
     * yields a Uri with an empty scheme, which openVideo treats as a file.
     */
    public void setVideoPath(String videoPath) {
        setVideoURI(Uri.parse(videoPath), null);
    }

    /**
     * Stores the source, clears any pending seek and asks openVideo to start loading; if no
     * surface exists yet, openVideo returns at once and surface creation opens it later.
     */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        mUri = uri;
        mHeaders = headers;
        mSeekWhenPrepared = 0;
        openVideo();
        mRenderView.requestLayout();
        mRenderView.invalidate();
    }


    /**
     * True when a player exists and its state is anything other than error, idle or preparing;
     * start, pause, seekTo and the getters only touch the player when this holds.
     */
    private boolean isInPlaybackState() {
        return (mMediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

    /**
     * Resets the render list to the surface-view kind and installs that renderer; it must run
     * before setVideoPath so the render callback is in place when the surface appears.
     */
    private void initRenders() {
        mAllRenders.clear();
        mAllRenders.add(RENDER_SURFACE_VIEW);
        // The list was just filled, so this fallback cannot change it.
        if (mAllRenders.isEmpty()) mAllRenders.add(RENDER_SURFACE_VIEW);

        setRender(mCurrentRender);
    }

    /**
     * Installs the render view in the container, copies any known video size, sample ratio and
     * rotation onto it, and registers mSHCallback so surface events reach the player.
     */
    public void setRenderView(IRenderView renderView) {
        if (renderView != null) {
            mRenderView.setIRenderView(renderView);
            renderView.setAspectRatio(mCurrentAspectRatio);
            // The size is skipped while still zero (before the player reports it), so the view
            // keeps its own default sizing.
            if (mVideoWidth > 0 && mVideoHeight > 0)
                renderView.setVideoSize(mVideoWidth, mVideoHeight);
            if (mVideoSarNum > 0 && mVideoSarDen > 0)
                renderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);

            // The render view is centred with wrap-content sizing, so the render view's own
            // measuring decides the final size.
            View renderUIView = mRenderView.getView();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            renderUIView.setLayoutParams(lp);
            mRenderView.addView(renderUIView);
            mRenderView.addRenderCallback(mSHCallback);
            mRenderView.setVideoRotation(mVideoRotationDegree);
        }
    }

    /**
     * Always builds a SurfaceRenderView; the render argument does not influence the choice.
     */
    public void setRender(int render) {
        SurfaceRenderView renderView = new SurfaceRenderView(getContext());
        setRenderView(renderView);
    }

    /**
     * Packs the media path, thumbnail URL and source kind (SOURCE_FROM_ONLINE or
     * SOURCE_FROM_LOCAL) into the arguments bundle, which survives fragment re-creation.
     */
    public static LocaYilVideoPlayFragment newInstance(String mediaPath, String imageUrl, int sourceNum) {
        LocaYilVideoPlayFragment fragment = new LocaYilVideoPlayFragment();
        Bundle args = new Bundle();
        args.putInt(SOURCE_FROM, sourceNum);
        args.putString(IMAGE_URL, imageUrl);
        args.putString(MEDIA_PATH, mediaPath);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Reads the creation arguments and subscribes to the event bus so onPageSelectEvent can
     * receive PageSelectEvent posts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sourceFrom = getArguments().getInt(SOURCE_FROM);
            imageUrl = getArguments().getString(IMAGE_URL);
            mMediaPath = getArguments().getString(MEDIA_PATH);
        }
        // The application context is kept so openVideo and release can reach the audio service
        // without holding the activity.
        mAppContext = getActivity().getApplicationContext();
        BusUtil.register(this);
    }


    /**
     * Inflates the layout, makes the window fullscreen, installs the renderer, hands the media
     * path to the player setup, loads the thumbnail and starts in the portrait layout.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_local_yi_video_play, container, false);
        ButterKnife.bind(this, view);
        // Re-reads the view that ButterKnife has already bound to this field.
        mRenderView = (IjkYiVideoView) view.findViewById(R.id.video_view);

        final Window window = getActivity().getWindow();
        // 设置全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // From Lollipop on, clearing this flag stops the window from drawing the system bar
        // backgrounds itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // Because no surface exists yet, setVideoPath below only records the Uri; playback
        // actually opens in onSurfaceCreated.
        initRenders();
        if (mMediaPath != null) {
            setVideoPath(mMediaPath);
        }

        // Size fields are cleared after setVideoPath so the size-changed listener supplies real
        // values.
        mVideoWidth = 0;
        mVideoHeight = 0;
        mRenderView.setFocusable(true);
        mRenderView.setFocusableInTouchMode(true);
        mRenderView.requestFocus();
        // INIT is not excluded by isInPlaybackState, so from here on start, pause and seekTo act
        // directly on any player that exists.
        mCurrentState = STATE_INIT;
        mTargetState = STATE_INIT;


        // Loads the native player libraries; native_profileBegin here is paired with
        // native_profileEnd in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        //初始化显示图片
        if (sourceFrom == SOURCE_FROM_ONLINE) {
            // Online videos show the supplied image URL, with the loading drawable as a
            // placeholder.
            Glide.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.yishot_loading)
                    .into(ivVdThum);
        } else if (sourceFrom == SOURCE_FROM_LOCAL) {
            // 本地视频显示第一帧
            Glide.with(this)
                    .using(new GlideFFmpegDecoderModule(), String.class)
                    .load(mMediaPath)
                    .as(Bitmap.class)
                    .decoder(new GlideFFmpegDecoder(getContext()))
                    .cacheDecoder(new FileToStreamDecoder<Bitmap>(new StreamBitmapDecoder(getContext())))
                    .encoder(new BitmapEncoder())
                    .placeholder(R.drawable.yishot_loading)
                    .error(R.drawable.yishot_loading)
                    .dontAnimate()
                    .signature(new StringSignature(ByteString.encodeUtf8(mMediaPath).sha1().base64()))
                    .into(ivVdThum);
        }
        mVideoSeekBar.setOnSeekBarChangedListener(this);

        // Starts with a 16:9 portrait box whatever the video's real shape is.
        layoutPortrait(16, 9);
        return view;
    }

    /**
     * seekbar隐藏动画
     */
    private void hideSeekbarWithAnimator() {
        mExitFullScreen.setVisibility(View.GONE);
        // Slides the seek bar down by its own height so it leaves the view; the play button fades
        // only while playing, so a paused video keeps it visible.
        rlSeekBar.animate().translationY(rlSeekBar.getHeight())
                .setDuration(300).start();
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mIvPlayBtn.animate().alpha(0)
                    .setDuration(300).start();
        }
    }


    /**
     * Used in portrait mode, where the seek bar stays put: after the delay it fades only the play
     * button, and only if the video is still playing.
     */
    Runnable hideWithoutSeekbarRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mIvPlayBtn.animate().alpha(0)
                        .setDuration(300).start();
            }

        }
    };

    /**
     * Landscape auto-hide: marks the bar as hidden first so the next tap on the video shows it
     * again.
     */
    Runnable hideSeekbarRunnable = new Runnable() {
        @Override
        public void run() {
            isSeeekbarHide = true;
            hideSeekbarWithAnimator();
        }
    };

    /**
     * Has an empty body, so the call in playBtnClick changes nothing.
     */
    private void updatePlayBtnImage() {
    }

    private void layoutPortrait(int widthRatio, int heightRatio) {
        //进入竖屏状态
        int mSurfaceWidth = ScreenUtil.screenWidth;
        // Height follows the ratio from the screen width; for a 1080-pixel-wide screen at 16:9 it
        // is 1080 / 16 * 9 = 607.5, truncated to 607.
        int mSurfaceHeight = (int) (mSurfaceWidth * 1.0 / widthRatio * heightRatio);
        L.d("newConfig" + mSurfaceHeight + " : " + mSurfaceWidth);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                mSurfaceWidth,
                mSurfaceHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlLayoutVideo.setLayoutParams(params);
        mVideoSeekBar.setVideoStatus(false);
        // In portrait the seek bar sits 21 dp below the video box with a transparent background;
        // ALIGN_BOTTOM is cleared so it is not also pinned over the video from the landscape
        // layout.
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        rlParams.topMargin = ScreenUtil.dip2px(21f);

        rlParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rlParams.addRule(RelativeLayout.BELOW, R.id.rlLayoutVideo);
        rlParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        rlSeekBar.setBackgroundColor(Color.TRANSPARENT);
        rlSeekBar.setLayoutParams(rlParams);
        mVideoSeekBar.setVideoStatus(false);
        isFull = false;
        // Tells other listeners on the bus that fullscreen has ended.
        BusUtil.postEvent(new CamPlayFullEvent(false));
    }

    /**
     * Landscape layout: the video box fills the screen width and the seek bar overlays its bottom
     * edge on a tinted background.
     */
    private void layoutLandScape(int widthRatio, int heightRatio) {
        int mSurfaceWidth = ScreenUtil.screenHeight;
        // Uses screenHeight as the width, which suits a size captured in portrait; for a
        // 1920-pixel height at 16:9 the height is 1920 * 9 / 16 = 1080.
        int mSurfaceHeight = (int) (mSurfaceWidth * 1.0 * heightRatio / widthRatio);
        L.d("newConfig" + mSurfaceHeight + " : " + mSurfaceWidth);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                mSurfaceWidth,
                mSurfaceHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlLayoutVideo.setLayoutParams(params);


        mVideoSeekBar.setVideoStatus(false);
        rlSeekBar.setVisibility(View.VISIBLE);
        mExitFullScreen.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        rlParams.topMargin = 0;
        rlParams.height = ScreenUtil.dip2px(50f);
        rlSeekBar.setBackgroundColor(Color.TRANSPARENT);
        // Clears the BELOW rule set by the portrait layout before aligning to the video's bottom,
        // because both rules on one view would conflict.
        rlParams.addRule(RelativeLayout.BELOW, 0);
        rlParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rlLayoutVideo);
        rlSeekBar.setBackgroundResource(R.color.video_play_seekbar_bg);
        rlSeekBar.setLayoutParams(rlParams);
        mVideoSeekBar.setVideoStatus(true);
        isFull = true;
        BusUtil.postEvent(new CamPlayFullEvent(true));
        // Hides the controls three seconds after entering fullscreen; onConfigurationChanged
        // clears and re-posts the same runnable.
        mHandler.postDelayed(hideSeekbarRunnable, 3000);
    }


    /**
     * Called when the activity handles orientation changes itself rather than being recreated; it
     * switches layout, icon and the matching auto-hide timer.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //进入横屏全屏状态
            layoutLandScape(16, 9);
            ibFullScreen.setBackgroundResource(R.drawable.video_min);

            mIvPlayBtn.animate().alpha(1)
                    .setDuration(300).start();
            // Both hide timers are cleared before one is posted, so a pending portrait fade cannot
            // fire in landscape, or the reverse.
            mHandler.removeCallbacks(hideSeekbarRunnable);
            mHandler.removeCallbacks(hideWithoutSeekbarRunnable);
            mHandler.postDelayed(hideSeekbarRunnable, 3000);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //进入竖屏状态
            rlSeekBar.animate().translationY(0)
                    .setDuration(100).start();
            mIvPlayBtn.animate().alpha(1)
                    .setDuration(300).start();
            mHandler.removeCallbacks(hideSeekbarRunnable);
            mHandler.removeCallbacks(hideWithoutSeekbarRunnable);
            mHandler.postDelayed(hideWithoutSeekbarRunnable, 3000);
            layoutPortrait(16, 9);
            ibFullScreen.setBackgroundResource(R.drawable.video_max);

        }


    }


    /**
     * Updates the seek bar from the player position and reschedules itself while playing; once
     * playback stops or pauses it is not reposted, which ends the loop.
     */
    Runnable mChangeSeekbarRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mVideoSeekBar.setProgress((int) mMediaPlayer.getCurrentPosition());
                // Delays to the next whole second of media time; at position 2350 ms the next tick
                // waits 1000 - 350 = 650 ms, so later ticks land on whole seconds.
                long delayposttime = 1000 - mMediaPlayer.getCurrentPosition() % 1000;
                //判断是整秒发送还是不到1S进行发送
                mHandler.postDelayed(mChangeSeekbarRunnable, delayposttime);
            }
        }
    };


    /**
     * Records the new video size and sample ratio from the player and, when both sizes are
     * non-zero, forwards them to the render view for scaling.
     */
    IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener =
            new IMediaPlayer.OnVideoSizeChangedListener() {
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();
                    mVideoSarNum = mp.getVideoSarNum();
                    mVideoSarDen = mp.getVideoSarDen();
                    if (mVideoWidth != 0 && mVideoHeight != 0 && mRenderView != null) {
                        mRenderView.setVideoSize(mVideoWidth, mVideoHeight);
                        mRenderView.setVideoSampleAspectRatio(mVideoSarNum, mVideoSarDen);
                    }
                }
            };

    /**
     * Runs once preparation completes: it informs the outer listener, applies any saved position,
     * sets up the seek bar and schedules progress updates and hiding of the thumbnail.
     */
    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            if (mOnPreparedListener != null)
                mOnPreparedListener.onPrepared(mMediaPlayer);

            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();


            // Copied before any seek because seekTo() resets mSeekWhenPrepared to zero once the
            // player can seek.
            int seekToPosition = mSeekWhenPrepared;  // mSeekWhenPrepared may be changed after seekTo() call
            if (mPlayPosition != 0) {
                mp.seekTo(mPlayPosition);
            }
            rlSeekBar.setVisibility(View.VISIBLE);
            mVideoSeekBar.setVideoLength((int) mp.getDuration());
            mMediaLength = (int) mp.getDuration();
            mVideoSeekBar.setProgress(mPlayPosition);

            // A seek that was requested before preparation finished is applied now that the player
            // can take it.
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }


            // Both tasks wait 800 ms so the thumbnail stays visible until the first frames have a
            // chance to appear.
            mHandler.postDelayed(mChangeSeekbarRunnable, 800);
            mHandler.postDelayed(ivVdThumGone, 800);
        }
    };

    /**
     * Hides the thumbnail overlay; posted after a delay from the prepared callback, the play
     * button and onResume.
     */
    Runnable ivVdThumGone = new Runnable() {
        @Override
        public void run() {
            ivVdThum.setVisibility(View.GONE);

        }
    };

    /**
     * Stops the player and records the stop state.
     */
    Runnable MediaPlayerStop = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null)
                mMediaPlayer.stop();
            mCurrentState = STATE_STOP;

        }
    };
    /**
     * Marks both states as error, shows the thumbnail, stops progress updates and offers to open
     * the file in an external player.
     */
    private IMediaPlayer.OnErrorListener mErrorListener =
            new IMediaPlayer.OnErrorListener() {
                public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
                    mCurrentState = STATE_ERROR;
                    mTargetState = STATE_ERROR;
                    ivVdThum.setVisibility(View.VISIBLE);
                    mMediaPlayer.stop();
                    mHandler.removeCallbacks(mChangeSeekbarRunnable);
                    // The flag keeps repeated error callbacks from stacking dialogs until it is
                    // reset elsewhere.
                    if (!isSystemErrorShow) {
                        isSystemErrorShow = true;
                        getHelper().showDialog(R.string.system_error, R.string.cancel, R.string.ok, new SimpleDialogClickListener() {
                            @Override
                            public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {

                            }

                            @Override
                            public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                                //使用播放器进行播放
                                Intent it = new Intent(Intent.ACTION_VIEW);
                                it.setDataAndType(TextUtils.isEmpty(Uri.parse(mMediaPath).getScheme()) ? Uri.parse("file://" + mMediaPath) : Uri.parse(mMediaPath), "video/mp4");
                                startActivity(it);
                            }
                        });
                    }

                    // Returning true tells the player the error was handled.
                    return true;
                }
            };

    /**
     * At the end of the video it rewinds to zero, shows the thumbnail and the play icon, hides the
     * seek bar and stops progress ticks.
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener =
            new IMediaPlayer.OnCompletionListener() {
                public void onCompletion(IMediaPlayer mp) {
                    mCurrentState = STATE_PLAYBACK_COMPLETED;
                    mTargetState = STATE_PLAYBACK_COMPLETED;
                    mIvPlayBtn.setImageResource(R.drawable.video_play);
                    mediaPlayerStatus = true;
                    currentTime = 0;
                    mp.seekTo(currentTime);
                    ivVdThum.setVisibility(View.VISIBLE);
                    rlSeekBar.setVisibility(View.GONE);
                    mMediaPlayer.seekTo(0);
                    mVideoSeekBar.setProgress(0);

                    // pausePlay reads the position and sets isPause and mediaPlayerStatus, keeping
                    // the flags consistent with a paused player.
                    pausePlay();
                    mIvPlayBtn.setVisibility(View.VISIBLE);
                    mIvPlayBtn.setAlpha((float) 1.0);
                    mHandler.removeCallbacks(mChangeSeekbarRunnable);

                    if (mOnCompletionListener != null)
                        mOnCompletionListener.onCompletion(mMediaPlayer);
                }
            };

    /**
     * Forwards every info event to the outer listener; a rotation change is stored and applied to
     * the render view so the picture turns with the stream.
     */
    private IMediaPlayer.OnInfoListener mInfoListener =
            new IMediaPlayer.OnInfoListener() {
                public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(mp, arg1, arg2);
                    }
                    switch (arg1) {
                        case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                            mVideoRotationDegree = arg2;
                            if (mRenderView != null)
                                mRenderView.setVideoRotation(arg2);
                            break;
                    }
                    // Reports every info event as handled, whatever its kind.
                    return true;
                }
            };

    /**
     * Keeps the latest buffered percentage, which getBufferPercentage returns.
     */
    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =
            new IMediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    mCurrentBufferPercentage = percent;
                }
            };

    /**
     * Joins the render surface's life cycle to the player; each callback first checks that the
     * event comes from the installed render view, so stale views are ignored.
     */
    IRenderView.IRenderCallback mSHCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceChanged(@NonNull IRenderView.ISurfaceHolder holder, int format, int w, int h) {
            if (holder.getRenderView() != mRenderView.getIRenderView()) {
                return;
            }

            mSurfaceWidth = w;
            mSurfaceHeight = h;
            // Starts playback on a surface change only when play was requested and the surface
            // matches the video size or the view does not need to wait for a resize.
            boolean isValidState = (mTargetState == STATE_PLAYING);
            boolean hasValidSize = !mRenderView.shouldWaitForResize() || (mVideoWidth == w && mVideoHeight == h);
            if (mMediaPlayer != null && isValidState && hasValidSize) {
                if (mSeekWhenPrepared != 0) {
                    seekTo(mSeekWhenPrepared);
                }
                start();
            }
        }

        @Override
        public void onSurfaceCreated(@NonNull IRenderView.ISurfaceHolder holder, int width, int height) {
            if (holder.getRenderView() != mRenderView.getIRenderView()) {
                return;
            }
            mIvPlayBtn.setImageResource(R.drawable.video_pause);
            isSystemErrorShow = false;
            rlSeekBar.setVisibility(View.GONE);
            mVideoSeekBar.setProgress(0);
            mIvPlayBtn.setVisibility(View.INVISIBLE);
            mIvPlayBtn.setAlpha((float) 0);

            mSurfaceHolder = holder;
            if (mMediaPlayer != null)
                bindSurfaceHolder(mMediaPlayer, holder);
            else
                openVideo();

            // Compares only the first four characters, so "http" and "https" addresses both count
            // as online and continue playing.
            String httpString = "http:";
            // 本地视频先停止，等待用户点击播放
            if (!mMediaPath.substring(0, 4).equals(httpString.substring(0, 4))) {
                ivVdThum.setVisibility(View.VISIBLE);
                mIvPlayBtn.setAlpha((float) 1.0);
                mIvPlayBtn.setVisibility(View.VISIBLE);
                rlSeekBar.setVisibility(View.GONE);
                mediaPlayerStatus = true;
                mIvPlayBtn.setImageResource(R.drawable.video_play);
                currentTime = (int) mMediaPlayer.getCurrentPosition();
                mMediaPlayer.stop();
                mCurrentState = STATE_STOP;
                mHandler.removeCallbacks(mChangeSeekbarRunnable);
                isPause = true;
            }
        }

        // Only the installed render view's holder is dropped, so openVideo will wait for a new
        // surface.
        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.ISurfaceHolder holder) {
            if (holder.getRenderView() == mRenderView.getIRenderView()) {
                mSurfaceHolder = null;
            }
        }
    };

    /**
     * Detaches the display when the holder is null, otherwise lets the holder bind its surface to
     * the player; a null player is ignored.
     */
    private void bindSurfaceHolder(IMediaPlayer mp, IRenderView.ISurfaceHolder holder) {
        if (mp == null)
            return;

        if (holder == null) {
            mp.setDisplay(null);
            return;
        }

        holder.bindToMediaPlayer(mp);
    }

    /**
     * Builds and prepares a new player for mUri on the current surface; it returns early unless
     * both the Uri and the surface are set, which is why calls made before surface creation have
     * no effect.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void openVideo() {
        if (mUri == null || mSurfaceHolder == null) {
            return;
        }

        // Any previous player is released first, while the target state is kept, so a reopen does
        // not forget that play was requested.
        release(false);
        AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        // Requests audio focus on the music stream with no change listener; release abandons it.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        try {
            mMediaPlayer = createPlayer();
            Context context = getContext();

            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);

            mCurrentBufferPercentage = 0;
            String scheme = mUri.getScheme();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    (TextUtils.isEmpty(scheme) || scheme.equalsIgnoreCase("file"))) {
                IMediaDataSource dataSource = new FileMediaDataSource(new File(TextUtils.isEmpty(scheme) ? mUri.toString() : mUri.getPath()));
                mMediaPlayer.setDataSource(dataSource);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mMediaPlayer.setDataSource(mAppContext, mUri, mHeaders);
            } else {
                mMediaPlayer.setDataSource(mUri.toString());
            }


            bindSurfaceHolder(mMediaPlayer, mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation is asynchronous; the result arrives through mPreparedListener or
            // mErrorListener.
            mMediaPlayer.prepareAsync();
        } catch (IOException ex) {
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalArgumentException ex) {
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
    }

    /**
     * Creates an ijkplayer configured for quick startup of low-latency video: hardware decoding
     * on, 32-bit RGB overlay frames, no packet buffering, small probe and buffer sizes, and
     * automatic start once prepared.
     */
    public IMediaPlayer createPlayer() {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max-buffer-size", 512 * 1024);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 5);
        // With start-on-prepared set, the player begins playing by itself once prepared, so the
        // prepared callback does not call start.
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probsize", "4096");
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", "2000000");

        return ijkMediaPlayer;
    }

    /**
     * Pauses through pause(), remembers the position in currentTime, shows the play icon and stops
     * progress ticks; it expects a player to exist.
     */
    public void pausePlay() {

        mediaPlayerStatus = true;
        mIvPlayBtn.setImageResource(R.drawable.video_play);
        currentTime = (int) mMediaPlayer.getCurrentPosition();
        pause();
        mHandler.removeCallbacks(mChangeSeekbarRunnable);
        isPause = true;
    }

    /**
     * Resumes only when the argument is true: it shows the pause icon, starts the player and
     * schedules progress aligned to the next whole second.
     */
    protected void resumePlay(boolean swith) {
        if (swith) {
            mediaPlayerStatus = false;

            mIvPlayBtn.setImageResource(R.drawable.video_pause);
            start();
            int delayposttime = (int) (1000 - mMediaPlayer.getCurrentPosition() % 1000);
            mHandler.postDelayed(mChangeSeekbarRunnable, delayposttime);
            isPause = false;
            pausePosition = 0;
        }
    }

    /**
     * Detaches the display from the player while keeping the player itself.
     */
    public void releaseWithoutStop() {
        if (mMediaPlayer != null)
            mMediaPlayer.setDisplay(null);
    }

    /**
     * 显示seekbar
     */
    private void showSeekBar() {
        // Shows the controls again and restarts the three-second auto-hide countdown from now.
        mExitFullScreen.setVisibility(View.VISIBLE);
        rlSeekBar.animate().translationY(0)
                .setDuration(300).start();
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mIvPlayBtn.animate().alpha((float) 1)
                    .setDuration(300).start();
        }

        mHandler.removeCallbacks(hideSeekbarRunnable);
        mHandler.postDelayed(hideSeekbarRunnable, 3000);
    }

    /**
     * 播放控件的点击事件
     */
    @OnClick(R.id.video_view)
    public void onSurfaceViewClicked() {
        if (ivVdThum.getVisibility() == View.VISIBLE) {
            return;
        }
        if (isFull) {
            if (isSeeekbarHide) {
                showSeekBar();
                isSeeekbarHide = false;
            } else {
                mHandler.removeCallbacks(hideSeekbarRunnable);
                hideSeekbarWithAnimator();
                isSeeekbarHide = true;
            }
            // The play button follows the seek bar's visibility only during playback; when paused
            // it stays where it is.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mIvPlayBtn.setVisibility(isSeeekbarHide ? View.INVISIBLE : View.VISIBLE);
            }
        } else {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mIvPlayBtn.setAlpha((float) 1);
                mIvPlayBtn.setVisibility(mIvPlayBtn.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                if (mIvPlayBtn.getVisibility() == View.VISIBLE) {
                    mHandler.removeCallbacks(hideWithoutSeekbarRunnable);
                    mHandler.postDelayed(hideWithoutSeekbarRunnable, 3000);
                }
            }
        }
    }

    @OnClick(R.id.playBtn)
    void playBtnClick() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mIvPlayBtn.setAlpha((float) 1);
            pausePlay();
            mHandler.removeCallbacks(mChangeSeekbarRunnable);

        } else {
            // STATE_STOP is set when a local file was stopped on surface creation; a stopped
            // player must be recreated before it can play again.
            if (mCurrentState == STATE_STOP)
                openVideo();
            resumePlay(true);
            mIvPlayBtn.setVisibility(View.GONE);
            // mCurrentState is still STATE_STOP here because openVideo does not change it, so this
            // branch matches the reopen above.
            if (mCurrentState == STATE_STOP) {
                mHandler.postDelayed(ivVdThumGone, 1200);
            } else {
                ivVdThum.setVisibility(View.GONE);
            }
            // Progress ticks are scheduled again after one second, on top of the one resumePlay
            // already posted.
            mHandler.postDelayed(mChangeSeekbarRunnable, 1000);
        }
        updatePlayBtnImage();
        rlSeekBar.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.ibFullScreen)
    void ibFullScreenClick() {
        final int ori = Resources.getSystem().getConfiguration().orientation;

        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //横屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ibFullScreen.setBackgroundResource(R.drawable.video_min);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ibFullScreen.setBackgroundResource(R.drawable.video_max);
        }
    }

    @OnClick(R.id.iv_exit_fullscreen)
    void onExitFullScreen() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mExitFullScreen.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            currentTime = (int) mMediaPlayer.getCurrentPosition();
            mediaPlayerStatus = true;
            mIvPlayBtn.setImageResource(R.drawable.video_pause);
            currentTime = 0;
            mVideoSeekBar.setProgress(currentTime);
            mMediaPlayer.seekTo(0);
            mMediaPlayer.stop();

            mHandler.removeCallbacks(mChangeSeekbarRunnable);
            isPause = true;
        }

        ivVdThum.setVisibility(View.VISIBLE);
        mMediaPlayer.setDisplay(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        String httpString = "http:";
        openVideo();

        if (mMediaPath.substring(0, 4).equals(httpString.substring(0, 4)) && mMediaPlayer != null) {
            mHandler.postDelayed(ivVdThumGone, 3200);
            bindSurfaceHolder(mMediaPlayer, mSurfaceHolder);
            int delayposttime = (int) (1000 - mMediaPlayer.getCurrentPosition() % 1000);
            mHandler.postDelayed(mChangeSeekbarRunnable, delayposttime);
            isPause = false;
        }
    }

    @Subscribe
    public void onPageSelectEvent(PageSelectEvent event) {
        if (mMediaPlayer != null) {
            isSystemErrorShow = false;
            mMediaPlayer.seekTo(0);
            mVideoSeekBar.setProgress(0);
            mIvPlayBtn.setImageResource(R.drawable.video_play);
            pause();
            mIvPlayBtn.setVisibility(View.VISIBLE);
            mIvPlayBtn.setAlpha((float) 1.0);
            rlSeekBar.setVisibility(View.GONE);
        }
    }

    /*
    * release the media player in any state
    */
    public void release(boolean cleartargetstate) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            if (cleartargetstate)
                mTargetState = STATE_IDLE;
            AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    /**
     * The target is set to playing even when the player cannot start yet, so onSurfaceChanged can
     * start it later.
     */
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * Pauses only an actually playing player, but always records paused as the target.
     */
    public void pause() {
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * Returns -1, and getCurrentPosition returns 0, while the player is not in a playback state.
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getDuration();
        }

        return -1;
    }

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Seeks at once when possible; otherwise it stores the position for the prepared or
     * surface-changed callback to apply.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * Returns the last buffering percentage, or 0 while there is no player.
     */
    public int getBufferPercentage() {
        if (mMediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        if (mMediaPlayer != null)
            mMediaPlayer.stop();
        release(true);
        MediaPlayerService.setMediaPlayer(null);
        IjkMediaPlayer.native_profileEnd();
        super.onDestroy();
    }

    @Override
    public void onSeekBarChanged(int progress) {
        mMediaPlayer.seekTo(progress);
    }

    /**
     * 获取视频第一帧图片
     */
    public static Bitmap getVideoThumbnail(String uri) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            media.setDataSource(uri);
            bitmap = media.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
