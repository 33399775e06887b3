/*
 * Plays one local video file and lets the user trim a time range of it into a new file. The
 * fragment reads a FileInfo from its arguments, shows a still frame in ivVdThumb as the shared
 * transition element, and hands the path to a CameraYiPlayer that wraps the bound IjkVideoView;
 * visibility hints, taps and pull gestures drive play, pause, stop and the control overlay. A
 * VideoEditEvent on the event bus switches into edit mode: the video box slides up, ten decoded
 * frames fill the VideoCutView strip, and slider moves update selectedInfo and the player's play
 * range. Saving runs FFmpegJni over the selected start and duration, reports progress through a
 * callback, and then asks the media scanner to index the result. Flags such as isEditMode, isFull
 * and isUserVisible are shared by many handlers, so the order in which they are set matters.
 */
package com.syvolin.car.camera.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.google.common.collect.ImmutableList;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.LocalAlbumViewActivity;
import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.event.LoadMediaFileEvent;
import com.syvolin.car.camera.event.VideoEditEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideFFmpegDecoder;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideFFmpegDecoderModule;
import com.syvolin.car.camera.model.BitmapCache;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.utils.AbstractSubscription;
import com.syvolin.car.camera.utils.DeviceUtil;
import com.syvolin.car.camera.utils.DownloadUtil;
import com.syvolin.car.camera.utils.FFmpegJni;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.videoclip.adapter.VideoClipNewAdapter;
import com.syvolin.car.camera.videoclip.controller.EmptySubscriber;
import com.syvolin.car.camera.videoclip.controller.VideoClipControl;
import com.syvolin.car.camera.videoclip.enc.VEResampler;
import com.syvolin.car.camera.videoclip.model.MoveCriticalInfo;
import com.syvolin.car.camera.videoclip.model.TimeRange;
import com.syvolin.car.camera.videoclip.model.VESelectedInfo;
import com.syvolin.car.camera.videoclip.model.VideoConfiguration;
import com.syvolin.car.camera.videoclip.model.VideoInfo;
import com.syvolin.car.camera.videoclip.model.ViewLocationInfo;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;
import com.syvolin.car.camera.videoclip.util.Size;
import com.syvolin.car.camera.view.ClipVideoSaveBottomSheet;
import com.syvolin.car.camera.widget.CameraYiPlayer;
import com.syvolin.car.camera.widget.MDProgressDialog;
import com.syvolin.carcamerabase.base.BaseShareElementFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.carcamerabase.utils.UmengStatistic;
import com.syvolin.carcamerabase.view.PullToCloseLayout;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import dalvorio.tv.libffmpeg.ObservableDecoder;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * description:播放器Fragment，用于播放本地的视频文件
 */

public class YiPlayerForLocalFragment extends BaseShareElementFragment implements VideoCutView.OnSlidChangeListener,
        PullToCloseLayout.PullStateChangedListener, ClipVideoSaveBottomSheet.VideoSaveListener, LocalAlbumViewActivity.OnBackPressListener {

    /**
     * Video surface. Its layout params are replaced on every orientation change and animated as
     * margins in edit mode.
     */
    @BindView(R.id.video_view)
    IjkVideoView mVideoView;

    /**
     * Still frame drawn over the video. It is the shared transition element, and it covers the
     * surface until rendering starts or after playback ends.
     */
    @BindView(R.id.ivVdThumb)
    ImageView ivVdThumb;

    @BindView(R.id.app_video_loading)
    ProgressBar loadingPB;

    @BindView(R.id.app_video_box)
    RelativeLayout flVideo;

    @BindView(R.id.video_play)
    ImageView mPlayBtn;

    @BindView(R.id.app_video_currentTime)
    TextView tvVideoCurrentTime;

    @BindView(R.id.app_video_seekBar)
    SeekBar videoSeekBar;

    @BindView(R.id.app_video_endTime)
    TextView tvVideoEndTime;

    @BindView(R.id.rlSeekBar)
    RelativeLayout rlSeekBar;

    @BindView(R.id.ivSaveBtn)
    ImageView ivSaveBtn;

    @BindView(R.id.pullToCloseLayout)
    PullToCloseLayout pullToCloseLayout;

    @BindView(R.id.tvSelectedVideoDuration)
    TextView tvSelectedVideoDuration;

    /**
     * Thumbnail strip with a draggable selection; reports slider moves back through
     * OnSlidChangeListener.
     */
    @BindView(R.id.viewSegments)
    VideoCutView viewSegments;

    @BindView(R.id.rlClipBar)
    RelativeLayout rlClipBar;

    @BindView(R.id.tvStartTime)
    TextView tvStartTime;

    @BindView(R.id.tvEndTime)
    TextView tvEndTime;

    @BindView(R.id.tvScaleRate)
    TextView tvScaleRate;

    @BindView(R.id.llScaleContainer)
    LinearLayout llScaleContainer;

    @BindView(R.id.ivVideoResolution)
    ImageView ivVideoResolution;

    /**
     * Created in onCreate. It runs the trim, and its progress callback is removed again in
     * onDestroy and onBack.
     */
    private FFmpegJni ffmpeg;
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String FROM_CLICK = "FROM_CLICK";
    private static final String SOURCE_FROM = "sourceFrom";
    private static final String MEDIA_INFO = "MEDIA_INFO";
    public static final int SOURCE_FROM_ONLINE = 1;
    public static final int SOURCE_FROM_LOCAL = 2;
    private static final String MEDIA_POSITION = "MEDIA_POSITION";
    private static final String MEDIA_NAME = "MEDIA_NAME";
    /**
     * 图片加载,一次延迟,等待切换动画结束
     */
    private boolean fromClick;
    /**
     * Read from the arguments in onCreate.
     */
    private int sourceFrom;
    private CameraYiPlayer mYiPlayer;
    private boolean isSeekRefresh = false;
    /**
     * With the width below, the default gives a 16:9 box until the thumbnail or the player reports
     * the real size; onConfigurationChanged lays the box out from these two values.
     */
    private int mVideoHeight = 9;
    private int mVideoWidth = 16;
    /**
     * Updated in onConfigurationChanged. The tap handlers post CamPlayFullEvent only while this is
     * portrait.
     */
    private int orientationConfig = Configuration.ORIENTATION_PORTRAIT;
    private FileInfo mFileInfo;
    /**
     * Set from the first value of getAllVideoSnippetCoordinateLength in loadThumbList. Progress
     * code divides by the video length and multiplies by this value to turn playback milliseconds
     * into strip pixels.
     */
    private Float allVideoSnippetCoordinateLength;
    /**
     * Mirrors setUserVisibleHint. init and the info listener only load or reveal playback while
     * this is true.
     */
    private boolean isUserVisible = false;
    private boolean isPageSelectEvent = false;
    private Context mAppContext;
    /**
     * True while the controls are hidden for viewing: playerStart sets it true and hides the play
     * button, playerPause sets it false and shows the button, and the tap handlers flip it.
     */
    private boolean isFull = true;//是否全屏展示
    private MDProgressDialog mdProgressDialog;
    /**
     * Chosen by the save option the user picks and read in onProcessEnd to decide whether the
     * source file is deleted.
     */
    private boolean isDelOrigin;
    private FFmpegJni.ProgressCallback callback;
    private ClipVideoSaveBottomSheet clipVideoSaveBottomSheet;
    /**
     * Full path of the trimmed output, built by getNewFileName. onProcessEnd and finishEdit read
     * it.
     */
    private String newFileName;

    private Observable<Bitmap> thumbnail;
    private VideoClipNewAdapter adapter;
    /**
     * Holds the selection: startTime and duration in seconds, plus the slider's startX, width and
     * type in strip pixels.
     */
    private VESelectedInfo selectedInfo = new VESelectedInfo();
    private MoveCriticalInfo mMoveCriticalInfo;
    private VideoConfiguration videoConfiguration;
    /**
     * isNeedRepeat is set on entering edit mode so the next thumbnail list builds a fresh adapter.
     * cancelled is set when the thumbnail stream is unsubscribed and stops the decode loop.
     */
    private boolean isNeedRepeat, cancelled;
    private boolean isInitSwitchType;
    private boolean isEditMode;
    /**
     * Length of the source in seconds, filled from VideoInfo when edit mode starts. Below 5 the
     * slider callbacks are ignored.
     */
    private float videoDuration;
    private VideoClipControl videoClipControl = new VideoClipControl();
    /**
     * Position in milliseconds from which playRange resumes. It is set from the selection start
     * and from the last pause position.
     */
    private int currentPlayProgress;
    /**
     * Gates seekAndRefreshTargetFrame; updateSliderSelectedRange sets it true.
     */
    private boolean isRangeUpdated;
    private String mPlayUrl;
    private boolean isNeedTransform;
    private int lastseekpoint;
    /**
     * Number of frames sampled for the strip. loadThumbList sets it to 10 when the decoder
     * prepares, and the padding step fills lists up to this size.
     */
    private int count;
    private boolean useSoftCodec;
    private String mMediaPath;
    /**
     * inSize is the decoded frame size, outSize that size (turned by rotation) fitted to the strip
     * height, and rotation is a count of quarter turns from 0 to 3.
     */
    private Size inSize;
    private Size outSize;
    private int rotation;
    private String fileName;

    /**
     * Packs the file, the entry flag and the source into the arguments bundle so onCreate can
     * restore them after the fragment is recreated.
     */
    public static YiPlayerForLocalFragment newInstance(FileInfo info, boolean fromClick, int sourceFrom) {
        YiPlayerForLocalFragment fragment = new YiPlayerForLocalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(SOURCE_FROM, sourceFrom);
        bundle.putBoolean(FROM_CLICK, fromClick);
        bundle.putParcelable(MEDIA_INFO, info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Reads the arguments back. With no FileInfo it shows a message and returns before the
        // FFmpeg object, the callback and the dialog are created.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sourceFrom = getArguments().getInt(SOURCE_FROM);
            fromClick = getArguments().getBoolean(FROM_CLICK);
            mFileInfo = getArguments().getParcelable(MEDIA_INFO);
            if (mFileInfo == null) {
                getHelper().showMessage(R.string.file_not_found);
                return;
            } else {
                mMediaPath = mFileInfo.filePath;
                fileName = mFileInfo.fileName;
            }
        }
        // Application context is kept, since it outlives the activity.
        mAppContext = getActivity().getApplicationContext();
        ffmpeg = new FFmpegJni();
        // Progress callback shared by both save options and registered on ffmpeg just before each
        // run.
        callback = new FFmpegJni.ProgressCallback() {
            int progress;
            long startTime;

            @Override
            public void onProcessTime(int time) {
                L.d("onProcessTime time=" + time);
                // The first progress report of a run records the start time; onProcessEnd resets
                // it to 0 so the next run starts timing again.
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
                // The expression equals time / (duration * 1000) * 100, a percentage when time is
                // in milliseconds and duration in seconds: 5000 over a 20 s selection gives 5000 /
                // 200 = 25.
                progress = (int) (time / (selectedInfo.duration * 10f));
                // The dialog is a view and must be changed on the main thread, whatever thread
                // calls back; a detached fragment skips the update.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> mdProgressDialog.setContent(getString(R.string.video_clip_progress, progress)));
                }
            }

            @Override
            public void onProcessEnd() {
                // Unregisters itself so a later save must register again.
                ffmpeg.removeProcessCallBack();
                final long endTime = System.currentTimeMillis();
                // Elapsed whole seconds, truncated, sent with the statistics event below.
                long duration = (endTime - startTime) / 1000;
                startTime = 0;

                // With no activity the statistics event and both media-scan broadcasts are
                // skipped.
                if (getActivity() != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("result", "success");
                    map.put("duration", String.valueOf(duration));
                    UmengStatistic.onUMengCalculateEvent(getActivity(), "VideoClipLocal_v2", map);

                    getActivity().runOnUiThread(() -> {
                        mdProgressDialog.setContent(getString(R.string.video_clip_progress, 100));

                        // Deleting the source and then scanning its path lets the media index drop
                        // the removed file; the new file is scanned in either case.
                        if (isDelOrigin) {
                            //删除源文件
                            File f = new File(mMediaPath);
                            if (f.exists()) {
                                f.delete();
                            }
                            galleryAddMedia(mMediaPath);
                        }

                        //删除源文件后,更新新文件的数据库
                        galleryAddMedia(newFileName);
                    });
                }
            }
        };

        mdProgressDialog = new MDProgressDialog(getActivity(), false);
        mdProgressDialog.setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view must be bound before init runs, because init reaches every bound view.
        View view = inflater.inflate(R.layout.fragment_yi_player_for_local, container, false);
        ButterKnife.bind(this, view);

        int surfaceWidth = ScreenUtil.screenWidth;
        // Box height follows the stored ratio, here the 16:9 default: a 1080 px wide screen gives
        // 1080 / 16 * 9 = 607 px after truncation.
        int surfaceHeight = (int) ((surfaceWidth * 1.0 / mVideoWidth) * mVideoHeight);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        flVideo.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
        mVideoView.setLayoutParams(params1);

        // Uses the largest int as the show duration, in contrast to the 3000 used in landscape, so
        // the controls stay up in portrait.
        mYiPlayer = new CameraYiPlayer(view, 2, 3);
        mYiPlayer.show(Integer.MAX_VALUE);
        mYiPlayer.setUsingMediaCodec(true);
        mYiPlayer.setEnableDetachedSurfaceTextureView(true);
        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pausing also shows the play button, and the cover is shown again so a paused page shows
        // a still image.
        if (mYiPlayer != null) {
            playerPause();
        }
        if (ivVdThumb.getVisibility() == View.GONE) {
            ivVdThumb.setVisibility(View.VISIBLE);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping also rewinds the seek bar to 0; playerStart re-sets the url when the view has
        // dropped back to an idle state.
        if (mYiPlayer != null) {
            videoSeekBar.setProgress(0);
            mYiPlayer.stop();
        }
    }

    /**
     * 初始化Ijk播放器和SeekBar
     */
    private void init() {
        //1.禁用全屏模式
        mYiPlayer.setFullScreenOnly(false);
        // Pull-to-close is only switched on in portrait; see enablePullClose.
        enablePullClose();

        mPlayBtn.setVisibility(View.VISIBLE);
        //开始
        mPlayBtn.setOnClickListener(v -> {
            // Outside edit mode a tap toggles normal playback and may hide the cover first when
            // DeviceUtil asks for it; in edit mode it plays or pauses only the selected range.
            if (!isEditMode) {
                if (DeviceUtil.needShowPicOnPlayPause() && ivVdThumb.getVisibility() == View.VISIBLE) {
                    ivVdThumb.setVisibility(View.GONE);
                }
                updatePausePlay();
                if (orientationConfig == Configuration.ORIENTATION_PORTRAIT) {
                    BusUtil.postEvent(new CamPlayFullEvent(isFull));
                }
            } else {
                editModeUpdatePausePlay();
            }
        });

        //播放完成事件监听
        mYiPlayer.onComplete(() -> {
            mPlayBtn.setVisibility(View.VISIBLE);
            mPlayBtn.setImageResource(R.mipmap.ic_play_p);
            videoSeekBar.setProgress(0);
            tvVideoCurrentTime.setText(generateTime(0));
            //显示缩略图
            ivVdThumb.setVisibility(View.VISIBLE);
        });

        //需要展示的时候调用
        mYiPlayer.show(Integer.MAX_VALUE);
        // The first rendered frame hides the cover only on the visible page. The listener returns
        // false, so the player's own handling of the event still runs.
        mVideoView.setOnInfoListener((iMediaPlayer, what, i1) -> {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://开始渲染
                    if (isUserVisible) {
                        statusPlay();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START://开始缓冲
                    if (isUserVisible && !isPageSelectEvent) {
                        mPlayBtn.setVisibility(View.GONE);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲结束
                    statusPlay();
                    break;
                default:
                    break;
            }
            return false;
        });

        // After a player error pull-to-close is offered again so the page can still be dismissed.
        mYiPlayer.onError((integer, integer2) -> enablePullClose());

        // Keeps the ratio in step with the stream. The label is view width * 100 / file width: a
        // 1080 px view over a 2560 px file shows 42%.
        mYiPlayer.setOnVideoSizeChangedListener((iMediaPlayer, i, i1, i2, i3) -> {
            mVideoHeight = iMediaPlayer.getVideoHeight();
            mVideoWidth = iMediaPlayer.getVideoWidth();
            tvScaleRate.setText(mVideoView.getWidth() * 100 / mFileInfo.width + "%");
        });

        ivVdThumb.setOnClickListener(v -> showOrHideToolbar());

        mYiPlayer.setSimpleOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                showOrHideToolbar();
                return true;
            }
        });

        //共享元素过渡名称
        String transitionName = String.format("%s.share.element", this.fileName);
        ViewCompat.setTransitionName(ivVdThumb, transitionName);
        //点击进入时使用缓存的过渡图,否则使用Glide加载缩略图
        if (fromClick) {
            ivVdThumb.setImageBitmap(BitmapCache.getCacheLocalTransitionBitmap());
            ivVdThumb.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ivVdThumb.getViewTreeObserver().removeOnPreDrawListener(this);
                    //开始被延迟的进入过渡动画
                    ActivityCompat.startPostponedEnterTransition(getActivity());
                    return true;
                }
            });
        } else {
            // Otherwise Glide decodes a frame from the file with the FFmpeg decoder, caches it on
            // disk as a bitmap, and keys the cache by the file url. The bitmap's size then becomes
            // the ratio used for later layouts.
            Glide.with(getActivity())
                    .using(new GlideFFmpegDecoderModule(), String.class)
                    .load("file://" + mMediaPath)
                    .as(Bitmap.class)
                    .decoder(new GlideFFmpegDecoder(getContext()))
                    .cacheDecoder(new FileToStreamDecoder<Bitmap>(new StreamBitmapDecoder(getContext())))
                    .encoder(new BitmapEncoder())
                    .placeholder(R.mipmap.pic_default_p)
                    .error(R.mipmap.pic_default_p)
                    .dontAnimate()
                    .signature(new StringSignature("file://" + mMediaPath))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            ivVdThumb.setImageBitmap(resource);
                            mVideoWidth = resource.getWidth();
                            mVideoHeight = resource.getHeight();
                            L.d("mVideoHeight : " + mVideoHeight + "----mVideoWidth: " + mVideoWidth);
                            if (getActivity() != null) {
                                // 开启Postponed Transition动画
                                getActivity().supportStartPostponedEnterTransition();
                            }
                        }
                    });
        }

        //设置下拉关闭监听器
        pullToCloseLayout.addPullStateChangedListener(this);
        if (getActivity() instanceof PullToCloseLayout.PullStateChangedListener) {
            pullToCloseLayout.addPullStateChangedListener((PullToCloseLayout.PullStateChangedListener) getActivity());
        }
        //注册事件总线
        BusUtil.register(this);

        // Once the source is prepared on the visible page outside edit mode, the seek bar is
        // shown. A page opened by a click starts playing 250 ms later, and clearing fromClick
        // keeps that auto-start to the first prepare.
        mVideoView.setOnPreparedListener(mediaPlayer -> {
            //初始化时设置
            if (!isEditMode && isUserVisible) {
                L.d("======>setOnPreparedListener");
                showOrHideRlSeekBar(true);
                isFull = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (fromClick) {
                            updatePausePlay();
                            fromClick = false;
                        }
                    }
                }, 250);
            }
        });

        viewSegments.setOnSlidChangeListener(this);

        // Default whole-frame clip of the source at normal speed. Its duration stays 0 until the
        // edit-mode VideoInfo arrives.
        videoConfiguration = new VideoConfiguration.Builder()
                .setIsDefaultClip(true)
                .setPath(mMediaPath) //原视频播放地址
                .setSpeed(1f) //播放速度
                .setRatio(16f / 9f) //视频比率
                .setStartTime(0f) //裁剪的位置
                .setDuration(0f) //裁剪的时长
                .setIsDefaultClip(true) //是否全屏裁剪
                .build();

        mVideoView.setOnScaleChangeListener(new IjkVideoView.OnScaleChangeListener() {
            @Override
            public void onChange(float scaleRate) {
                // The scale factor becomes a rounded percentage: 1.5 shows 150%.
                tvScaleRate.setText((Math.round(100 * scaleRate)) + "%");
            }
        });

        // showOrHideSeekBar takes a hide flag, so a click entry shows the seek bar and any other
        // entry hides it.
        showOrHideSeekBar(!fromClick);

        // Other pages get their url later, from setUserVisibleHint, when they become visible.
        if (fromClick || isUserVisible) {
            setVideoPath(mMediaPath);
        }

        // Zoom and the resolution badge apply only from 2560 px wide: exactly 2560 gets one badge
        // and anything wider gets the other.
        if (mFileInfo.width >= 2560) {
            llScaleContainer.setVisibility(View.VISIBLE);
            mVideoView.setEnableScale(true);
            ivVideoResolution.setImageResource(mFileInfo.width == 2560 ? R.drawable.icon_waterprint_2k : R.drawable.icon_waterprint_27k);
        } else {
            llScaleContainer.setVisibility(View.GONE);
            mVideoView.setEnableScale(false);
        }

    }

    /**
     * Flips isFull on a tap. Outside edit mode the play button hides only while playing, the seek
     * bar follows isFull, and the full-screen event is posted in portrait. In edit mode only the
     * play button toggles.
     */
    private void showOrHideToolbar() {
        //2.是否为全屏
        isFull = !isFull;
        if (!isEditMode) {
            if (isFull) {
                if (mYiPlayer.isPlaying()) {
                    mPlayBtn.setVisibility(View.GONE);
                }
            } else {
                mPlayBtn.setVisibility(View.VISIBLE);
            }
            showOrHideSeekBar(isFull);
            if (isEditMode) {
                showOrHideSeekBar(true);
            }
            if (orientationConfig == Configuration.ORIENTATION_PORTRAIT) {
                BusUtil.postEvent(new CamPlayFullEvent(isFull));
            }
        } else {
            if (isFull) {
                mPlayBtn.setVisibility(View.GONE);
            } else {
                mPlayBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keeps the controls up and hides the cover 300 ms later, then re-enables pull-to-close. A
     * cover that is already gone is left alone.
     */
    private void statusPlay() {
        mYiPlayer.show(Integer.MAX_VALUE);
        if (ivVdThumb.getVisibility() != View.GONE) {
            new Handler().postDelayed(() -> {
                ivVdThumb.setVisibility(View.GONE);
                enablePullClose();
            }, 300);
        }
    }

    /**
     * Used on entering edit mode so drags on the clip bar do not close the page.
     */
    private void disablePullClose() {
        pullToCloseLayout.setPullEnable(false);
    }

    /**
     * Landscape keeps pull disabled, which matches onConfigurationChanged.
     */
    private void enablePullClose() {
        if (mYiPlayer.isPortrait()) {
            pullToCloseLayout.setPullEnable(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can arrive before onCreateView, while mYiPlayer is still null; then only the flag
        // is stored and init uses it to decide whether to load the url.
        super.setUserVisibleHint(isVisibleToUser);
        L.d("isVisibleToUser======>" + isVisibleToUser);
        this.isUserVisible = isVisibleToUser;
        if (mYiPlayer != null) {
            if (isUserVisible) {
                setVideoPath(mMediaPath);
            } else {
                // A page that leaves view while playing is paused, stopped, rewound and has its
                // seek bar hidden.
                if (mYiPlayer.isPlaying()) {
                    playerPause();
                    mYiPlayer.stop();
                    videoSeekBar.setProgress(0);
                    showOrHideSeekBar(true);
                }
            }
        }
    }

    /**
     * 暂停或开始播放
     */
    private void updatePausePlay() {
        // Toggles playback. In edit mode the seek bar stays hidden; otherwise CamPlayFullEvent is
        // posted 200 ms later with the isFull value that playerPause or playerStart has just set.
        if (mYiPlayer.isPlaying()) {
            playerPause();
        } else {
            playerStart();
        }
        //设置SeekBar
        if (isEditMode) {
            showOrHideSeekBar(true);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BusUtil.postEvent(new CamPlayFullEvent(isFull));
                }
            }, 200);
            enablePullClose();
        }

    }

    private void playerPause() {
        isFull = false;
        mPlayBtn.setImageResource(R.mipmap.ic_play_p);
        mPlayBtn.setVisibility(View.VISIBLE);
        mYiPlayer.pause();
    }

    private void playerStart() {
        // When the view reports a state of zero or less, the url is set again so start has a
        // source.
        if(mVideoView.getmCurrentState() <= 0){
            setVideoPath(mMediaPath);
        }
        isFull = true;
        mPlayBtn.setImageResource(R.mipmap.ic_pause_p);
        mPlayBtn.setVisibility(View.GONE);
        mYiPlayer.start();
    }

    /**
     * In edit mode only the selected range plays. The progress listener is replaced on each start
     * so the strip cursor follows playback.
     */
    private void editModeUpdatePausePlay() {
        if (mYiPlayer.isPlaying()) {
            mPlayBtn.setImageResource(R.mipmap.ic_play_p);
            mPlayBtn.setVisibility(View.VISIBLE);
            //playRange播放的时候
            mYiPlayer.pauseRange();
        } else {
            mPlayBtn.setImageResource(R.mipmap.ic_pause_p);
            mPlayBtn.setVisibility(View.GONE);
            //playRange部分片段播放
            mYiPlayer.setProgressListener(new CameraYiPlayer.ProgressListener() {
                @Override
                public void play(int currentPosition) {
                    if (viewSegments != null) {
                        viewSegments.notifyPlayActionStart();
                    }

                    // Positions before the range start are clamped to it, so the cursor never goes
                    // left of the selection.
                    int position = currentPosition < selectedInfo.startTime * 1000 ? (int) (selectedInfo.startTime * 1000) : currentPosition;
                    // Milliseconds from the range start, scaled to strip pixels: a start of 10 s,
                    // position 12000 ms, strip length 600 and a 60 s video give (12000 - 10000) *
                    // 600 / 60000 = 20 px.
                    int progressX = (int) ((int) (position - selectedInfo.startTime * 1000) * allVideoSnippetCoordinateLength / (videoDuration * 1000));
                    if (viewSegments != null) {
                        viewSegments.startPlayAction(progressX);
                    }

                    mPlayBtn.setImageResource(R.mipmap.ic_pause_p);
                }

                @Override
                public void pause(int pausePosition) {
                    // Storing the pause position lets the next playRange resume where it stopped.
                    currentPlayProgress = pausePosition;
                    mPlayBtn.setImageResource(R.mipmap.ic_play_p);
                }

                @Override
                public void completion() {
                    viewSegments.notifyPlayActionOver();
                    mPlayBtn.setImageResource(R.mipmap.ic_play_p);
                    mPlayBtn.setVisibility(View.VISIBLE);
                }
            });

            //播放该选择的视频片段
            mYiPlayer.playRange(currentPlayProgress);
        }
    }

    /**
     * 判断本地离线文件是否存在
     */
    private boolean checkFileStatus() {
        // Checks whether a copy of this file name exists under the download media path.
        File file = new File(DownloadUtil.getDownloadMediaPath(fileName));
        return file.exists();
    }

    private void setVideoPath(String localUrl) {
        // Records the url and hands it to the player. Both the first visible load and the reload
        // in playerStart go through here.
        mPlayUrl = localUrl;
        //配置ijkPlayer
        mYiPlayer.setUrl(localUrl);
    }

    /**
     * 底部seekBar更新显示
     */
    public void showOrHideSeekBar(boolean isHide) {
        showOrHideRlSeekBar(!isHide);
    }

    @Override
    public void onDestroyView() {
        // Releases the player made in onCreateView and undoes the bus registration made in init.
        super.onDestroyView();
        if (mYiPlayer != null) {
            mYiPlayer.onDestroy();
        }
        //反注册相关
        BusUtil.unregister(this);
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog, stops any running FFmpeg job and its callback, and releases the
        // thumbnail adapter before the fragment goes away.
        mdProgressDialog.dismiss();
        ffmpeg.stopDownloadStream();
        ffmpeg.removeProcessCallBack();
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Zoom is reset before relayout. Landscape disables pull-to-close and portrait enables it
        // again.
        this.orientationConfig = newConfig.orientation;
        L.d("newConfig======>" + newConfig.orientation);
        mYiPlayer.onConfigurationChanged(newConfig);
        mVideoView.resetZoom();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutLandScape(mVideoWidth, mVideoHeight);
            pullToCloseLayout.setPullEnable(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutPortrait(mVideoWidth, mVideoHeight);
            pullToCloseLayout.setPullEnable(true);
        }
    }

    /**
     * Portrait layout leaves full-screen mode, fits the box to the screen width at the video's
     * ratio, and moves the seek bar below the box on a transparent background.
     */
    private void layoutPortrait(int width, int height) {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mYiPlayer.show(Integer.MAX_VALUE);
        int surfaceWidth = ScreenUtil.screenWidth;
        int surfaceHeight = (int) ((surfaceWidth * 1.0 / width) * height);
        L.d("newConfig" + surfaceHeight + " : " + surfaceWidth);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        flVideo.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
        mVideoView.setLayoutParams(params1);
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        rlParams.topMargin = ScreenUtil.dip2px(16);
        rlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rlParams.addRule(RelativeLayout.BELOW, R.id.app_video_box);
        // A 0 anchor removes the ALIGN_BOTTOM rule that landscape set, so only BELOW applies.
        rlParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        rlSeekBar.setBackgroundColor(Color.TRANSPARENT);
        rlSeekBar.setLayoutParams(rlParams);
        if (mYiPlayer.isPlaying()) {
            rlSeekBar.setVisibility(View.VISIBLE);
        }
        rlSeekBar.setTranslationY(0);
        L.d("layoutPortrait-->isFull-->false");
        BusUtil.postEvent(new CamPlayFullEvent(isFull));
        mYiPlayer.setShowNavIcon(false);
        mYiPlayer.setPortrait(true);
        // Scale label for a box that spans the screen width: 1080 * 100 / 3840 gives 28%.
        tvScaleRate.setText(surfaceWidth * 100 / mFileInfo.width + "%");
    }

    /**
     * Landscape layout takes ScreenUtil.screenHeight as the box width and overlays a 50 dp seek
     * bar on the box's bottom edge with the full-screen background.
     */
    private void layoutLandScape(int width, int height) {
        //全屏时候,控制控件显示时间
        mYiPlayer.show(3000);
        int surfaceWidth = ScreenUtil.screenHeight;
        // Height keeps the ratio: a width of 2160 for a 16 x 9 video gives 2160 * 9 / 16 = 1215.
        int surfaceHeight = (int) ((surfaceWidth * 1.0 * height) / width);
        L.d("newConfig" + surfaceHeight + " : " + surfaceWidth);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(0, 0, 0, 0);
        flVideo.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
        mVideoView.setLayoutParams(params1);
        if (mYiPlayer.isPlaying()) {
            rlSeekBar.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        rlParams.topMargin = 0;
        rlParams.height = ScreenUtil.dip2px(50);
        // Clearing BELOW and aligning to the box bottom turns the seek bar from a row under the
        // video into an overlay on it.
        rlParams.addRule(RelativeLayout.BELOW, 0);
        rlParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.app_video_box);
        rlSeekBar.setLayoutParams(rlParams);
        rlSeekBar.setBackgroundColor(getContext().getResources().getColor(R.color.video_fullscreen_bg));
        BusUtil.postEvent(new CamPlayFullEvent(isFull));
        mYiPlayer.setShowNavIcon(true);
        mYiPlayer.setPortrait(false);
        tvScaleRate.setText(surfaceWidth * 100 / mFileInfo.width + "%");
    }

    /**
     * 收到剪辑通知
     * 要根据不同的状态切换处理
     */
    @Subscribe
    public void OnVideoEditEvent(VideoEditEvent videoEditEvent) {
        // Edit mode starts only for ENTRY_EDIT naming this page's file. Any other state exits edit
        // mode, whatever path it names.
        if (VideoEditEvent.ENTRY_EDIT == videoEditEvent.currentState) {
            if (mMediaPath.equals(videoEditEvent.editVideoPath)) {

                isNeedRepeat = true;
                int currentY = (int) flVideo.getY();
                // Slides the box so its top sits at 146 dp: if dip2px(146) is 438 and the box is
                // at y 600, it moves by -162 px. The clip bar moves by the same amount.
                int distanceY = ScreenUtil.dip2px(146) - currentY;
                flVideo.animate().translationY(distanceY).setDuration(500).start();
                // The shared event object is changed, so any subscriber that gets it afterwards no
                // longer sees ENTRY_EDIT.
                videoEditEvent.currentState = 0;

                if (!ivSaveBtn.isEnabled()) {
                    ivSaveBtn.setEnabled(true);
                }
                isEditMode = true;
                if (mYiPlayer.isPlaying()) {
                    updatePausePlay();
                    mPlayBtn.setVisibility(View.VISIBLE);
                }
                disablePullClose();
                showOrHideSeekBar(true);
                rlClipBar.setVisibility(View.VISIBLE);

                // The strip, labels and save button are made visible at alpha 0;
                // checkIfShowSegments fades them in after the adapter's first animation.
                viewSegments.setSlideAlpha(0);
                viewSegments.setSlideVisibility(true);
                tvStartTime.setAlpha(0);
                tvStartTime.setVisibility(View.VISIBLE);
                tvEndTime.setAlpha(0);
                tvEndTime.setVisibility(View.VISIBLE);
                tvSelectedVideoDuration.setAlpha(0);
                tvSelectedVideoDuration.setVisibility(View.VISIBLE);
                ivSaveBtn.setAlpha(0f);
                ivSaveBtn.setVisibility(View.VISIBLE);
                rlClipBar.animate().translationY(distanceY).setDuration(500).start();

                //获取视频原始宽高比
                addSubscription(videoClipControl.getVideoOriginSize(getActivity(), videoConfiguration.getPath())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new EmptySubscriber<VideoInfo>() {
                            @Override
                            public void onError(Throwable e) {
                                getHelper().showMessage(e.getMessage());
                            }

                            @Override
                            public void onNext(VideoInfo videoInfo) {
                                videoDuration = videoInfo.getDuration();
                                //设置原视频时长
                                videoConfiguration.setDuration(videoDuration);
                                //刷新可滑动区域大小
                                viewSegments.setListIsSlider(false);
                                //加载新的数据
                                loadThumbList(videoInfo.getDuration(), viewSegments.getLeftAndRightRange(), (int) viewSegments.getSliderListHight());
                                //设置初始值
                                if (videoConfiguration.isDefaultClip()) {
                                    initSliderDefaultSelectedRange(videoInfo.getDuration());
                                } else {
                                    updateSliderSelectedRange(videoConfiguration.getStartTime(), videoConfiguration.getDuration(), videoInfo.getDuration());
                                }
                                if (videoInfo.getWidth() > 640) {
                                    isNeedTransform = true;
                                }
                                //切换比例
                                doSwitchChange(videoInfo);
                            }
                        }));
            }

        } else {
            //退出编辑
            flVideo.animate().translationY(0).setDuration(500).start();
            rlClipBar.animate().translationY(0).setDuration(500).start();
            if (adapter != null) {
                adapter.clear();
            }
            mYiPlayer.seekTo(0, true);
            isEditMode = false;
            enablePullClose();
            showOrHideRlSeekBar(true);
            rlClipBar.setVisibility(View.GONE);
            mdProgressDialog.dismiss();

        }
    }

    /**
     * 缩略图加载
     */
    private void loadThumbList(float allTime, int[] range, int height) {
        // Decodes count evenly spaced frames into the strip. The list grows one frame at a time
        // and is padded to full length so the strip is filled from the first frame on.
        cancelled = false;

        Subscription getSnippetSub = videoClipControl.getAllVideoSnippetCoordinateLength(getActivity(), allTime, range)
                .flatMap(new Func1<Float, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(Float aFloat) {
                        // The strip length in pixels arrives first; frame decoding starts only
                        // after it is known.
                        allVideoSnippetCoordinateLength = aFloat;
                        final PublishSubject subject = PublishSubject.create();
                        final ObservableDecoder decoder;
                        decoder = new ObservableDecoder(subject);

                        decoder.setData(mMediaPath);
                        // Rotation is rounded to quarter turns and wrapped into 0..3: -90 gives
                        // (-1 + 4) % 4 = 3, and 90 gives 1.
                        if (decoder.prepare(false, false) && decoder.isValid()) {
                            rotation = ((int) Math.round(decoder.getRotation() / 90.0) + 4) % 4;

                            inSize = new Size(decoder.getWidth(), decoder.getHeight());
                            // Odd quarter turns swap width and height before fitting to the strip
                            // height, so portrait clips keep their shape.
                            outSize = rotation % 2 == 0 ? inSize.fitHeight(height) : inSize.rotate90().fitHeight(height);
                            count = 10;
                        }

                        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
                            @Override
                            public void call(final Subscriber<? super Bitmap> subscriber) {
                                // Decoded frames pushed into the subject are resampled and relayed
                                // to the subscriber. Unsubscribing sets cancelled and releases the
                                // decoder and resampler.
                                final VEResampler resampler = new VEResampler(getActivity().getBaseContext(), inSize, outSize, rotation);
                                BehaviorSubject<Bitmap> relay = BehaviorSubject.create();
                                subscriber.add(
                                        subject.map(resampler.resample).subscribe(relay));
                                relay.subscribe(subscriber);
                                subscriber.add(new AbstractSubscription() {
                                    @Override
                                    public void onUnsubscribe() {
                                        cancelled = true;
                                        decoder.release();
                                        resampler.release();
                                    }
                                });

                                long durationUS = decoder.getDurationUS();
                                // Frames are taken at i * duration / count: a 60 s file gives
                                // samples 6 s apart, with the first rendered from time 0.
                                final long skipUS = durationUS / count;
                                for (int i = 0; i < count && !cancelled; i++) {
                                    Log.e("testdecode", "count=" + count + "    cancelled=" + cancelled + "   thread=" + Thread.currentThread().getName());
                                    if (i == 0) {
                                        decoder.renderNextFrame(0);
                                    } else {
                                        decoder.seekToTimeUs(skipUS * i, true);
                                    }
                                }
                                Log.e("testdecode", "finish     cancelled=" + cancelled);
                                // Release here only after a full run, because the unsubscribe hook
                                // has already released on cancel.
                                if (!cancelled) {
                                    decoder.release();
                                    resampler.release();
                                }
                                subscriber.onCompleted();
                            }
                        });
                    }
                })
                .scan(ImmutableList.of(), new Func2<ImmutableList<Bitmap>, Bitmap, ImmutableList<Bitmap>>() {
                    @Override
                    public ImmutableList<Bitmap> call(ImmutableList<Bitmap> bitmaps, Bitmap bitmap) {
                        ImmutableList<Bitmap> bitmaps1 = ImmutableList.<Bitmap>builder().addAll(bitmaps).add(bitmap).build();
                        Log.e("czc", "bitmaps1.size=" + bitmaps1.size());
                        return bitmaps1;
                    }
                })
                .map(new Func1<ImmutableList<Bitmap>, ImmutableList<Bitmap>>() {
                    @Override
                    public ImmutableList<Bitmap> call(ImmutableList<Bitmap> ts) {
                        // Short lists are padded with copies of the first frame: three frames
                        // become ten, the last seven being frame 0.
                        if (!ts.isEmpty() && ts.size() < count) {
                            ImmutableList.Builder<Bitmap> builder = ImmutableList.builder();
                            builder.addAll(ts);
                            Bitmap first = ts.get(0);
                            for (int i = ts.size(); i < count; i++) {
                                builder.add(first);
                            }
                            ts = builder.build();
                        }
                        return ts;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ImmutableList<Bitmap>>() {
                               int notifyCount = 0;
                               boolean sawValidItems = false;
                               boolean isFresh = false;

                               @Override
                               public void call(ImmutableList<Bitmap> list) {
                                   if (list.size() != 0) {
                                       // A new adapter is built for the first list and after each
                                       // entry into edit mode; later lists only replace the data.
                                       if (adapter == null || isNeedRepeat) {
                                           adapter = new VideoClipNewAdapter(outSize, allVideoSnippetCoordinateLength, true);
                                           viewSegments.setAdapter(adapter);
                                           isNeedRepeat = false;
                                       }
                                       adapter.setData(list);
                                       adapter.setListener(new VideoClipNewAdapter.OnAnimateListener() {
                                           @Override
                                           public void onAnimteEnd() {
                                               isFresh = true;
                                               checkIfShowSegments();
                                           }
                                       });
                                       try {
                                           // The adapter's first animation end sets isFresh and
                                           // starts the fade-in. Full refreshes are only sent
                                           // after that.
                                           if (isFresh) {
                                               adapter.notifyDataSetChanged();
                                           }
                                           sawValidItems = adapter.getItemCount() > 0;
                                       } finally {
                                           notifyCount++;
                                       }
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   L.d(throwable.toString());
                               }
                           }
                );

        addSubscription(getSnippetSub);
    }

    private void checkIfShowSegments() {
        // Fades the strip, time labels and save button from 0 to 1 over 500 ms, growing the save
        // button from 0 to full size. Both end and cancel snap every value to 1.
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(0, 1);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                viewSegments.setSlideAlpha(1 * (float) animation.getAnimatedValue());
                tvEndTime.setAlpha(1 * (float) animation.getAnimatedValue());
                tvSelectedVideoDuration.setAlpha(1 * (float) animation.getAnimatedValue());
                tvStartTime.setAlpha(1 * (float) animation.getAnimatedValue());
                ivSaveBtn.setAlpha(1 * (float) animation.getAnimatedValue());
                ivSaveBtn.setScaleX(1 * (float) animation.getAnimatedValue());
                ivSaveBtn.setScaleY(1 * (float) animation.getAnimatedValue());
            }
        });
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewSegments.setSlideAlpha(1);
                tvEndTime.setAlpha(1);
                tvSelectedVideoDuration.setAlpha(1);
                tvStartTime.setAlpha(1);
                ivSaveBtn.setAlpha(1f);
                ivSaveBtn.setScaleX(1);
                ivSaveBtn.setScaleY(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                viewSegments.setSlideAlpha(1);
                tvEndTime.setAlpha(1);
                tvSelectedVideoDuration.setAlpha(1);
                tvStartTime.setAlpha(1);
                ivSaveBtn.setAlpha(1f);
                ivSaveBtn.setScaleX(1);
                ivSaveBtn.setScaleY(1);
            }


            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slideAnimator.setDuration(500);
        slideAnimator.start();
    }

    /**
     * 初始化滑块时间区域
     */
    private void initSliderDefaultSelectedRange(float allTime) {
        float mStartTime;
        float durationTime;
        L.d("allTime======>" + allTime);
        // Default selection: up to 20 s, a 5 s window in the middle (12 s gives 3.5 to 8.5 s).
        // Longer videos start at a quarter and last half, rounded up: 61 s gives 15.25 s lasting
        // 31 s.
        if (allTime <= 20) {
            mStartTime = (allTime - 5) / 2;
            durationTime = 5;
        } else {
            mStartTime = allTime / 4;
            durationTime = new BigDecimal(allTime / 2).setScale(0, RoundingMode.CEILING).floatValue();
        }
        updateSliderSelectedRange(mStartTime, durationTime, allTime);
    }

    public void updateSliderSelectedRange(float mStartTime, float durationTime, float allTime) {
        L.d("updateSliderSelectedRange======>    startTime=" + mStartTime + "   duration=" + durationTime + "   allTime=" + allTime);
        float allSliderWidth = viewSegments.getSliderListWidth();
        // Pixels for 5 s and for 180 s bound the slider width; up to 180 s the maximum is the
        // whole strip. A 900 px strip over 360 s gives a 12.5 px minimum and a 450 px maximum.
        float minInterval = new BigDecimal(allSliderWidth * 5 / allTime).setScale(2, RoundingMode.HALF_UP).floatValue();
        float maxInterval;
        if (allTime <= 180) {
            maxInterval = allSliderWidth;
        } else {
            maxInterval = new BigDecimal(allSliderWidth * 180 / allTime).setScale(2, RoundingMode.HALF_UP).floatValue();
        }
        // The selection goes to pixels as a left offset and a distance from the right end: 90 s
        // plus 180 s on that strip gives 225 and 900 - 675 = 225.
        int sliderStartX = (int) (allSliderWidth * mStartTime / allTime);
        int sliderEndX = (int) (allSliderWidth * (mStartTime + durationTime) / allTime);
        viewSegments.setSliderSelectedX(sliderStartX, (int) (allSliderWidth - sliderEndX));
        viewSegments.setMinInterval(minInterval);
        viewSegments.setMaxInterval(maxInterval);
        selectedInfo.startTime = mStartTime;
        selectedInfo.duration = durationTime;
        L.d("updateSliderSelectedRange duration = " + durationTime);
        tvSelectedVideoDuration.setText(String.format(getResources().getString(R.string.secondFormat), new BigDecimal(durationTime).setScale(0, RoundingMode.HALF_UP).toString()));
        refreshPlayRange(mStartTime, mStartTime + durationTime);

        // Playback then resumes from the selection start, and the player seeks there to show that
        // frame.
        currentPlayProgress = (int) (selectedInfo.startTime * 1000);
        isRangeUpdated = true;
        seekAndRefreshTargetFrame(currentPlayProgress);
    }

    private void seekAndRefreshTargetFrame(int frameUs) {
        // Seeks only while paused, so the shown frame matches the new range without interrupting
        // playback. The argument is currentPlayProgress, in milliseconds.
        if (isRangeUpdated && !mYiPlayer.isPlaying()) {
            isSeekRefresh = true;
            lastseekpoint = frameUs;
            mYiPlayer.seekTo(frameUs, false);
        }
        L.d("seekAndRefreshTargetFrame11   frameUs=" + frameUs + "   isRangeUpdated=" + isRangeUpdated);
    }

    /**
     * 切换比例
     */
    private void doSwitchChange(VideoInfo originVideoSize) {
        // The target preview rect, the fitted video size and the move limits are worked out on the
        // computation scheduler. The result is then applied on the main thread, directly or
        // through an animation.
        addSubscription(videoClipControl.getNewRectInfoBySwitchChange(getActivity())
                .map(videoClipControl.getVideoChangeSize(originVideoSize))
                .map(videoClipControl.getVideoMoveCriticalValue())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(moveCriticalInfo -> {
                            mMoveCriticalInfo = moveCriticalInfo;
                            ViewLocationInfo viewLocationInfo = videoClipControl.getViewLocationInfo(moveCriticalInfo);
                            RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
                            RelativeLayout.LayoutParams previewRectParam = (RelativeLayout.LayoutParams) flVideo.getLayoutParams();
                            if (isInitSwitchType) {
                                isInitSwitchType = false;
                                setDefaultPreview(viewLocationInfo, playerParams, previewRectParam);
                            } else {
                                animationAndUpdatePlayerAndPreview(viewLocationInfo, playerParams, previewRectParam);
                            }
                        },
                        throwable -> {
                        })
        );
    }

    /**
     * 更新播放器的起始时间与结束时间
     */
    public void refreshPlayRange(float mStartTime, float endTime) {
        L.d("timeRange.getStartTime()=" + mStartTime + "     timeRange.getEndTime()=" + endTime);
        // The range is given to the player in milliseconds, so 3.5 s becomes 3500, and the labels
        // show both ends.
        mYiPlayer.setPlayTimeRange((int) (mStartTime * 1000), (int) (endTime * 1000));
        tvStartTime.setText(videoClipControl.getVideoTrimTimeMillis(0, mStartTime));
        tvEndTime.setText(videoClipControl.getVideoTrimTimeMillis(0, endTime));
    }

    /**
     * 设置预览界面
     */
    private void setDefaultPreview(ViewLocationInfo viewLocationInfo, RelativeLayout.LayoutParams playerParams, RelativeLayout.LayoutParams previewRectParam) {
        previewRectParam.width = (int) viewLocationInfo.targetRectInfo.getWidth();
        previewRectParam.height = (int) viewLocationInfo.targetRectInfo.getHeight();
        flVideo.setLayoutParams(previewRectParam);
        // A default clip takes the margins from the computed location. Otherwise the stored rect
        // is scaled by the video ratio, and negative right and bottom margins push the view past
        // the box to crop it: a width of 1000, rect.right 400 and ratio 2 give -(1000 - 800) =
        // -200.
        if (videoConfiguration.isDefaultClip()) {
            playerParams.leftMargin = viewLocationInfo.getLeft();
            playerParams.topMargin = viewLocationInfo.getTop();
            playerParams.rightMargin = viewLocationInfo.getRight();
            playerParams.bottomMargin = viewLocationInfo.getBottom();
        } else {
            playerParams.leftMargin = (int) (videoConfiguration.getRect().left * mMoveCriticalInfo.getVideoInfo().getRatio());
            playerParams.topMargin = (int) (videoConfiguration.getRect().top * mMoveCriticalInfo.getVideoInfo().getRatio());
            playerParams.rightMargin = -(int) (mMoveCriticalInfo.getVideoInfo().getWidth() - (videoConfiguration.getRect().right * mMoveCriticalInfo.getVideoInfo().getRatio()));
            playerParams.bottomMargin = -(int) (mMoveCriticalInfo.getVideoInfo().getHeight() - (videoConfiguration.getRect().bottom * mMoveCriticalInfo.getVideoInfo().getRatio()));
        }
        mVideoView.requestLayout();
    }

    /**
     * 通过动画过渡的方式,让播放器的位置产生变化
     */
    private void animationAndUpdatePlayerAndPreview(ViewLocationInfo viewLocationInfo, RelativeLayout.LayoutParams playerParams, RelativeLayout.LayoutParams previewRectParam) {
        // Height and the four margins animate together over 300 ms at a linear rate. Each step
        // writes the shared params and requests layout, and the video view is enabled at the end.
        ValueAnimator heightAni = ValueAnimator.ofInt(flVideo.getMeasuredHeight(), (int) viewLocationInfo.targetRectInfo.getHeight());
        ValueAnimator leftAni = ValueAnimator.ofInt(playerParams.leftMargin, viewLocationInfo.getLeft());
        ValueAnimator topAni = ValueAnimator.ofInt(playerParams.topMargin, viewLocationInfo.getTop());
        ValueAnimator rightAni = ValueAnimator.ofInt(playerParams.rightMargin, viewLocationInfo.getRight());
        ValueAnimator bottomAni = ValueAnimator.ofInt(playerParams.bottomMargin, viewLocationInfo.getBottom());
        heightAni.addUpdateListener(animation -> {
            int val = (int) animation.getAnimatedValue();
            previewRectParam.height = val;
            flVideo.requestLayout();
        });
        leftAni.addUpdateListener(animation -> {
            int val = (int) animation.getAnimatedValue();
            playerParams.leftMargin = val;
            mVideoView.requestLayout();

        });
        topAni.addUpdateListener(animation -> {
            int val = (int) animation.getAnimatedValue();
            playerParams.topMargin = val;
            mVideoView.requestLayout();

        });
        rightAni.addUpdateListener(animation -> {
            int val = (int) animation.getAnimatedValue();
            playerParams.rightMargin = val;
            mVideoView.requestLayout();

        });
        bottomAni.addUpdateListener(animation -> {
            int val = (int) animation.getAnimatedValue();
            playerParams.bottomMargin = val;
            mVideoView.requestLayout();

        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(heightAni, leftAni, topAni, rightAni, bottomAni);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mVideoView.setEnabled(true);
            }
        });
        animatorSet.start();
    }

    /**
     * 检查剪切的时间区间
     *
     * @param slideMoveX 滑动的坐标X
     * @param info       选择框的信息
     */
    private void doSliderScroller(int slideMoveX, VESelectedInfo info, float allTime, float allSliderLength) {
        // Converts the slider into a time range and applies it on the main thread: the duration is
        // rounded up to whole seconds, the play range is refreshed, and the player seeks to show
        // the edge being dragged.
        videoClipControl.getSlierSelectedTimeRange(slideMoveX, info.startX, info.width, allTime, allSliderLength)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TimeRange>() {
                    @Override
                    public void call(TimeRange timeRange) {
                        selectedInfo.startTime = timeRange.getStartTime();
                        // BigDecimal变量很容易出现0.9999999这样的情况，不能用强转，用setScale（0）变成整数
                        selectedInfo.duration = new BigDecimal(timeRange.getEndTime() - timeRange.getStartTime()).setScale(0, RoundingMode.CEILING).floatValue();

                        // Saving is blocked when the selection covers the whole video, since there
                        // is nothing to trim.
                        if (allTime <= selectedInfo.duration) {
                            ivSaveBtn.setEnabled(false);
                        } else {
                            if (!ivSaveBtn.isEnabled()) {
                                ivSaveBtn.setEnabled(true);
                            }
                        }

                        currentPlayProgress = new BigDecimal(timeRange.getStartTime() * 1000).setScale(0, RoundingMode.CEILING).intValue();

                        float endTime = timeRange.getStartTime() + selectedInfo.duration;
                        Log.e("czc", "timeRange.getStartTime()=" + timeRange.getStartTime() + "     timeRange.getEndTime()=" + endTime + "    info.type=" + info.type);
                        refreshPlayRange(timeRange.getStartTime(), endTime);
                        // Types 100 and 102 seek to the range start; any other type seeks to the
                        // range end.
                        if (100 == info.type || 102 == info.type) {
                            //停在原地,播放关键帧
                            mYiPlayer.seekTo(currentPlayProgress, false);
                        } else {
                            //播放关键帧
                            mYiPlayer.seekTo((int) (endTime * 1000), false);
                        }

                        tvSelectedVideoDuration.setText(String.format(getResources().getString(R.string.secondFormat), String.valueOf((int) (selectedInfo.duration))));
                    }
                });
    }


    @OnClick(R.id.ivSaveBtn)
    public void onSaveBtnClick() {
        // The bottom sheet is built once, with this fragment as its listener, and reused.
        if (clipVideoSaveBottomSheet == null) {
            clipVideoSaveBottomSheet = new ClipVideoSaveBottomSheet(getActivity());
            clipVideoSaveBottomSheet.setVideoSaveListener(this);
        }
        clipVideoSaveBottomSheet.show();
    }

    @OnClick(R.id.pullToCloseLayout)
    public void onPullToCloseLayout() {
        //2.是否为全屏
        isFull = !isFull;
        if (!isEditMode) {
            if (isFull) {
                if (mYiPlayer.isPlaying()) {
                    mPlayBtn.setVisibility(View.GONE);
                }
            } else {
                mPlayBtn.setVisibility(View.VISIBLE);
            }
            if (isEditMode) {
                showOrHideSeekBar(true);
            }
            if (orientationConfig == Configuration.ORIENTATION_PORTRAIT) {
                BusUtil.postEvent(new CamPlayFullEvent(isFull));
            }
        } else {
            if (isFull) {
                mPlayBtn.setVisibility(View.GONE);
            } else {
                mPlayBtn.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onPrepare(int slideMoveX, int sliderWidth, int listWidth) {
        // Stores the slider's position and width before a drag.
        selectedInfo.setStartX(slideMoveX);
        selectedInfo.setWidth(sliderWidth);
    }

    @Override
    public void onSliderSlid(int slideMoveX, int sliderStartX, int sliderSelectedWidth, int type, boolean isEnd) {
        // Clips under 5 s cannot fit the 5 s minimum selection, so drags are ignored; otherwise
        // playback pauses while the range is worked out.
        if (videoDuration < 5) {
            return;
        }
        mYiPlayer.pause();
        selectedInfo.setStartX(sliderStartX);
        selectedInfo.setWidth(sliderSelectedWidth);
        selectedInfo.setType(type);
        doSliderScroller(slideMoveX, selectedInfo, videoDuration, allVideoSnippetCoordinateLength);

    }

    @Override
    public void onListSlid(int x, int width) {

    }

    @Override
    public void onSaveOriginName() {
        isDelOrigin = true;
        mdProgressDialog.show();
        newFileName = getNewFileName(mMediaPath);
        ffmpeg.setProcessCallBack(callback);
        ffmpeg.downloadStream(mMediaPath, newFileName, selectedInfo.startTime, selectedInfo.duration, 10);
    }

    @Override
    public void onSaveNewName() {
        isDelOrigin = false;
        newFileName = getNewFileName(mMediaPath);
        mdProgressDialog.show();
        ffmpeg.setProcessCallBack(callback);
        ffmpeg.downloadStream(mMediaPath, newFileName, selectedInfo.startTime, selectedInfo.duration, 10);
    }

    /**
     * Finds the highest number used after the source's base name among the album's video items and
     * returns the next one in the same folder. Callers pass mMediaPath for both the argument and
     * the field read here.
     */
    private String getNewFileName(String oldFilePath) {
        int index = oldFilePath.lastIndexOf("/");
        String oldFileName = mMediaPath.substring(index + 1);
        int maxSequence = 0;
        for (FileInfo f : LocalAlbumFragment.videoItems) {
            // A candidate must be longer than the source name, start with its base, and have '_'
            // right after it, with a dot further on. Digits up to the next '_' or dot count: for
            // rec.mp4, rec_1.mp4 and rec_3_x.mp4 give 1 and 3, and rec_b.mp4 is skipped.
            if (f.fileName.length() > oldFileName.length()) {
                if (f.fileName.startsWith(oldFileName.substring(0, oldFileName.indexOf(".")))) {
                    int ofnDotIdx = oldFileName.indexOf(".");
                    int ofnLen = oldFileName.substring(0, ofnDotIdx).length();
                    int dotIndex = f.fileName.indexOf(".");
                    if (dotIndex <= ofnLen || f.fileName.charAt(ofnLen) != '_') {
                        continue;
                    }
                    String seq = f.fileName.substring(ofnLen + 1, dotIndex);
                    int idx = seq.indexOf("_");
                    String sequenceStr;
                    if (idx == -1) {
                        sequenceStr = seq;
                    } else {
                        sequenceStr = seq.substring(0, idx);
                    }
                    // At most nine digits keeps parseInt inside the int range.
                    if (!sequenceStr.matches("\\d{1,9}")) {
                        continue;
                    }
                    int sequence = Integer.parseInt(sequenceStr);
                    if (sequence > maxSequence) {
                        maxSequence = sequence;
                    }
                }
            }
        }
        L.d("oldFilePath==>" + oldFilePath);
        String path = oldFilePath.substring(0, index + 1);
        // The base runs to the first dot and the suffix starts at the last, so rec.tmp.mp4 with
        // highest number 3 becomes rec_4.mp4.
        int dotIndex = oldFileName.indexOf(".");
        String fn = oldFileName.substring(0, dotIndex);
        String suffix = oldFileName.substring(oldFileName.lastIndexOf("."));
        L.d("path==>" + path);
        String newFileName = fn + "_" + (maxSequence + 1) + suffix;
        L.d("newFileName==>" + path + newFileName);
        return path + newFileName;
    }

    private void galleryAddMedia(String fileName) {
        File file = new File(fileName);
        // Asks the media scanner to index the path; a deleted path gets scanned too, so its entry
        // can be dropped.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onPullStart() {
        // The seek bar hides during a pull and returns on cancel only if playing.
        showOrHideRlSeekBar(false);
    }

    @Override
    public void onPull(float progress) {

    }

    @Override
    public void onPullCancel() {
        if (mYiPlayer.isPlaying()) {
            showOrHideRlSeekBar(true);
        }

    }

    @Override
    public void onPullComplete() {
        // The cover is shown when the pull completes, so the closing transition works with a still
        // image.
        ivVdThumb.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPullCancelAnimationComplete() {

    }

    @Override
    public View getShareElement() {
        return ivVdThumb;
    }

    @Override
    public void onBack() {
        // On back the cover is shown again and the FFmpeg progress callback is detached.
        ivVdThumb.setVisibility(View.VISIBLE);
        ffmpeg.removeProcessCallBack();
    }

    /**
     * 获取00:00格式的时间
     *
     * @param time 时间(millisecond)
     */
    @SuppressLint("DefaultLocale")
    private String generateTime(long time) {
        // Milliseconds to a clock string, with hours only when non-zero: 3725000 gives 01:02:05,
        // and 65000 gives 01:05.
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    public void finishEdit() {
        if (isEditMode) {
            // After a save in edit mode, the dialog shows success and EXIT_EDIT is posted for this
            // path, which runs the exit branch of OnVideoEditEvent. 500 ms later the new file is
            // announced.
            mdProgressDialog.changeToSuccessState(R.string.file_save);
            //恢复编辑视图状态
            BusUtil.postEvent(new VideoEditEvent(VideoEditEvent.EXIT_EDIT, mMediaPath));
            UIUtils.getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BusUtil.postEvent(new LoadMediaFileEvent(newFileName));
                }
            }, 500);
        }
    }

    public void showOrHideRlSeekBar(boolean show) {
        // In landscape the bar stays visible and slides down by its own height to hide. In
        // portrait it is toggled between visible and gone with no offset.
        if (!mYiPlayer.isPortrait()) {
            if (show) {
                rlSeekBar.animate().translationY(0).start();
            } else {
                rlSeekBar.animate().translationY(rlSeekBar.getHeight()).start();
            }
        } else {
            rlSeekBar.setTranslationY(0);
            rlSeekBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
