/*
 * Hosts one video for preview and, after an edit event, for trimming. Outside edit mode the play
 * button plays the whole file, and a one-second polling Runnable drives the seek bar. An
 * entry-edit bus event pauses playback and loads the video's size and duration on an I/O thread;
 * it then builds a ten-frame thumbnail strip, sets the slider's selected range and resizes the
 * preview. Slider moves go through doSliderScroller, which turns pixel positions into a time
 * range, narrows the player's play range and seeks. The playListener callbacks and
 * seekAndRefreshTargetFrame share the isSeekRefresh and lastseekpoint fields, so a muted
 * play-then-pause can show a single frame after the range changes.
 */
package com.syvolin.car.camera.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.common.collect.ImmutableList;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.VideoEditEvent;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.utils.AbstractSubscription;
import com.syvolin.car.camera.utils.DateUtil;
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
import com.syvolin.car.camera.videoclip.ui.ClipVideoView;
import com.syvolin.car.camera.videoclip.ui.SquareLayout;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;
import com.syvolin.car.camera.videoclip.util.Logger;
import com.syvolin.car.camera.videoclip.util.Size;
import com.syvolin.carcamerabase.base.BaseShareElementFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.atomic.AtomicBoolean;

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
import rx.subscriptions.CompositeSubscription;

/**
 * Listens to its own VideoCutView slider and to the PullToCloseLayout. Most state lives in fields
 * because Rx callbacks, player callbacks and click handlers run separately and read each other's
 * results.
 */
public class VideoClipFragment extends BaseShareElementFragment implements
        VideoCutView.OnSlidChangeListener, PullToCloseLayout.PullStateChangedListener {

    private static final String TAG = "VideoClipFragment";
    //全部可滑动视频list坐标的长度；
    private float allVideoSnippetCoordinateLength;
    /**
     * Read from the arguments in onCreate. It supplies the video path and whether the clip uses
     * defaults; for a non-default clip it also gives the start time, duration, speed and crop
     * rect.
     */
    private VideoConfiguration videoConfiguration;
    /**
     * Also read in onCreate. Its filePath feeds the Glide thumbnail, and its duration in
     * milliseconds (as passed to formatMillisToHMS) bounds the non-edit seek bar and play range.
     */
    private FileInfo fileInfo;
    /**
     * Only used to build the shared-element transition name; position 3, for example, gives
     * "3.share.element".
     */
    private int position;

    // 播放状态切换过度动画时间
    private static final int SwitchAnimatorTime = 300;

    /**
     * Stores the slider's initial start and width in selectedInfo without changing the time range
     * or the player.
     */
    @Override
    public void onPrepare(int startX, int width, int listWidth) {
        selectedInfo.setStartX(startX);
        selectedInfo.setWidth(width);
    }

    /**
     * Ignored while videoDuration is below 5 seconds. videoDuration stays 0 until the edit event
     * has loaded the video info, so slides before that do nothing. Otherwise playback is paused,
     * then the slider values and drag type are stored and mapped to a new time range.
     */
    @Override
    public void onSliderSlid(int startX, int width, int listWidth, int type, boolean isOver) {
        if (videoDuration < 5) {
            return;
        }
        Logger.print(TAG, "onSliderSlid");
        doPauseAction();
        selectedInfo.setStartX(width);
        selectedInfo.setWidth(listWidth);
        selectedInfo.setType(type);

        // Total time in seconds and the full strip length in pixels are passed so the pixel
        // positions can be mapped to times.
        doSliderScroller(startX, selectedInfo, videoDuration, allVideoSnippetCoordinateLength);
    }

    /**
     * Only logs; scrolling the thumbnail list does not change the selection.
     */
    @Override
    public void onListSlid(int startX, int width) {
        Logger.print(TAG, "onListSlid");
    }


    @BindView(R.id.playerView)
    ClipVideoView mPlayerView;
    @BindView(R.id.viewSegments)
    VideoCutView viewSegments;
    @BindView(R.id.tvStartTime)
    TextView tvStartTime;
    @BindView(R.id.tvEndTime)
    TextView tvEndTime;
    @BindView(R.id.squareLayout)
    SquareLayout squareLayout;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.pbVideoLoadProgress)
    ProgressBar pbVideoLoadProgress;
    @BindView(R.id.ivVdThumb)
    ImageView mVdThumb;

    @BindView(R.id.rlSaveProgress)
    RelativeLayout rlSaveProgress;
    @BindView(R.id.tvProgressMessage)
    TextView tvProgress;
    @BindView(R.id.tvCurrentTime)
    TextView mCurrentTime;
    @BindView(R.id.tvFinishTime)
    TextView mFinishTime;

    /**
     * Shown instead of mRlSeekBar while in edit mode; OnVideoEditEvent swaps the two.
     */
    @BindView(R.id.rlClipBar)
    RelativeLayout mRlClipBar;
    @BindView(R.id.tvSelectedVideoDuration)
    TextView tvSelectedVideoDuration;

    @BindView(R.id.seekBar)
    SeekBar mSeekBar;

    /**
     * 非编辑模式下的进度条布局
     */
    @BindView(R.id.rlSeekBar)
    RelativeLayout mRlSeekBar;


    @BindView(R.id.flVideoPreview)
    FrameLayout flVideoPreview;
    @BindView(R.id.pullToCloseLayout)
    PullToCloseLayout pullToCloseLayout;

    /**
     * 切换处理状态的时候判断标识
     */
    private boolean isSeekRefresh = false;

    /**
     * 时间段更新
     */
    private boolean isRangeUpdated = false;

    /**
     * 视频总时长（秒）
     */
    private float videoDuration;

    /**
     * 首次设置预览时不显示动画
     */
    private boolean isInitSwitchType = true;
    /**
     * Cleared by setVideoUnablePlay after an unknown MediaPlayer error, after which seekToPosition
     * stops seeking. It is also passed to setSpeed.
     */
    private boolean isSupportPlay = true;
    /**
     * isNeedTransform is set when the source is wider than 640 px. isSupportSpeed holds the result
     * of the last setSpeed call; while it is false, doPlay refuses any speed other than 1.
     */
    private boolean isNeedTransform, isSupportSpeed;

    private AtomicBoolean isDoNext = new AtomicBoolean(false);

    /**
     * Target in milliseconds of the current seek-refresh; onPlay pauses once the reported progress
     * moves off this value.
     */
    private long lastseekpoint;

    /**
     * Bound to the looper of the thread that constructs the fragment; it reschedules the non-edit
     * progress Runnable every second.
     */
    private Handler handler = new Handler();
    /**
     * Current selection: startTime and duration in seconds, plus the slider's startX, width and
     * type. The player callbacks read it to clamp progress and to rewind.
     */
    private VESelectedInfo selectedInfo = new VESelectedInfo();
    private VideoClipControl videoClipControl = new VideoClipControl();
    /**
     * Replaced with the computed value in doSwitchChange before setDefaultPreview reads its video
     * info for a non-default clip.
     */
    private MoveCriticalInfo mMoveCriticalInfo = new MoveCriticalInfo();

    /**
     * Holds the thumbnail pipelines. Clearing it in onDestroyView unsubscribes them, which reaches
     * the hook added inside the decode Observable.
     */
    private final CompositeSubscription thumbSubscription = new CompositeSubscription();
    private CompositeSubscription clipSubscription = new CompositeSubscription();

    /**
     * Built on each edit entry in loadThumbList; it emits resampled Bitmaps, one per decoded
     * frame.
     */
    private Observable thumbnail;

    /**
     * true开启声音，false关闭声音
     */
    private boolean currentVoiceState = true;
    /**
     * Playback speed checked by doPlay; init resets it to 1.
     */
    private int currentSpeed = 1;

    /**
     * 编辑模式下pause时的进度
     */
    private int currentPlayProgress;

    /**
     * 非编辑模式下的播放进度
     */
    private int notEditModePlayProgress = 0;
    /**
     * Chooses doPlay's branch and is toggled by OnVideoEditEvent.
     */
    private boolean isEditMode = false;

    private String outClipPath;

    private VideoClipProgressFragment videoClipProgressFragment;

    /**
     * Packs the arguments under the keys that onCreate reads back, so the keys must match on both
     * sides.
     */
    public static VideoClipFragment newInstance(VideoConfiguration configuration,
                                                FileInfo fileInfo,
                                                int position) {
        VideoClipFragment videoClipFragment = new VideoClipFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoConfiguration", configuration);
        bundle.putParcelable("fileInfo", fileInfo);
        bundle.putInt("position", position);
        videoClipFragment.setArguments(bundle);
        return videoClipFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns these values only for instances built through newInstance.
        videoConfiguration = (VideoConfiguration) getArguments().getSerializable("videoConfiguration");
        fileInfo = getArguments().getParcelable("fileInfo");
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_clip, container, false);
        // Binding must come before init(), which reads the bound views.
        ButterKnife.bind(this, view);
        // Registration lets Otto deliver VideoEditEvent to OnVideoEditEvent; onDestroyView
        // unregisters it.
        BusUtil.register(this);
        init();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String transitionName = String.format("%s.share.element", position);
        ViewCompat.setTransitionName(mVdThumb, transitionName);
        // Loads the file's thumbnail into the shared-element view without Glide's crossfade. Once
        // the image is ready, the activity's postponed enter transition is resumed.
        Glide.with(getActivity())
                .load(fileInfo.filePath)
                .placeholder(R.mipmap.pic_default_p)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves Glide's default failure handling in place.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        getActivity().supportStartPostponedEnterTransition();
                        return false;
                    }
                })
                .dontAnimate()
                .into(mVdThumb);
        // The fragment hides and shows its seek bar during a pull. The activity also gets the
        // callbacks when it implements the listener.
        pullToCloseLayout.addPullStateChangedListener(this);
        if (getActivity() instanceof PullToCloseLayout.PullStateChangedListener) {
            pullToCloseLayout.addPullStateChangedListener((PullToCloseLayout.PullStateChangedListener) getActivity());
        }

    }

    @Override
    public void onDestroyView() {
        // Releases the player first, then stops bus delivery and thumbnail decoding before the
        // views go away.
        mPlayerView.destroy();
        BusUtil.unregister(this);
        thumbSubscription.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.ivPlay)
    public void doPlay() {
        // Blocks playback when the last setSpeed call failed and a speed other than 1 is chosen.
        if(!isSupportSpeed && currentSpeed != 1){
            getHelper().showMessage(getString(R.string.video_clip_not_support_speed_play));
            return;
        }
        // Outside edit mode the full file plays from notEditModePlayProgress. A Runnable updates
        // the seek bar and time label and reposts itself every 1000 ms only while isPlaying() is
        // true, so polling stops after a pause until the next click.
        if(!isEditMode){
            mPlayerView.setPlayTimeRange(0,fileInfo.duration);
            mPlayerView.seekPlay(notEditModePlayProgress);
            // The click handler runs on the UI thread, so runOnUiThread runs the Runnable at once.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mPlayerView != null){
                        notEditModePlayProgress = mPlayerView.getCurrentPosition();
                        L.d("currentPosition = " + notEditModePlayProgress);
                        mSeekBar.setProgress(notEditModePlayProgress);
                        mCurrentTime.setText(DateUtil.formatMillisToHMS(notEditModePlayProgress));
                        if(mPlayerView.isPlaying()){
                            handler.postDelayed(this, 1000);
                        }
                    }
                }
            });
        }else{
            // In edit mode, play resumes from the progress saved on pause or set by a slider or
            // range update. It stays within the play range set by refreshPlayRange.
            mPlayerView.seekPlay(currentPlayProgress);
        }

    }

    @Subscribe
    public void OnVideoEditEvent(VideoEditEvent videoEditEvent) {
        // ENTRY_EDIT enters edit mode; any other state leaves it and restores the seek bar and
        // pull-to-close.
        if (VideoEditEvent.ENTRY_EDIT == videoEditEvent.currentState) {
            // Resets the state field on the shared event object to 0 after reading it.
            videoEditEvent.currentState = 0;
            pullToCloseLayout.setPullEnable(false);
            L.d("videoEditEvent===>videoEditEvent");
            if (mPlayerView.isPlaying()) {
                mPlayerView.pause();
            }
            isEditMode = true;
            mRlSeekBar.setVisibility(View.GONE);
            mRlClipBar.setVisibility(View.VISIBLE);
            // The loading overlay stays up until the video info arrives; on error the activity
            // finishes instead.
            showProgress(getString(R.string.video_edit_loading));
            // The origin size is read on an I/O thread and applied on the main thread, because the
            // handlers touch views.
            addSubscription(videoClipControl
                    .getVideoOriginSize(getActivity(), videoConfiguration.getPath())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new EmptySubscriber<VideoInfo>() {
                        @Override
                        public void onError(Throwable e) {
                            errorFinish(e.getMessage());
                        }

                        @Override
                        public void onNext(VideoInfo videoInfo) {
                            // Duration is in seconds and gates slider moves in onSliderSlid.
                            videoDuration = videoInfo.getDuration();
                            viewSegments.setListIsSlider(false);
                            loadThumbList(videoInfo.getDuration(),
                                    viewSegments.getLeftAndRightRange(),
                                    (int) viewSegments.getSliderListHight());

                            // A default clip gets the quarter-to-three-quarters selection;
                            // otherwise the configured start and duration are restored.
                            if (videoConfiguration.isDefaultClip()) {
                                initSliderDefaultSelectedRange(videoInfo.getDuration());
                                hideProgress();
                            } else {
                                updateSliderSelectedRange(videoConfiguration.getStartTime(),
                                        videoConfiguration.getDuration(), videoInfo.getDuration());
                                hideProgress();
                            }
                            if (videoInfo.getWidth() > 640) {
                                isNeedTransform = true;
                            }
                            // The preview is resized last, after the selected range has been set.
                            doSwitchChange(videoInfo);
                        }
                    }));
        } else {
            isEditMode = false;
            pullToCloseLayout.setPullEnable(true);
            mRlSeekBar.setVisibility(View.VISIBLE);
            mRlClipBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPullStart() {
        // Hides the seek bar for the duration of the pull.
        mRlSeekBar.setVisibility(View.GONE);
    }

    @Override
    public void onPull(float progress) {
    }

    @Override
    public void onPullCancel() {
        // The seek bar returns only if the video is still playing.
        if (mPlayerView.isPlaying()) {
            mRlSeekBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPullComplete() {
    }


    @Override
    public void onPullCancelAnimationComplete() {

    }

    @Override
    public View getShareElement() {
        return mVdThumb;
    }

    /**
     * Needs the bound views. It sets the player source and listeners, preloads the configured
     * speed, sizes the video area to 16:9 and prepares the non-edit seek bar.
     */
    private void init() {
        mPlayerView.setDataResource(videoConfiguration.getPath());
        viewSegments.setOnSlidChangeListener(this);
        mPlayerView.setPlayListener(playListener);
        //TODO: 目前设置默认速度１，
        currentSpeed = 1;
        // A default clip plays at speed 1; otherwise the configured speed is applied.
        float speed = videoConfiguration.isDefaultClip() ? 1 : videoConfiguration.getSpeed();
        preLoadSpeedTools(speed);
        // Any touch on the player pauses it; returning false leaves the event for other handlers.
        mPlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                doPauseAction();
                return false;
            }
        });
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) squareLayout.getLayoutParams();
        params.width = ScreenUtil.screenWidth;
        // Height is 9/16 of the screen width in integer math; a width of 1080 gives 9720 / 16 =
        // 607.
        params.height = ScreenUtil.screenWidth * 9 / 16;
        squareLayout.setLayoutParams(params);


        /*增加原有模式下的进度条*/
        mSeekBar.setMax(Long.valueOf(fileInfo.duration).intValue());
        // The seek bar max set just above is fileInfo.duration in milliseconds, narrowed to int,
        // so values from getCurrentPosition share its scale.
        L.d("duration = " + mPlayerView.getDuration());
        mCurrentTime.setText("00:00");
        mFinishTime.setText(DateUtil.formatMillisToHMS(fileInfo.duration));

    }

    private void showProgress(String msg) {
        tvProgress.setText(msg);
        rlSaveProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Speed can only be preloaded on API 17 or higher; below that, isSupportSpeed keeps its false
     * default.
     */
    private void preLoadSpeedTools(float speed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            switchSpeed(speed);
        }
    }

    private void doPauseAction() {
        mPlayerView.pause();
    }

    /**
     * Shows the message, then finishes the hosting activity. Used for load errors, videos that are
     * too short and player errors.
     */
    private void errorFinish(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    /**
     * Shared between the main-thread setup in loadThumbList and the decode loop on the thread
     * pool. They hold the input frame size, target thumbnail size, quarter turns, frame count and
     * a stop flag.
     */
    Size inSize;
    Size outSize;
    int rotation;
    int count;
    boolean cancelled;

    /**
     * Works in two stages. The control first reports the strip's total pixel length. Then, on the
     * main thread, a decoder probes the file, and a lazily subscribed Observable decodes count
     * frames, resamples them and feeds the adapter a growing list.
     */
    private void loadThumbList(float duration, int[] range, final int listHight) {
        L.d("loadThumbList===>loadThumbList");
        // Reset so that a stop flag left by an earlier run does not end the new decode loop.
        cancelled = false;

        Subscription getSnipppetSub = videoClipControl.getAllVideoSnippetCoordinateLength(getActivity(), duration, range)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Float>() {
                    @Override
                    public void call(Float aFloat) {
                        // The decoder is constructed with this subject; whatever it publishes
                        // there is mapped by the resampler.
                        final PublishSubject subject = PublishSubject.create();
                        final ObservableDecoder decoder = new ObservableDecoder(subject);
                        decoder.setData(videoConfiguration.getPath());
                        // If probing fails, only the strip length is stored, and no adapter or
                        // thumbnail stream is set up.
                        if (decoder.prepare(false, false) && decoder.isValid()) {
                            // Normalises the rotation to quarter turns 0..3: 270 gives 3 + 4 = 7,
                            // and 7 % 4 = 3; -90 gives -1 + 4 = 3.
                            rotation = ((int) Math.round(decoder.getRotation() / 90.0) + 4) % 4;
                            inSize = new Size(decoder.getWidth(), decoder.getHeight());
                            // For odd quarter turns the size is rotated by 90 degrees before it is
                            // fitted to the strip's height.
                            outSize = (rotation % 2 == 0) ? inSize.fitHeight(listHight) : inSize.rotate90().fitHeight(listHight);
                            // Ten frames are sampled across the whole video.
                            count = 10;
                            thumbnail = Observable.create(new Observable.OnSubscribe<Bitmap>() {
                                @Override
                                public void call(Subscriber<? super Bitmap> subscriber) {
                                    // Created once per subscription on the subscribing thread, and
                                    // released together with the decoder.
                                    final VEResampler resampler = new VEResampler(getActivity().getBaseContext(), inSize, outSize, rotation);
                                    // The BehaviorSubject relays resampled bitmaps to the
                                    // subscriber. The subject-side subscription is added to the
                                    // subscriber, so unsubscribing cuts the chain.
                                    BehaviorSubject relay = BehaviorSubject.create();
                                    subscriber.add(subject
                                            .map(resampler.resample)
                                            .subscribe(relay));

                                    relay.subscribe(subscriber);
                                    // Hook added to the subscriber: it sets cancelled, which ends
                                    // the decode loop, and releases the decoder and resampler.
                                    subscriber.add(new AbstractSubscription() {
                                        @Override
                                        public void onUnsubscribe() {
                                            Log.e("testdecode", "AbstractSubscription finish     cancelled=" + cancelled);
                                            cancelled = true;
                                            decoder.release();
                                            resampler.release();
                                        }
                                    });

                                    // Evenly spaced sample step. A 20 s video (20,000,000 µs)
                                    // gives 2,000,000 µs, so frames land at 0, 2 s and on to 18 s.
                                    final long skipUS = decoder.getDurationUS() / count;
                                    for (int i = 0; i < count && !cancelled; ++i) {
                                        Log.e("testdecode", "count=" + count + "    cancelled=" + cancelled + "   thread=" + Thread.currentThread().getName());
                                        // Frame 0 is rendered directly; later frames are reached
                                        // by seeking to i * skipUS.
                                        if (i == 0) {
                                            decoder.renderNextFrame(0);
                                        } else {
                                            decoder.seekToTimeUs(i * skipUS, true);
                                        }
                                    }
                                    Log.e("testdecode", "finish     cancelled=" + cancelled);
                                    // If the hook already set cancelled, it has released both
                                    // objects; otherwise they are released here.
                                    if (!cancelled) {
                                        decoder.release();
                                        resampler.release();
                                    }

                                    // Completes even after cancellation.
                                    subscriber.onCompleted();
                                }
                            });
                        } else {
                            // Releases the decoder that failed to prepare.
                            decoder.release();
                            allVideoSnippetCoordinateLength = aFloat;
                            return;
                        }
                        allVideoSnippetCoordinateLength = aFloat;
                        // The adapter is built with the thumbnail size and the total strip length.
                        final VideoClipNewAdapter adapter = new VideoClipNewAdapter(outSize, allVideoSnippetCoordinateLength);
                        viewSegments.setAdapter(adapter);
                        // scan, seeded with an empty list, emits the seed first. Each later
                        // emission is a new immutable list with one more bitmap appended, so the
                        // adapter sees 0, 1, 2 and more frames as they arrive.
                        Subscription thumbnailSubscription = thumbnail
                                .scan(ImmutableList.of(),
                                        new Func2<ImmutableList<Bitmap>, Bitmap, ImmutableList<Bitmap>>() {
                                            @Override
                                            public ImmutableList<Bitmap> call(ImmutableList<Bitmap> bitmaps, Bitmap bitmap) {
                                                ImmutableList.Builder<Bitmap> imBuilder = ImmutableList.builder();
                                                ImmutableList<Bitmap> build = imBuilder.addAll(bitmaps)
                                                        .add(bitmap)
                                                        .build();
                                                Log.e("czc", "bitmaps1.size=" + build.size());
                                                return build;
                                            }
                                        })
                                .map(new Func1<ImmutableList<Bitmap>, ImmutableList<Bitmap>>() {
                                    @Override
                                    public ImmutableList<Bitmap> call(ImmutableList<Bitmap> bitmaps) {
                                        // Pads a partial list up to count with copies of the first
                                        // frame. For example, 3 decoded frames become 3 real
                                        // frames plus 7 copies, so the strip is full from the
                                        // first frame on. The empty seed passes through untouched.
                                        if (!bitmaps.isEmpty() && bitmaps.size() < count) {
                                            ImmutableList.Builder<Bitmap> builder = ImmutableList.builder();
                                            builder.addAll(bitmaps);
                                            Bitmap firstBitmap = bitmaps.get(0);
                                            for (int i = bitmaps.size(); i < count; ++i) {
                                                builder.add(firstBitmap);
                                            }
                                            bitmaps = builder.build();
                                        }
                                        return bitmaps;
                                    }
                                })
                                .subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<ImmutableList<Bitmap>>() {
                                    int notifycount = 0;
                                    boolean sawValidItems = false;

                                    @Override
                                    public void call(ImmutableList<Bitmap> bitmaps) {
                                        // Runs on the main thread; each emission replaces the
                                        // adapter's whole list.
                                        adapter.setData(bitmaps);
                                        try {
                                            adapter.notifyDataSetChanged();
                                            sawValidItems = adapter.getItemCount() > 0;
                                        } finally {
                                            notifycount += 1;
                                        }
                                    }
                                });

                        // Tracked so that onDestroyView can stop decoding.
                        thumbSubscription.add(thumbnailSubscription);
                    }
                });
        addSubscription(getSnipppetSub);
    }


    /**
     * 实现默认状态：从总时长的1/4处开始，选取一半的时长
     */
    private void initSliderDefaultSelectedRange(float duration) {
        // For a 60 s video this gives a start of 15 s and a length of 30 s.
        float startTime = duration / 4;
        float slierTime = duration / 2;
        // Videos of 10 s or less select their whole length.
        if (duration <= 10.0F) {
            startTime = 0;
            slierTime = duration;
        }
        updateSliderSelectedRange(startTime, slierTime, duration);
    }

    private void hideProgress() {
        rlSaveProgress.setVisibility(View.GONE);
    }


    /**
     * Converts a time selection in seconds to slider pixels and sets the slider's minimum and
     * maximum span. It then updates the labels and play range and shows the frame at the new
     * start.
     */
    public void updateSliderSelectedRange(final float selectedStartTime, final float duration,
                                          final float totalTime) {
        Log.e(TAG, "updateSliderSelectedRange" + "    startTime=" + selectedStartTime + "   duration=" + duration + "   allTime=" + totalTime);
        float duration2;
        // Selections longer than 180 s are clamped to 180 s.
        if (duration > 180.0F) {
            duration2 = 180.0F;
        } else {
            duration2 = duration;
        }
        float sliderListWidth = viewSegments.getSliderListWidth();
        // minInterval is the pixel span of 5 s, rounded half-up to 2 decimals. With a 1000 px list
        // and a 600 s video it is 5 * 1000 / 600 = 8.33.
        float minInterval = new BigDecimal(5.0F * sliderListWidth / totalTime).setScale(2, RoundingMode.HALF_UP).floatValue();

        float maxInterval;
        // maxInterval is the whole list when the video fits in 180 s; otherwise it is the pixel
        // span of 180 s, which is 180 * 1000 / 600 = 300.00 in the same example.
        if (totalTime <= 180.0F) {
            maxInterval = sliderListWidth;
        } else {
            maxInterval = new BigDecimal(180.0F * sliderListWidth / totalTime).setScale(2, RoundingMode.HALF_UP).floatValue();
        }
        // In that example a start of 150 s gives startX 250 and endX (150 + 180) * 1000 / 600 =
        // 550. The slider receives the right edge as a distance from the end: 1000 - 550 = 450.
        int startX = (int) (sliderListWidth * selectedStartTime / totalTime);
        int endX = (int) ((selectedStartTime + duration2) * sliderListWidth / totalTime);
        viewSegments.setSliderSelectedX(startX, (int) (sliderListWidth - endX));
        viewSegments.setMinInterval(minInterval);
        viewSegments.setMaxInterval(maxInterval);
        selectedInfo.startTime = selectedStartTime;
        selectedInfo.duration = duration2;
        Log.d(TAG, "updateSliderSelectedRange duration = " + duration2);
        // The label rounds half-up to whole seconds, so 29.5 shows as 30.
        tvSelectedVideoDuration.setText(String.format(getResources().getString(R.string.secondFormat), new BigDecimal(duration2).setScale(0, RoundingMode.HALF_UP).toString()));
        refreshPlayRange(selectedStartTime, selectedStartTime + duration2);

        // The selected start in milliseconds becomes doPlay's resume point in edit mode.
        currentPlayProgress = (int) (selectedInfo.startTime * 1000);

        // Enables seekAndRefreshTargetFrame, which does nothing until a range has been set at
        // least once.
        isRangeUpdated = true;
        seekAndRefreshTargetFrame(currentPlayProgress);
    }


    /**
     * 根据切换比例显示整片视频的大小变化
     */
    private void doSwitchChange(VideoInfo originVideoSize) {
        // The target rect, scaled video size and move limits are computed on the computation
        // scheduler, then applied to layout params on the main thread.
        addSubscription(videoClipControl.getNewRectInfoBySwitchChange(getActivity())
                .map(videoClipControl.getVideoChangeSize(originVideoSize))
                .map(videoClipControl.getVideoMoveCriticalValue())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MoveCriticalInfo>() {
                    @Override
                    public void call(MoveCriticalInfo moveCriticalInfo) {
                        mMoveCriticalInfo = moveCriticalInfo;
                        ViewLocationInfo viewLocationInfo = videoClipControl.getViewLocationInfo(moveCriticalInfo);
                        final FrameLayout.LayoutParams playerParams = (FrameLayout.LayoutParams) mPlayerView.getLayoutParams();
                        final RelativeLayout.LayoutParams previewRectParam = (RelativeLayout.LayoutParams) flVideoPreview.getLayoutParams();
                        // The first result is applied instantly; later ones animate over
                        // SwitchAnimatorTime.
                        if (isInitSwitchType) {
                            isInitSwitchType = false;
                            setDefaultPreview(viewLocationInfo, playerParams, previewRectParam);
                        } else {
                            animationAndUpdatePlayerAndPreview(viewLocationInfo, playerParams, previewRectParam);
                        }
                    }
                }));

    }

    /**
     * Shows the frame at targetMs by playing muted and seeking. onPlay then pauses once progress
     * moves off lastseekpoint and restores the voice state. Nothing happens before a range is set
     * or while the player state is 0, so early calls from onSurfaceCreate and onPrepared can be
     * no-ops.
     */
    private void seekAndRefreshTargetFrame(int targetMs) {
        if ((isRangeUpdated) && (mPlayerView.getState() != 0)) {
            isSeekRefresh = true;
            mPlayerView.setVoiceState(false);
            lastseekpoint = targetMs;
            mPlayerView.play();
            mPlayerView.seekTo(targetMs);
        }
        Log.d(TAG, "seekAndRefreshTargetFrame11   frameUs=" + targetMs + "   isRangeUpdated=" + isRangeUpdated);

    }

    /**
     * Only logs the requested state; onPrepared calls it with currentVoiceState.
     */
    public void switchVoice(boolean open) {
        Log.d(TAG, "switchVoice  isOpen=" + open);
    }

    /**
     * Hides the thumbnail overlay, play button and loading spinner once playback starts.
     */
    private void doStartUI() {
        mVdThumb.setVisibility(View.GONE);
        ivPlay.setVisibility(View.GONE);
        pbVideoLoadProgress.setVisibility(View.GONE);
    }

    /**
     * Ends a seek-refresh by pausing and clearing the flag, so later onPlay calls move the
     * slider's play marker.
     */
    private void doSeekRefresh() {
        doPauseAction();
        isSeekRefresh = false;
    }

    /**
     * Shows the thumbnail overlay and play button again on pause or completion.
     */
    private void doPauseUI() {
        mVdThumb.setVisibility(View.VISIBLE);
        ivPlay.setVisibility(View.VISIBLE);
    }

    private void seekToPosition(int positionMs) {
        if ((isSupportPlay) && (mPlayerView != null)) {
            mPlayerView.seekTo(positionMs);
        }
    }

    /**
     * After this, seeks are skipped and the play button stays hidden, but the activity stays open.
     */
    private void setVideoUnablePlay() {
        isSupportPlay = false;
        ivPlay.setVisibility(View.GONE);
        getHelper().showMessage(R.string.video_play_error);
    }

    private void switchSpeed(float rate) {
        Log.d(TAG, "switchSpeed speed = " + rate);
        // isSupportSpeed records whether the player accepted the rate. A rejected rate other than
        // 1 pauses any current playback and warns the user.
        isSupportSpeed = mPlayerView.setSpeed(rate, isSupportPlay);
        if(!isSupportSpeed && rate != 1 && mPlayerView.isPlaying()){
            mPlayerView.pause();
            getHelper().showMessage(getString(R.string.video_clip_not_support_speed_play));
        }
    }

    /**
     * 更新播放时间的范围
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public void refreshPlayRange(float startTime, float endTime) {
        Log.e("czc", "timeRange.getStartTime()=" + startTime + "     timeRange.getEndTime()=" + endTime);
        // Seconds become milliseconds, so 12.5 s becomes 12500 ms. The labels are formatted from
        // the same second values.
        mPlayerView.setPlayTimeRange((long) (startTime * 1000L), (long) (endTime * 1000));
        tvStartTime.setText(videoClipControl.getVideoTrimTimeMillis(0, startTime));
        tvEndTime.setText(videoClipControl.getVideoTrimTimeMillis(0, endTime));
    }


    /**
     * Surface creation and preparation trigger the first seek-refresh. Play and pause drive the
     * slider's play marker and currentPlayProgress, and completion rewinds to the selection start.
     */
    private ClipVideoView.PlayListener playListener = new ClipVideoView.PlayListener() {
        @Override
        public void onSurfaceCreate() {
            Logger.print(TAG, "onSurfaceCreate     selectedInfo.startTime=" + selectedInfo.startTime);
            seekAndRefreshTargetFrame((int) (selectedInfo.startTime * 1000));
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger.print(TAG, "onPrepared    selectedInfo.startTime=" + selectedInfo.startTime);

            // Attempted here as well as in onSurfaceCreate; seekAndRefreshTargetFrame checks the
            // player state itself.
            seekAndRefreshTargetFrame((int) (selectedInfo.startTime * 1000));
            int duration = mp.getDuration();
            // Videos shorter than 5000 ms close the screen, matching the 5 s minimum span passed
            // to the slider.
            if (duration < 5000) {
                errorFinish(getActivity().getString(R.string.video_short));
            }
            switchVoice(currentVoiceState);
        }

        @Override
        public void onStart() {
            doStartUI();
        }

        @Override
        public void onPlay(int progress) {
            Log.e(TAG, "onPlay1   progress=" + progress + "   selectedInfo.startTime=" + selectedInfo.startTime + "   isSeekRefresh=" + isSeekRefresh);
            // Progress is in milliseconds and is kept as the resume point.
            currentPlayProgress = progress;
            // While a seek-refresh runs, the audio stays muted, and the first progress that
            // differs from lastseekpoint ends it with a pause.
            if (isSeekRefresh) {
                mPlayerView.setVoiceState(false);
                if (lastseekpoint != currentPlayProgress) {
                    doSeekRefresh();
                    mPlayerView.setVoiceState(currentVoiceState);
                }
            } else {
                if (viewSegments != null) {
                    viewSegments.notifyPlayActionStart();
                }
                // Progress before the selection start is treated as the start, so the marker never
                // moves left of the selection.
                if (progress < selectedInfo.startTime * 1000) {
                    progress = (int) (selectedInfo.startTime * 1000);
                }
                // Maps elapsed time in the selection to strip pixels. A start of 10 s, progress of
                // 15000 ms, a 2000 px strip and a 100 s video give 5000 * 2000 / 100000 = 100 px.
                float smallCoordinate = (int) (progress - selectedInfo.startTime * 1000) * allVideoSnippetCoordinateLength / (videoDuration * 1000);
                if (viewSegments != null) {
                    viewSegments.startPlayAction((int) smallCoordinate);
                }
            }
        }

        @Override
        public void onPause(int progress) {
            Logger.print(TAG, "onPause   progress= " + progress);
            doPauseUI();
            viewSegments.notifyPlayActionOver();
            currentPlayProgress = progress;
        }

        @Override
        public void onComplete(int progress) {

            Logger.print(TAG, "onComplete   progress = " + progress);
            if (selectedInfo != null) {
                doPauseUI();
                viewSegments.notifyPlayActionOver();
                // On completion, progress resets to the selection start, and the player seeks
                // there and pauses, so the next play begins at the range start.
                currentPlayProgress = (int) (selectedInfo.startTime * 1000);
                seekToPosition(currentPlayProgress);
                mPlayerView.pause();
            }
        }

        @Override
        public void onDestroy() {
            // Drops the field's reference to the listener when the player is destroyed.
            playListener = null;
        }

        @Override
        public void onError(String error) {
            String errorTip = error;
            // The error arrives as a numeric string.
            switch (Integer.parseInt(error)) {
                // Unknown errors only disable playback; the screen stays open.
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    setVideoUnablePlay();
                    Log.d(TAG, "MediaPlay error : unable to play video");
                    return;
                // Named codes get readable text, and any other code keeps the raw string.
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    errorTip = "Server failed";
                    break;
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    errorTip = "Invalid media";
                    break;
            }
            // Every code except MEDIA_ERROR_UNKNOWN ends here and closes the screen.
            errorFinish("MediaPLayer error :" + errorTip);
        }

        @Override
        public void onSeekComplete() {
            Logger.print(TAG, "onSeekComplete    isSeekRefresh=" + isSeekRefresh);
        }
    };

    /**
     * Animates the preview height and the player's four margins from their current to their target
     * values together. Each frame writes its value into the shared LayoutParams objects and
     * requests layout.
     */
    private void animationAndUpdatePlayerAndPreview(ViewLocationInfo viewLocationInfo, final FrameLayout.LayoutParams playerParams, final RelativeLayout.LayoutParams previewRectParam) {
        Logger.print(TAG, "ViewLocationInfo CHANGE VIDEO SIZE playerView info: " + mPlayerView.toString());
        Logger.print(TAG, "onAnimationUpdate topAni topMargin = " + playerParams.topMargin + " endTopValue = " + viewLocationInfo.getTop() +
                " bottom margin = " + playerParams.bottomMargin + " isInitSwitchType = " + isInitSwitchType);
        // Preview height starts from its measured height, not from its layout param.
        ValueAnimator previewRectAni = ValueAnimator.ofInt(flVideoPreview.getMeasuredHeight(),
                (int) viewLocationInfo.targetRectInfo.getHeight());
        ValueAnimator leftAni = ValueAnimator.ofInt(playerParams.leftMargin, viewLocationInfo.getLeft());
        ValueAnimator topAni = ValueAnimator.ofInt(playerParams.topMargin, viewLocationInfo.getTop());
        ValueAnimator rightAni = ValueAnimator.ofInt(playerParams.rightMargin, viewLocationInfo.getRight());
        ValueAnimator bottomAni = ValueAnimator.ofInt(playerParams.bottomMargin, viewLocationInfo.getBottom());
        previewRectAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int val = (Integer) animation.getAnimatedValue();
                Logger.print(TAG, "onAnimationUpdate previewRectAni val = " + val);
                previewRectParam.height = val;
                flVideoPreview.requestLayout();
            }
        });
        leftAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int val = (Integer) animation.getAnimatedValue();
                Logger.print(TAG, "onAnimationUpdate leftAni val = " + val);
                playerParams.leftMargin = val;
                mPlayerView.requestLayout();
            }
        });
        topAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int val = (Integer) animation.getAnimatedValue();
                Logger.print(TAG, "onAnimationUpdate topAni val = " + val);
                playerParams.topMargin = val;
                mPlayerView.requestLayout();
            }
        });
        rightAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int val = (Integer) animation.getAnimatedValue();
                Logger.print(TAG, "onAnimationUpdate rightAni val = " + val);
                playerParams.rightMargin = val;
                mPlayerView.requestLayout();
            }
        });
        bottomAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int val = (Integer) animation.getAnimatedValue();
                Logger.print(TAG, "onAnimationUpdate bottomAni val = " + val);
                playerParams.bottomMargin = val;
                mPlayerView.requestLayout();
            }
        });
        // All five animators run in parallel for 300 ms with linear timing.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(previewRectAni, leftAni, topAni, rightAni, bottomAni);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(SwitchAnimatorTime);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The player is re-enabled when the animation ends.
                mPlayerView.setEnabled(true);
                Logger.print(TAG, "Switch animation play end");
            }
        });
        animatorSet.start();
    }


    /**
     * Applies the target preview size and player margins without animation.
     */
    private void setDefaultPreview(ViewLocationInfo viewLocationInfo, FrameLayout.LayoutParams playerParams, RelativeLayout.LayoutParams previewRectParam) {
        previewRectParam.width = (int) viewLocationInfo.targetRectInfo.getWidth();
        previewRectParam.height = (int) viewLocationInfo.targetRectInfo.getHeight();
        flVideoPreview.setLayoutParams(previewRectParam);

        // A default clip uses the computed margins; otherwise the saved crop rect is scaled by the
        // video info ratio.
        if (videoConfiguration.isDefaultClip()) {
            playerParams.leftMargin = viewLocationInfo.getLeft();
            playerParams.topMargin = viewLocationInfo.getTop();
            playerParams.rightMargin = viewLocationInfo.getRight();
            playerParams.bottomMargin = viewLocationInfo.getBottom();
        } else {
            playerParams.leftMargin = (int) (videoConfiguration.getRect().left * mMoveCriticalInfo.getVideoInfo().getRatio());
            playerParams.topMargin = (int) (videoConfiguration.getRect().top * mMoveCriticalInfo.getVideoInfo().getRatio());
            // Right and bottom margins come out negative: a width of 1000, rect.right of 400 and
            // ratio of 2 give -(1000 - 800) = -200.
            playerParams.rightMargin = -(int) (mMoveCriticalInfo.getVideoInfo().getWidth() -
                    videoConfiguration.getRect().right * mMoveCriticalInfo.getVideoInfo().getRatio());
            playerParams.bottomMargin = -(int) (mMoveCriticalInfo.getVideoInfo().getHeight() -
                    videoConfiguration.getRect().bottom * mMoveCriticalInfo.getVideoInfo().getRatio());
        }
        // The params were changed in place, so requestLayout is needed for them to take effect.
        mPlayerView.requestLayout();
    }

    /**
     * Asks the control for the time range matching the slider's pixel position. Then, on the main
     * thread, it updates selectedInfo, the play range, the resume point, the seek position and the
     * duration label.
     */
    private void doSliderScroller(int startX, final VESelectedInfo info, final float dateTotalTime, final float dataTotalDistance) {
        videoClipControl
                .getSlierSelectedTimeRange(startX,
                        info.startX, info.width, dateTotalTime, dataTotalDistance)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TimeRange>() {
                    @Override
                    public void call(TimeRange timeRange) {
                        selectedInfo.startTime = timeRange.getStartTime();
                        selectedInfo.duration = timeRange.getEndTime() - timeRange.getStartTime();
                        currentPlayProgress = (int) (timeRange.getStartTime() * 1000);
                        Log.e("czc", "timeRange.getStartTime()=" + timeRange.getStartTime() + "     timeRange.getEndTime()=" + timeRange.getEndTime() + "    info.type=" + info.type);
                        refreshPlayRange(timeRange.getStartTime(), timeRange.getEndTime());
                        // For drag types 100 and 102 the player seeks to the range start; for any
                        // other type it seeks to the range end.
                        if ((100 == info.type) || (102 == info.type)) {
                            seekToPosition(currentPlayProgress);
                        } else {
                            seekToPosition((int) (timeRange.getEndTime() * 1000));
                        }
                        // The shown length rounds half-up, so 7.5 s becomes 8.
                        BigDecimal time = new BigDecimal(timeRange.getEndTime() - timeRange.getStartTime());
                        int time2 = time.setScale(0, RoundingMode.HALF_UP).intValue();
                        tvSelectedVideoDuration.setText(String.format(getResources().getString(R.string.secondFormat), String.valueOf(time2)));
                    }
                });
    }
}
