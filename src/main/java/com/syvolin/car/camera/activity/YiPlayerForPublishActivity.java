/*
 * Hosts a trimming screen that plays a local video and lets the user pick a segment of it before a
 * file goes to the share page. onCreate takes the file from a FileInfo extra or a shared stream
 * Uri. Clips whose duration is below 5 * 1000 go straight to the share page. Otherwise init sets
 * up the player, and initThumbList reads the video size and duration, after which loadThumbList
 * decodes ten preview frames into the slider strip and the default selection is placed. Slider
 * drags pass through onSliderSlid and doSliderScroller into selectedInfo and the player's play
 * range. Saving either shares the original, when the selection covers all of it, or runs the
 * FFmpeg cut, whose callback updates the dialog and at the end registers the new file and opens
 * the share page.
 */
package com.syvolin.car.camera.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.common.collect.ImmutableList;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.event.LoadMediaFileEvent;
import com.syvolin.car.camera.event.VideoEditEvent;
import com.syvolin.car.camera.fragment.LocalAlbumFragment;
import com.syvolin.car.camera.model.BitmapCache;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.utils.AbstractSubscription;
import com.syvolin.car.camera.utils.DeviceUtil;
import com.syvolin.car.camera.utils.DownloadUtil;
import com.syvolin.car.camera.utils.FFmpegJni;
import com.syvolin.car.camera.utils.MediaInfoUtil;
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
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.carcamerabase.utils.UmengStatistic;
import com.syvolin.carcamerabase.view.PullToCloseLayout;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;
import com.syvolin.snssdk.event.UploadTaskEvent;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.utils.SnsRouter;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import dalvorio.tv.libffmpeg.ObservableDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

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
 * The activity is its own listener for the cut slider, the pull-to-close layout, the album back
 * press and the voice checkbox, so those callbacks read and write this activity's fields directly.
 */
public class YiPlayerForPublishActivity extends BaseToolbarActivity implements
        VideoCutView.OnSlidChangeListener, PullToCloseLayout.PullStateChangedListener,
        LocalAlbumViewActivity.OnBackPressListener, CompoundButton.OnCheckedChangeListener {

    private static final String MEDIA_INFO = "MEDIA_INFO";
    @BindView(R.id.app_video_loading)
    ProgressBar loadingPB;
    @BindView(R.id.video_play)
    ImageView mPlayBtn;
    @BindView(R.id.app_video_currentTime)
    TextView tvVideoCurrentTime;
    @BindView(R.id.app_video_endTime)
    TextView tvVideoEndTime;
    //增加视频裁剪
    @BindView(R.id.tvStartTime)
    TextView tvStartTime;
    @BindView(R.id.tvSelectedVideoDuration)
    TextView tvSelectedVideoDuration;
    @BindView(R.id.tvEndTime)
    TextView tvEndTime;
    @BindView(R.id.viewSegments)
    VideoCutView viewSegments;
    @BindView(R.id.rlSeekBar)
    RelativeLayout rlSeekBar;
    @BindView(R.id.cbVoice)
    CheckBox cbVoice;
    @BindView(R.id.rlClipBar)
    RelativeLayout rlClipBar;
    @BindView(R.id.ivRight)
    ImageView ivSaveBtn;
    @BindView(R.id.ivVideoResolution)
    ImageView ivVideoResolution;

    @BindView(R.id.pullToCloseLayout)
    PullToCloseLayout pullToCloseLayout;
    @BindView(R.id.ivVdThumb)
    ImageView ivVdThumb;
    @BindView(R.id.video_view)
    IjkVideoView mVideoView;
    @BindView(R.id.llScaleContainer)
    LinearLayout llScaleContainer;
    @BindView(R.id.app_video_box)
    RelativeLayout flVideo;
    @BindView(R.id.app_video_seekBar)
    SeekBar videoSeekBar;

    /**
     * Supplies the Observables for video size, strip length, slider time ranges and time label
     * text; the subscriptions are made from this activity.
     */
    private VideoClipControl videoClipControl = new VideoClipControl();
    /**
     * Fade-in animator for the slider and time labels; created in checkIfShowSegments and
     * cancelled in onDestroy.
     */
    private ValueAnimator slideAnimator;
    /**
     * Full video length in seconds from getVideoOriginSize. It is multiplied by 1000 wherever it
     * meets player positions in milliseconds.
     */
    private float videoDuration;
    private CameraYiPlayer mYiPlayer;
    private VideoConfiguration videoConfiguration;
    private boolean thumbListLoaded;
    /**
     * Set when the thumbnail stream is unsubscribed. The decoding loop checks it between frames,
     * and it decides whether the loop itself still releases the decoder and resampler.
     */
    private boolean cancelled;
    /**
     * Forces loadThumbList to build a new adapter on its next non-empty list, and is cleared once
     * it does.
     */
    private boolean isNeedRepeat;    //当前缩率图列表是否需要复用
    private Observable<Bitmap> thumbnail;
    /**
     * inSize is the decoded frame size. outSize is that size, turned a quarter when rotation is
     * odd, then fitted to the strip height.
     */
    private Size inSize;
    private Size outSize;
    /**
     * Number of thumbnails to decode, and the length every emitted list is padded to; set to 10
     * once the decoder prepares.
     */
    private int count;
    /**
     * Rotation in quarter turns, from 0 to 3.
     */
    private int rotation;
    /**
     * Pixel length of the whole thumbnail strip as emitted by getAllVideoSnippetCoordinateLength;
     * play progress and slider positions are scaled against it.
     */
    private Float allVideoSnippetCoordinateLength;
    /**
     * Current selection: startTime and duration in seconds, plus the slider's start x, width and
     * drag type.
     */
    private VESelectedInfo selectedInfo = new VESelectedInfo();
    private boolean isDelOrigin;//是否删除源文件
    private String newFileName;//切分保存的文件名
    private VideoClipNewAdapter adapter;
    private boolean isRangeUpdated;
    /**
     * These defaults give a 16:9 ratio for the first layout, before the player reports the real
     * size.
     */
    private int mVideoHeight = 9;
    private int mVideoWidth = 16;
    private FileInfo mFileInfo;
    private String mMediaPath;
    private String fileName;

    //video cut
    private boolean isSeekRefresh;
    private FFmpegJni ffmpeg;
    private FFmpegJni.ProgressCallback callback;
    private MDProgressDialog mdProgressDialog;
    private boolean isFull = true;
    private boolean isEditMode;//编辑模式不处理播放事件
    /**
     * Play position in milliseconds where range playback resumes. It is set to the selection start
     * on each range change and to the paused position on pause.
     */
    private int currentPlayProgress;
    private MoveCriticalInfo mMoveCriticalInfo;
    /**
     * CamPlayFullEvent is posted from the tap handler and from showOrHideToolbar only while this
     * equals portrait.
     */
    private int orientationConfig = Configuration.ORIENTATION_PORTRAIT;
    private int lastseekpoint;
    private boolean isUserVisible = false;
    private boolean isPageSelectEvent = false;
    /**
     * Set when the source is wider than 640 pixels.
     */
    private boolean isNeedTransform = false;//是否需要转码
    /**
     * When true, the next doSwitchChange result is applied without animation and the flag is
     * cleared.
     */
    private boolean isInitSwitchType;
    private ClipVideoSaveBottomSheet clipVideoSaveBottomSheet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.makeStatusBarTransparent(this);
        // Registered with both EventBus and BusUtil; onDestroy unregisters both.
        EventBus.getDefault().register(this);
        setContentView(R.layout.fragment_yi_player_for_publish);
        ButterKnife.bind(this);
        BusUtil.register(this);
        toolbar.setBackgroundColor(Color.BLACK);
        toolbar.setNavigationIcon(R.drawable.ic_album_close);
        showRightIcon(R.drawable.ic_clip_save);
        setTitle(getString(R.string.edit));
        // A FileInfo extra carries path and name directly. Otherwise the video arrives as a shared
        // EXTRA_STREAM Uri, and its metadata is read from the resolved file path.
        mFileInfo = getIntent().getParcelableExtra("fileInfo");
        if (mFileInfo != null) {
            mMediaPath = mFileInfo.filePath;
            fileName = mFileInfo.fileName;
        } else {
            if (getIntent().getType().contains("video")) {

            }
            Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
            mMediaPath = getRealPathFromURI(uri);
            mFileInfo = MediaInfoUtil.getVideoMediaInfo(this, mMediaPath);
            fileName = mFileInfo.fileName;
        }
        // Clips shorter than 5 * 1000 in FileInfo's duration units are not offered for trimming.
        // The original goes straight to the share page, and nothing below is created, including
        // the player, FFmpeg and the dialog.
        if (mFileInfo.duration < 5 * 1000) {
            //跳转到share页面
            Intent intent = new Intent("action.PAGE_SHARE");
            intent.putExtra("local_media_info", getMediaInfo(mFileInfo.filePath, 1));
            SnsRouter.with(this).startActivity(intent);
            finish();
        } else {
            // The player, the FFmpeg object and the progress dialog exist only on this branch,
            // which is why the lifecycle methods check them for null.
            mYiPlayer = new CameraYiPlayer(this, 2, 3);
            mYiPlayer.show(Integer.MAX_VALUE);
            mYiPlayer.setUsingMediaCodec(true);
            mYiPlayer.setEnableDetachedSurfaceTextureView(true);
            ffmpeg = new FFmpegJni();
            callback = new FFmpegJni.ProgressCallback() {

                int progress;
                private long startTime;

                @Override
                public void onProcessTime(final int time) {
                    L.d("onProcessTime time=" + time);
                    // startTime is taken on the first progress report and cleared at the end, so
                    // each cut is timed from its own first report.
                    if (startTime == 0) startTime = System.currentTimeMillis();
                    // Scales the reported time against the selection length. time / (duration *
                    // 10) equals time * 100 / (duration * 1000), so with a 20-second selection a
                    // time of 10000 gives 50.
                    progress = (int) (time / (selectedInfo.duration * 10));
                    // The dialog text is changed on the UI thread through runOnUiThread.
                    runOnUiThread(() -> mdProgressDialog.setContent(getString(R.string
                            .video_clip_progress, progress)));
                }

                @Override
                public void onProcessEnd() {
                    //统计视频保存时长
                    long endTime = System.currentTimeMillis();
                    // Whole seconds from the first progress report to the end, sent with a success
                    // result as a statistics event.
                    long duration = (endTime - startTime) / 1000;
                    startTime = 0;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("result", "success");
                    map.put("duration", String.valueOf(duration));
                    UmengStatistic.onUMengCalculateEvent(YiPlayerForPublishActivity.this, "VideoClipLocal_v2", map);
                    //操作完成关闭编辑界面
                    runOnUiThread(() -> {
                        finishEdit();
                        //剪辑完删除原文件以及MediaProvider中对应条目
                        if (isDelOrigin) {
                            File f = new File(mMediaPath);
                            if (f.exists()) f.delete();
                            galleryAddMedia(mMediaPath);
                        }
                        //新文件添加到MediaProvider
                        galleryAddMedia(newFileName);
                        //跳转到share页面
                        Intent intent = new Intent("action.PAGE_SHARE");
                        intent.putExtra("local_media_info", getMediaInfo(newFileName, 1));
                        SnsRouter.with(YiPlayerForPublishActivity.this).startActivity(intent);
                        mdProgressDialog.dismiss();
                    });
                }
            };

            // The dialog is not cancelable, so it stays up while the cut runs until the end
            // callback dismisses it.
            mdProgressDialog = new MDProgressDialog(this, false);
            mdProgressDialog.setCancelable(false);
            // The checkbox state is read directly when the cut starts; onCheckedChanged itself
            // does nothing.
            cbVoice.setOnCheckedChangeListener(this);
            init();
        }
    }

    /**
     * Maps the caller's media type code to LocalMediaInfo.type: 1 becomes 0 and 2 becomes 1, and
     * any other code leaves type at its default. Every caller here passes 1.
     */
    private LocalMediaInfo getMediaInfo(String path, int mediaType) {
        LocalMediaInfo info = new LocalMediaInfo();
        info.filePath = path;
        if (mediaType == 1) {
            info.type = 0;
        } else if (mediaType == 2) {
            info.type = 1;
        }
        return info;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pausing also brings the cover image back over the player.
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
        // Resets the seek bar to 0 and stops the player. Nothing here restarts it; playback
        // resumes only through the play button.
        if (mYiPlayer != null) {
            videoSeekBar.setProgress(0);
            mYiPlayer.stop();
        }
    }

    /**
     * Wires the player callbacks, sets up the shared-element cover, builds the default
     * VideoConfiguration, lays out a 16:9 surface and then enters edit mode through initThumbList.
     * It is called once from onCreate, after the player exists.
     */
    private void init() {
        mYiPlayer.setFullScreenOnly(false);
        enablePullClose();
        mPlayBtn.setVisibility(View.VISIBLE);
        // In edit mode the button plays only the selected range. Otherwise it toggles normal
        // playback, first hiding the cover on devices where DeviceUtil asks for it.
        mPlayBtn.setOnClickListener(v -> {
            if (isEditMode) {
                editModeUpdatePausePlay();
            } else {
                if (DeviceUtil.needShowPicOnPlayPause() && ivVdThumb.getVisibility() == View.VISIBLE) {
                    ivVdThumb.setVisibility(View.GONE);
                }
                updatePausePlay();
                if (orientationConfig == Configuration.ORIENTATION_PORTRAIT) {
                    BusUtil.postEvent(new CamPlayFullEvent(isFull));
                }
            }
        });

        // On completion the UI returns to its start state: play icon, progress 0, time 00:00 and
        // the cover shown.
        mYiPlayer.onComplete(() -> {
            mPlayBtn.setVisibility(View.VISIBLE);
            mPlayBtn.setImageResource(R.mipmap.ic_play_p);
            videoSeekBar.setProgress(0);
            tvVideoCurrentTime.setText(generateTime(0));
            ivVdThumb.setVisibility(View.VISIBLE);
        });

        mYiPlayer.show(Integer.MAX_VALUE);
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                // Returns false for every code. Only rendering start, buffering start and
                // buffering end change the UI.
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://视频准备渲染
                        if (isUserVisible) statusPlay();
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START://开始缓冲中
                        if (isUserVisible && !isPageSelectEvent) mPlayBtn.setVisibility(View.GONE);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲结束
                        statusPlay();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mYiPlayer.onError((what, extra) -> {
            enablePullClose();
        });

        //方向自适应播放器
        mYiPlayer.setOnVideoSizeChangedListener((iMediaPlayer, width, height, sarNum, sarDen) -> {
            // The real dimensions replace the 16:9 defaults, and the surface is resized to screen
            // width with a matching height.
            mVideoHeight = iMediaPlayer.getVideoHeight();
            mVideoWidth = iMediaPlayer.getVideoWidth();
            layoutPortrait(mVideoWidth, mVideoHeight);
        });

        ivVdThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideToolbar();
            }
        });

        mYiPlayer.setSimpleOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                showOrHideToolbar();
                return true;
            }
        });
        // The transition name is built from the file name. The postponed enter transition resumes
        // on the cover's first pre-draw, and the listener removes itself first so this happens
        // once.
        String transitionName = String.format("%s.share.element", fileName);
        ViewCompat.setTransitionName(ivVdThumb, transitionName);
        ivVdThumb.setImageBitmap(BitmapCache.getCacheLocalTransitionBitmap());
        ivVdThumb.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ivVdThumb.getViewTreeObserver().removeOnPreDrawListener(this);
                        ActivityCompat.startPostponedEnterTransition(YiPlayerForPublishActivity.this);
                        return true;
                    }
                });

        pullToCloseLayout.addPullStateChangedListener(this);
        // Playback starts on its own only when not editing and while the page is visible; play is
        // toggled 250 ms after the seek bar is shown.
        mVideoView.setOnPreparedListener(mediaPlayer -> {
            if (!isEditMode && isUserVisible) {
                L.d("======>setOnPreparedListener");
                showOrHideRlSeekBar(true);
                isFull = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updatePausePlay();
                    }
                }, 250);
            }

        });
        viewSegments.setOnSlidChangeListener(this);
        // A default clip starting at 0 with duration 0; the real duration is written in
        // initThumbList once known. isDefaultClip being true is what makes initThumbList choose
        // initSliderDefaultSelectedRange.
        videoConfiguration = new VideoConfiguration.Builder()
                .setIsDefaultClip(true)
                .setPath(mMediaPath)
                .setSpeed(1.0f)
                .setRatio(1.7777778f)
                .setStartTime(0)
                .setDuration(0)
                .setIsDefaultClip(true)
                .build();
        showOrHideSeekBar(false);
        setVideoPath(mMediaPath);
        llScaleContainer.setVisibility(View.GONE);
        mVideoView.setEnableScale(false);
        int surfaceWidth = ScreenUtil.screenWidth;
        // Uses the 16:9 field defaults: a screen width of 1080 gives 1080 / 16 * 9 = 607.5,
        // truncated to 607, until the player reports the real size.
        int surfaceHeight = (int) (1.0 * surfaceWidth / mVideoWidth * mVideoHeight);
        layoutPortrait(surfaceWidth, surfaceHeight);
        initThumbList();
    }

    /**
     * Each tap flips isFull. Outside edit mode, full mode hides the seek bar, and also the play
     * button while playing; leaving full mode shows both, and in portrait CamPlayFullEvent is
     * posted. In edit mode only the play button follows isFull.
     */
    private void showOrHideToolbar() {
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
            if (orientationConfig == Configuration.ORIENTATION_PORTRAIT)
                BusUtil.postEvent(new CamPlayFullEvent(isFull));
        } else {
            if (isFull) {
                mPlayBtn.setVisibility(View.GONE);
            } else {
                mPlayBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The cover is hidden 300 ms after rendering starts or buffering ends, and pull-close is
     * re-enabled at the same moment. If the cover is already gone, nothing is scheduled.
     */
    private void statusPlay() {
        mYiPlayer.show(Integer.MAX_VALUE);
        if (ivVdThumb.getVisibility() != View.GONE) {
            new Handler().postDelayed(() -> {
                        ivVdThumb.setVisibility(View.GONE);
                        enablePullClose();
                    }
                    , 300);

        }
    }

    private void disablePullClose() {
        pullToCloseLayout.setPullEnable(false);
    }

    private void enablePullClose() {
        // Pull-to-close is turned on only in portrait; in landscape the current setting is left as
        // it is.
        if (mYiPlayer.isPortrait()) {
            pullToCloseLayout.setPullEnable(true);
        }
    }

    /**
     * Toggles according to the player's current state, so callers need not know it. Outside edit
     * mode, CamPlayFullEvent is posted 200 ms later with isFull as playerStart or playerPause left
     * it.
     */
    private void updatePausePlay() {
        if (mYiPlayer.isPlaying()) {
            playerPause();
        } else {
            playerStart();
        }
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
        // Pausing always leaves isFull false, with the play icon visible.
        isFull = false;
        mPlayBtn.setImageResource(R.mipmap.ic_play_p);
        mPlayBtn.setVisibility(View.VISIBLE);
        mYiPlayer.pause();
    }

    private void playerStart() {
        // A player state of zero or below gets the path set again before start is called.
        if (mVideoView.getmCurrentState() <= 0)
            setVideoPath(mMediaPath);
        isFull = true;
        mPlayBtn.setImageResource(R.mipmap.ic_pause_p);
        mPlayBtn.setVisibility(View.GONE);
        mYiPlayer.start();
    }

    /**
     * Edit-mode playback uses pauseRange and playRange instead of pause and start, and resumes
     * from currentPlayProgress. A new ProgressListener is installed each time play begins.
     */
    private void editModeUpdatePausePlay() {
        if (mYiPlayer.isPlaying()) {
            mPlayBtn.setImageResource(R.mipmap.ic_play_p);
            mPlayBtn.setVisibility(View.VISIBLE);
            mYiPlayer.pauseRange();
        } else {
            mPlayBtn.setImageResource(R.mipmap.ic_pause_p);
            mPlayBtn.setVisibility(View.GONE);
            mYiPlayer.setProgressListener(new CameraYiPlayer.ProgressListener() {
                @Override
                public void play(int progress) {
                    if (viewSegments != null) {
                        viewSegments.notifyPlayActionStart();
                    }
                    // Progress before the selection start is clamped to it, then mapped to a strip
                    // x. Start 15 s, progress 18000, strip length 1200 and a 60 s video give
                    // (18000 - 15000) * 1200 / 60000 = 60.
                    progress = progress < selectedInfo.startTime * 1000 ? (int) (selectedInfo.startTime * 1000) : progress;
                    float cX = (int) (progress - selectedInfo.startTime * 1000) * allVideoSnippetCoordinateLength / (videoDuration * 1000);
                    if (viewSegments != null) {
                        viewSegments.startPlayAction((int) (cX));
                    }
                    mPlayBtn.setImageResource(R.mipmap.ic_pause_p);
                }

                @Override
                public void pause(int progress) {
                    // Keeping the pause position lets the next play resume there instead of at the
                    // selection start.
                    currentPlayProgress = progress;
                    mPlayBtn.setImageResource(R.mipmap.ic_play_p);
                }

                @Override
                public void completion() {
                    viewSegments.notifyPlayActionOver();
                    mPlayBtn.setImageResource(R.mipmap.ic_play_p);
                    mPlayBtn.setVisibility(View.VISIBLE);
                }
            });
            mYiPlayer.playRange(currentPlayProgress);
        }
    }

    private boolean checkFileStatus() {
        // True when a file with this name exists at the path given by
        // DownloadUtil.getDownloadMediaPath.
        File file = new File(DownloadUtil.getDownloadMediaPath(fileName));
        return file.exists();
    }

    private void setVideoPath(String mMediaPath) {
        mYiPlayer.setUrl(mMediaPath);
    }


    /**
     * The argument is inverted: true hides the bar and false shows it.
     */
    public void showOrHideSeekBar(boolean isHide) {
        showOrHideRlSeekBar(!isHide);
    }


    @Override
    public void onDestroy() {
        // Releases in this order: dialog, FFmpeg stream and callback, fade animator, player,
        // thumbnail adapter, then both bus registrations. The null checks matter because the
        // short-clip path finishes before the player, FFmpeg, dialog and adapter are created.
        if (mdProgressDialog != null) {
            mdProgressDialog.dismiss();
        }
        if (ffmpeg != null) {
            ffmpeg.stopDownloadStream();
            ffmpeg.removeProcessCallBack();
        }

        if (slideAnimator != null) {
            slideAnimator.cancel();
        }

        if (mYiPlayer != null) {
            mYiPlayer.onDestroy();
        }

        if (adapter != null) {
            adapter.release();
        }

        BusUtil.unregister(this);
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    private void layoutPortrait(int width, int height) {
        mYiPlayer.show(Integer.MAX_VALUE);
        // Sizes the surface to full screen width with a height that keeps width:height. For
        // example, a 1080 screen and a 1920x1080 video give 1080 x 607.
        int surfaceWidth = ScreenUtil.screenWidth;
        int surfaceHeight = (int) (1.0 * surfaceWidth / width * height);
        L.d("newConfig" + surfaceHeight + " : " + surfaceWidth);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
        mVideoView.setLayoutParams(params);
        mYiPlayer.setShowNavIcon(false);
        mYiPlayer.setPortrait(true);
    }

    //*************视频时间缩略图列表************//
    public void initThumbList() {
        // Runs only until loadThumbList sets thumbListLoaded, so repeat calls do nothing. It
        // enters edit mode, pauses any playback, locks pull-close and shows the clip bar views at
        // alpha 0, ready for the fade in checkIfShowSegments.
        if (!thumbListLoaded) {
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
            viewSegments.setSlideAlpha(0f);
            viewSegments.setSlideVisibility(true);
            tvStartTime.setAlpha(0f);
            tvStartTime.setVisibility(View.VISIBLE);
            tvEndTime.setAlpha(0f);
            tvEndTime.setVisibility(View.VISIBLE);
            tvSelectedVideoDuration.setAlpha(0f);
            tvSelectedVideoDuration.setVisibility(View.VISIBLE);
            ivSaveBtn.setVisibility(View.VISIBLE);
            // Video size and duration are fetched on an io thread and handled on the main thread.
            // The duration then drives the strip, the selection and the over-640-width flag.
            addSubscription(videoClipControl.getVideoOriginSize(this, videoConfiguration.getPath())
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
                            videoConfiguration.setDuration(videoDuration);
                            viewSegments.setListIsSlider(false);
                            loadThumbList(videoInfo.getDuration(), viewSegments.getLeftAndRightRange(), (int) viewSegments.getSliderListHight());
                            // A default clip gets the computed default range; otherwise the stored
                            // start and duration from videoConfiguration are passed on.
                            if (videoConfiguration.isDefaultClip()) {
                                initSliderDefaultSelectedRange(videoInfo.getDuration());
                            } else {
                                updateSliderSelectedRange(videoConfiguration.getStartTime(),
                                        videoConfiguration.getDuration(), videoInfo.getDuration());
                            }
                            if (videoInfo.getWidth() > 640) {
                                isNeedTransform = true;
                            }
                        }
                    }));
        }
    }


    /**
     * Builds the thumbnail strip. The strip length arrives first; then a single decoder run emits
     * frames that are resampled, gathered into a growing list, padded to count and pushed into the
     * adapter on the main thread. thumbListLoaded is set at once, so initThumbList starts this
     * only once.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void loadThumbList(float videoDuration, int[] ranges, int listHeight) {
        cancelled = false;
        thumbListLoaded = true;
        Subscription getSnippetSub = videoClipControl.getAllVideoSnippetCoordinateLength(this, videoDuration, ranges)
                .flatMap(new Func1<Float, Observable<Bitmap>>() {
                    @Override
                    public Observable<Bitmap> call(Float aFloat) {
                        // Stored for the adapter and for the mapping from play progress to strip
                        // x.
                        allVideoSnippetCoordinateLength = aFloat;
                        final PublishSubject<Bitmap> subject = PublishSubject.create();
                        final ObservableDecoder decoder = new ObservableDecoder(subject);
                        decoder.setData(mMediaPath);
                        // Geometry and count are set only when the decoder prepares and reports
                        // itself valid.
                        if (decoder.prepare(false, false) && decoder.isValid()) {
                            // Normalises to quarter turns from 0 to 3: 270 degrees gives (4 + 3) %
                            // 4 = 3 and -90 gives (4 - 1) % 4 = 3. Odd values swap width and
                            // height before fitting the strip height.
                            rotation = (4 + (int) Math.round(decoder.getRotation() / 90.0)) % 4;
                            inSize = new Size(decoder.getWidth(), decoder.getHeight());
                            outSize =
                                    (rotation % 2) == 0
                                            ? inSize.fitHeight(listHeight)
                                            : inSize.rotate90().fitHeight(listHeight);
                            count = 10;
                        }
                        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
                            @Override
                            public void call(Subscriber<? super Bitmap> subscriber) {
                                // Frames sent to subject are resampled to outSize and passed
                                // through the BehaviorSubject relay to this subscriber. Both
                                // subscriptions are added to subscriber, so unsubscribing tears
                                // them down.
                                VEResampler resampler = new VEResampler(YiPlayerForPublishActivity.this, inSize, outSize, rotation);
                                BehaviorSubject<Bitmap> relay = BehaviorSubject.create();
                                subscriber.add(subject.map(resampler.resample).subscribe(relay));
                                relay.subscribe(subscriber);
                                // On unsubscribe, the loop is told to stop, and the decoder and
                                // resampler are released here.
                                subscriber.add(
                                        new AbstractSubscription() {
                                            @Override
                                            public void onUnsubscribe() {
                                                cancelled = true;
                                                decoder.release();
                                                resampler.release();
                                            }
                                        });

                                // Frames are taken at evenly spaced times. With 10 frames over
                                // 60,000,000 µs they fall at 0, 6,000,000, 12,000,000 and so on;
                                // the first frame uses renderNextFrame instead of a seek.
                                long skipUS = decoder.getDurationUS() / count;
                                for (int i = 0; i < count && !cancelled; i++) {
                                    Log.e("testdecode", "count=" + count + "    cancelled=" + cancelled + "   thread=" + Thread.currentThread().getName());
                                    if (i == 0) {
                                        decoder.renderNextFrame(0);
                                    } else {
                                        decoder.seekToTimeUs(i * skipUS, true);
                                    }
                                }
                                Log.e("testdecode", "finish     cancelled=" + cancelled);
                                // When cancelled, onUnsubscribe has already released both objects,
                                // so they are released here only after a normal finish.
                                if (!cancelled) {
                                    decoder.release();
                                    resampler.release();
                                }
                                subscriber.onCompleted();
                            }
                        });
                    }
                })
                .scan(
                        ImmutableList.<Bitmap>of(),
                        new Func2<ImmutableList<Bitmap>, Bitmap, ImmutableList<Bitmap>>() {
                            // Each frame yields a new immutable list of all frames so far. scan
                            // also emits the empty seed first, which the final subscriber skips
                            // because its size is 0.
                            @Override
                            public ImmutableList<Bitmap> call(ImmutableList<Bitmap> bitmaps, Bitmap bitmap) {
                                ImmutableList.Builder<Bitmap> builder = ImmutableList.builder();
                                ImmutableList<Bitmap> bitmaps1 = builder
                                        .addAll(bitmaps)
                                        .add(bitmap)
                                        .build();
                                Log.e("czc", "bitmaps1.size=" + bitmaps1.size());
                                return bitmaps1;
                            }
                        })
                .map(
                        new Func1<ImmutableList<Bitmap>, ImmutableList<Bitmap>>() {
                            @Override
                            public ImmutableList<Bitmap> call(ImmutableList<Bitmap> ts) {
                                // Short lists are padded with the first bitmap up to count, so the
                                // strip is always full: 3 frames with count 10 become those 3 plus
                                // 7 copies of the first. Empty lists pass through unchanged.
                                if (!ts.isEmpty() && ts.size() < count) {
                                    ImmutableList.Builder builder = ImmutableList.builder();
                                    builder.addAll(ts);
                                    Object first = ts.get(0);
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
                .subscribe(
                        new Action1<ImmutableList<Bitmap>>() {
                            int notifyCount = 0;
                            boolean sawValidItems = false;
                            boolean isFresh = false;

                            @Override
                            public void call(ImmutableList<Bitmap> list) {
                                if (list.size() != 0) {
                                    // The adapter is built with outSize and the strip length only
                                    // when missing or when isNeedRepeat is set; later lists only
                                    // replace its data.
                                    if (adapter == null || isNeedRepeat) {
                                        adapter = new VideoClipNewAdapter(outSize, allVideoSnippetCoordinateLength, true);
                                        viewSegments.setAdapter(adapter);
                                        isNeedRepeat = false;
                                    }

                                    adapter.setData(list);
                                    // Data changes are announced only after the adapter has
                                    // reported an animation end, which also starts the fade-in of
                                    // the slider and labels.
                                    adapter.setListener(new VideoClipNewAdapter.OnAnimateListener() {
                                        @Override
                                        public void onAnimteEnd() {
                                            isFresh = true;
                                            checkIfShowSegments();
                                        }
                                    });
                                    try {
                                        if (isFresh)
                                            adapter.notifyDataSetChanged();
                                        sawValidItems = adapter.getItemCount() > 0;
                                    } finally {
                                        notifyCount++;
                                    }
                                }
                            }
                        },
                        throwable -> ThrowableExtension.printStackTrace(throwable));
        addSubscription(getSnippetSub);
    }

    private void checkIfShowSegments() {
        // Fades the slider, the selected-duration label and both time labels from 0 to 1 over 500
        // ms. Both end and cancel force alpha 1, so a stopped fade never leaves them partly
        // transparent.
        slideAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                viewSegments.setSlideAlpha((float) animation.getAnimatedValue() * 1.0f);
                tvEndTime.setAlpha((float) animation.getAnimatedValue() * 1.0f);
                tvSelectedVideoDuration.setAlpha((float) animation.getAnimatedValue() * 1.0f);
                tvStartTime.setAlpha((float) animation.getAnimatedValue() * 1.0f);
            }
        });
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewSegments.setSlideAlpha(1.0f);
                tvEndTime.setAlpha(1.0f);
                tvSelectedVideoDuration.setAlpha(1.0f);
                tvStartTime.setAlpha(1.0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                viewSegments.setSlideAlpha(1.0f);
                tvEndTime.setAlpha(1.0f);
                tvSelectedVideoDuration.setAlpha(1.0f);
                tvStartTime.setAlpha(1.0f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slideAnimator.setDuration(500);
        slideAnimator.start();
    }

    /**
     * Picks the first selection in seconds. Up to 20 s it is a centred 5 s window (12 s gives
     * start 3.5, duration 5). Above that it starts at a quarter and takes half rounded up, capped
     * at 20: 30 s gives 7.5 and 15, and 60 s gives 15 and 20.
     */
    private void initSliderDefaultSelectedRange(float allTime) {
        L.d("allTime======>" + allTime);
        float startTime;
        float duration;
        if (allTime <= 20) {
            startTime = (allTime - 5) / 2f;
            duration = 5;
        } else {
            startTime = allTime / 4f;
            duration = new BigDecimal(allTime / 2f).setScale(0, RoundingMode.CEILING).floatValue();
            if (duration > 20) {
                duration = 20;
            }
        }
        updateSliderSelectedRange(startTime, duration, allTime);
    }

    //1.更新左右两边选中区域大小
    //2.更新信息栏耗时时间
    public void updateSliderSelectedRange(float startTime, float duration, float allTime) {
        // Converts seconds to slider pixels, with 5 s as the minimum selection and 20 s (or the
        // whole width for videos up to 20 s) as the maximum. With width 1000 and 60 s, min is
        // 83.33 and max 333.33; start 15 and duration 20 give left 250 and right 583, passed on as
        // 250 and 1000 - 583 = 417.
        L.d("updateSliderSelectedRange======>    startTime=" + startTime + "   duration=" + duration + "   allTime=" + allTime);
        float sliderWidth = viewSegments.getSliderListWidth();
        float minInterval = new BigDecimal(5 * sliderWidth / allTime).setScale(2, RoundingMode.HALF_UP).floatValue();
        float maxInterval = allTime <= 20 ? sliderWidth : new BigDecimal(20 * sliderWidth / allTime).setScale(2, RoundingMode.HALF_UP).floatValue();
        int left = (int) (sliderWidth * startTime / allTime);
        int right = (int) ((startTime + duration) * sliderWidth / allTime);

        viewSegments.setSliderSelectedX(left, (int) (sliderWidth - right));
        viewSegments.setMinInterval(minInterval);
        viewSegments.setMaxInterval(maxInterval);
        selectedInfo.startTime = startTime;
        selectedInfo.duration = duration;
        L.d("updateSliderSelectedRange duration = " + duration);
        // The label shows the duration rounded half up to whole seconds.
        tvSelectedVideoDuration.setText(String.format(getResources().getString(R.string.secondFormat), new BigDecimal(duration).setScale(0, RoundingMode.HALF_UP).toString()));
        // The play range, the resume point and a paused preview seek all move to the new start.
        refreshPlayRange(startTime, startTime + duration);
        currentPlayProgress = (int) (selectedInfo.startTime * 1000);
        isRangeUpdated = true;
        seekAndRefreshTargetFrame(currentPlayProgress);
    }

    private void seekAndRefreshTargetFrame(int frameUs) {
        // Seeks only after a range has been set and while paused, storing the target in
        // lastseekpoint and raising isSeekRefresh; while playing, the seek is skipped. The caller
        // passes currentPlayProgress in milliseconds.
        if (isRangeUpdated) {
            if (!mYiPlayer.isPlaying()) {
                isSeekRefresh = true;
                lastseekpoint = frameUs;
                mYiPlayer.seekTo(frameUs, false);
            }
        }
        L.d("seekAndRefreshTargetFrame11   frameUs=" + frameUs + "   isRangeUpdated=" + isRangeUpdated);
    }

    private void doSwitchChange(final VideoInfo originVideoSize) {
        // Computes the new preview geometry on a computation thread from the origin size. On the
        // main thread it stores the move limits, then either applies them at once (first result
        // after isInitSwitchType) or animates to them. Errors are dropped.
        final Subscription switchChangeSubscription = videoClipControl.getNewRectInfoBySwitchChange(this)
                .map(videoClipControl.getVideoChangeSize(originVideoSize))
                .map(videoClipControl.getVideoMoveCriticalValue())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(moveCriticalInfo -> {
                            mMoveCriticalInfo = moveCriticalInfo;
                            //直接更新与"动画"更新布局数值准备
                            ViewLocationInfo viewLocationInfo = videoClipControl.getViewLocationInfo(moveCriticalInfo);
                            //更新预览区域宽高，拖拽区域矫正，播放器左右上下边距矫正
                            FrameLayout.LayoutParams playerParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
                            RelativeLayout.LayoutParams previewRectParam = (RelativeLayout.LayoutParams) flVideo.getLayoutParams();
                            if (isInitSwitchType) {
                                isInitSwitchType = false;
                                //设置默认播放大小区域
                                setDefaultPreview(viewLocationInfo, playerParams, previewRectParam);
                            } else {
                                //动画更新布局大小
                                animationAndUpdatePlayerAndPreview(viewLocationInfo, playerParams, previewRectParam);
                            }

                        },
                        throwable -> {
                        });
        addSubscription(switchChangeSubscription);
    }

    public void refreshPlayRange(float startTime, float endTime) {
        L.d("timeRange.getStartTime()=" + startTime + "     timeRange.getEndTime()=" + endTime);
        // Seconds become truncated whole milliseconds for the player, so 3.5 to 8.5 gives 3500 to
        // 8500; the labels get the same bounds as text.
        mYiPlayer.setPlayTimeRange((int) (startTime * 1000), (int) (endTime * 1000));
        tvStartTime.setText(videoClipControl.getVideoTrimTimeMillis(0, startTime));
        tvEndTime.setText(videoClipControl.getVideoTrimTimeMillis(0, endTime));
    }

    /**
     * 只处理默认显示布局，不需要动画效果
     */
    private void setDefaultPreview(ViewLocationInfo viewLocationInfo, FrameLayout.LayoutParams playerParams, RelativeLayout.LayoutParams previewRectParam) {
        // The frame size is applied directly. A default clip takes the computed margins. Otherwise
        // margins come from the stored rect scaled by the video ratio, with right and bottom
        // negative: width 1400, rect.right 800 and ratio 1.5 give -(1400 - 1200) = -200.
        // mMoveCriticalInfo must already be set, which doSwitchChange does before calling here.
        previewRectParam.width = (int) viewLocationInfo.targetRectInfo.getWidth();
        previewRectParam.height = (int) viewLocationInfo.targetRectInfo.getHeight();
        flVideo.setLayoutParams(previewRectParam);
        //初始首次设置播放器布局边距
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
     * 刷新播放大小布局
     *
     * @param viewLocationInfo 目标位置信息
     * @param playerParams     播放器布局信息
     * @param previewRectParam 播放框布局信息
     */
    private void animationAndUpdatePlayerAndPreview(ViewLocationInfo viewLocationInfo, FrameLayout.LayoutParams playerParams, RelativeLayout.LayoutParams previewRectParam) {
        //更新预览区域宽高，拖拽区域矫正，播放器左右上下边距矫正
        ValueAnimator heightAni = ValueAnimator.ofInt(flVideo.getMeasuredHeight(), (int) viewLocationInfo.targetRectInfo.getHeight());
        // Height starts from the frame's measured height, and each margin starts from the current
        // params value.
        ValueAnimator leftAni = ValueAnimator.ofInt(playerParams.leftMargin, viewLocationInfo.getLeft());
        ValueAnimator topAni = ValueAnimator.ofInt(playerParams.topMargin, viewLocationInfo.getTop());
        ValueAnimator rightAni = ValueAnimator.ofInt(playerParams.rightMargin, viewLocationInfo.getRight());
        ValueAnimator bottomAni = ValueAnimator.ofInt(playerParams.bottomMargin, viewLocationInfo.getBottom());
        heightAni.addUpdateListener(animation -> {
            int pHeight = (int) animation.getAnimatedValue();
            previewRectParam.height = pHeight;
            flVideo.requestLayout();
        });
        leftAni.addUpdateListener(animation -> {
            int pLeft = (int) animation.getAnimatedValue();
            playerParams.leftMargin = pLeft;
            mVideoView.requestLayout();
        });
        topAni.addUpdateListener(animation -> {
            int pTop = (int) animation.getAnimatedValue();
            playerParams.topMargin = pTop;
            mVideoView.requestLayout();
        });
        rightAni.addUpdateListener(animation -> {
            int pRight = (int) animation.getAnimatedValue();
            playerParams.rightMargin = pRight;
            mVideoView.requestLayout();
        });
        bottomAni.addUpdateListener(animation -> {
            int pBottom = (int) animation.getAnimatedValue();
            playerParams.bottomMargin = pBottom;
            mVideoView.requestLayout();
        });
        // All five animate together for 300 ms with a linear interpolator. Each step writes the
        // shared params object and requests layout, and the player view is enabled when the set
        // ends.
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
     * Turns slider pixels into a TimeRange and applies it on the main thread. The duration is
     * rounded up to whole seconds and the end recomputed from it: start 3.2 and end 8.7 give
     * duration 6, end 9.2 and a resume point of 3200 ms. Drag types 100 and 102 preview the start
     * frame; any other type previews the end.
     */
    private void doSliderScroller(final int listX, final VESelectedInfo info, float allTime, float allLength) {
        videoClipControl.getSlierSelectedTimeRange(listX,
                info.startX, info.width, allTime, allLength)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TimeRange>() {
                    @Override
                    public void call(final TimeRange timeRange) {
                        selectedInfo.startTime = timeRange.getStartTime();
                        selectedInfo.duration = new BigDecimal(timeRange.getEndTime() - timeRange.getStartTime()).setScale(0, RoundingMode.CEILING).floatValue();
                        currentPlayProgress = new BigDecimal(timeRange.getStartTime() * 1000).setScale(0, RoundingMode.CEILING).intValue();
                        float endTime = (timeRange.getStartTime() + selectedInfo.duration);
                        Log.e("czc", "timeRange.getStartTime()=" + timeRange.getStartTime() + "     timeRange.getEndTime()=" + endTime + "    info.type=" + info.type);
                        refreshPlayRange(timeRange.getStartTime(), endTime);
                        if (100 == info.type || 102 == info.type) {
                            mYiPlayer.seekTo(currentPlayProgress, false);
                        } else {
                            mYiPlayer.seekTo((int) ((endTime * 1000)), false);
                        }
                        // The label uses the int of the duration, which is already a whole number
                        // here.
                        tvSelectedVideoDuration.setText(String.format(getResources().getString(R.string.secondFormat), String.valueOf((int) selectedInfo.duration)));
                    }
                });
    }


    /*
     MENU HANDLE
    */

    @OnClick(R.id.ivRight)
    public void onSaveBtnClick() {
        // Both values are in seconds. When the selection already spans the whole video, the
        // original is shared without cutting.
        if (videoDuration <= selectedInfo.duration) {
            //当视频长度小于等于选择长度时 直接跳转到share界面
            Intent intent = new Intent("action.PAGE_SHARE");
            intent.putExtra("local_media_info", getMediaInfo(mMediaPath, 1));
            SnsRouter.with(this).startActivity(intent);
        } else {
            clipVideo();
        }
    }
    /**
     * start video cut
     */
    private void clipVideo() {
        // Builds the next numbered name beside the source, shows the dialog and starts the cut for
        // the selected start and duration; the last argument is true when the voice box is
        // unchecked. Progress and completion come back through callback.
        isDelOrigin = false;
        newFileName = getNewFileName(mMediaPath);
        mdProgressDialog.show();
        ffmpeg.setProcessCallBack(callback);
        ffmpeg.downloadStream(mMediaPath, newFileName, selectedInfo.startTime, selectedInfo.duration, 10, cbVoice.isChecked() ? false : true);
    }

    @Override
    public void onPrepare(final int startX, final int selectedWidth, int listWidth) {
        // Records the slider's start position and width before any drag.
        selectedInfo.setStartX(startX);
        selectedInfo.setWidth(selectedWidth);
    }

    @Override
    public void onSliderSlid(final int listX, final int sliderStartX, final int selectedWidth, int type, boolean isEnd) {
        // Drags on videos under 5 s leave the selection unchanged. Otherwise playback pauses, and
        // the new slider geometry is turned into a time range.
        if (videoDuration < 5) return;// 这种视频不支持剪辑
        mYiPlayer.pause();
        selectedInfo.setStartX(sliderStartX);
        selectedInfo.setWidth(selectedWidth);
        selectedInfo.setType(type);
        doSliderScroller(listX, selectedInfo, videoDuration, allVideoSnippetCoordinateLength);
    }

    @Override
    public void onListSlid(int startX, int listWidth) {
    }

    /**
     * Finds the highest numbered cut of this file in LocalAlbumFragment.videoItems and returns the
     * source folder plus base_(max+1) with the original suffix. VID_01.mp4, with VID_01_3.mp4 and
     * VID_01_2_a.mp4 present, gives VID_01_4.mp4; with none present, it gives VID_01_1.mp4.
     */
    private String getNewFileName(String oldFilePath) {
        int index = oldFilePath.lastIndexOf("/");
        String oldFileName = mMediaPath.substring(index + 1);
        int maxSequence = 0;
        for (FileInfo f : LocalAlbumFragment.videoItems) {
            // Only longer names starting with the base count. The sequence is read after base plus
            // one character up to the first dot, then cut at the next underscore. A matching name
            // without a dot after that point, or whose sequence part is not a number, is skipped.
            if (f.fileName.length() > oldFileName.length() && f.fileName.startsWith(oldFileName.substring(0, oldFileName.indexOf(".")))) {
                int ofnLen = oldFileName.substring(0, oldFileName.indexOf(".")).length();
                int dot = f.fileName.indexOf(".");
                if (dot < ofnLen + 1) continue;
                String seq = f.fileName.substring(ofnLen + 1, dot);
                String sequenceStr;
                int idx = seq.indexOf("_");
                if (idx == -1) {
                    sequenceStr = seq;
                } else {
                    sequenceStr = seq.substring(0, idx);
                }
                int sequence;
                try {
                    sequence = Integer.parseInt(sequenceStr);
                } catch (NumberFormatException e) {
                    continue;
                }
                maxSequence = sequence > maxSequence ? sequence : maxSequence;
            }
        }

        L.d("oldFilePath==>" + oldFilePath);

        // The base name ends at the first dot and the suffix starts at the last, so a.b.mp4
        // becomes a_1.mp4 when no numbered copies exist.
        String path = oldFilePath.substring(0, index + 1);
        String fn = oldFileName.substring(0, oldFileName.indexOf("."));
        String suffix = oldFileName.substring(oldFileName.lastIndexOf("."));

        L.d("path==>" + path);

        String newFileName = fn + "_" + (maxSequence + 1) + suffix;


        L.d("newFileName==>" + path + newFileName);
        return path + newFileName;
    }


    /**
     * 通知系统更新图库
     */
    private void galleryAddMedia(String fileName) {
        // Sends a media scanner broadcast for one file path; it is used for the new cut and for a
        // deleted original.
        File file = new File(fileName);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onPullStart() {
        // The seek bar is hidden during a pull. A cancelled pull shows it again only while the
        // player is playing, and a completed pull shows the cover image.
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
        ivVdThumb.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPullCancelAnimationComplete() {

    }

    @Override
    public void onBack() {
        // A back press shows the cover and detaches the FFmpeg progress callback.
        ivVdThumb.setVisibility(View.VISIBLE);
        ffmpeg.removeProcessCallBack();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    private String generateTime(long time) {
        // Formats milliseconds as mm:ss, adding hours only when non-zero: 65000 gives 01:05 and
        // 3725000 gives 01:02:05. Minutes wrap at 60 once hours appear.
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }


    /**
     * 编辑操作完成后关闭编辑模式
     */
    public void finishEdit() {
        // Acts only in edit mode. It marks the dialog as saved, posts the exit event at once, and
        // posts the new file name 500 ms later on the main thread handler.
        if (isEditMode) {
            mdProgressDialog.changeToSuccessState(R.string.file_save);
            //关闭编辑接收媒体列表滑动事件
            BusUtil.postEvent(new VideoEditEvent(VideoEditEvent.EXIT_EDIT, mMediaPath));
            UIUtils.getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //加载新保存的资源文件
                    BusUtil.postEvent(new LoadMediaFileEvent(newFileName));
                }
            }, 500);
        }
    }

    public void showOrHideRlSeekBar(boolean show) {
        //横屏时平移显示或隐藏，竖屏时直接切换可见性
        if (!mYiPlayer.isPortrait()) {
            if (show) {
                rlSeekBar.animate().translationY(0).start();
            } else {
                rlSeekBar.animate().translationY(rlSeekBar.getHeight()).start();
            }
        } else {
            // Portrait also resets the translation to 0, so a bar slid away in landscape is not
            // left offset.
            rlSeekBar.setTranslationY(0);
            rlSeekBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe
    public void onEvent(UploadTaskEvent event) {
        // Any UploadTaskEvent posted on the default EventBus closes this screen.
        finish();
    }

    /**
     * Reads the DATA column of the first row. If the query returns no cursor, no row or no DATA
     * column, the Uri's own path is used.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) { // 无法查询时直接使用Uri中的路径
            result = contentURI.getPath();
        } else {
            try {
                int idx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                result = cursor.moveToFirst() && idx != -1 ? cursor.getString(idx) : contentURI.getPath();
            } finally {
                cursor.close();
            }
        }
        return result;
    }
}
