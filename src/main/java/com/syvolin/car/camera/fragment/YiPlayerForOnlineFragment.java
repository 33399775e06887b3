/*
 * Plays one remote camera video inside a paged album. It creates a YiPlayerV2 lazily, once the
 * page is both visible and created, and shows a thumbnail until the first frame renders. It sizes
 * the video box from the video's aspect ratio in portrait or landscape. Album status, page
 * selection, deletion and edit requests arrive as bus events, and the fragment answers by posting
 * OnlineAlbumShowEvent, ExitOnlineEditModeEvent or TruelyExitOnlineEditModeEvent. When isSub() is
 * true, edit mode slides the video up and hosts an OnlineVideoEditFragment that drives the player
 * through the IVEPlayer methods; otherwise edit mode downloads the file to a temp folder and then
 * moves it into the media folder.
 */
package com.syvolin.car.camera.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.ExitOnlineEditModeEvent;
import com.syvolin.car.camera.event.OnlineAlbumPageSelectEvent;
import com.syvolin.car.camera.event.OnlineAlbumShowEvent;
import com.syvolin.car.camera.event.TruelyExitOnlineEditModeEvent;
import com.syvolin.car.camera.event.VideoEditEvent;
import com.syvolin.car.camera.event.WillDeleteOnlineFileEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.itf.IAlbumPage;
import com.syvolin.car.camera.itf.IVEPlayer;
import com.syvolin.car.camera.model.BitmapCache;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.utils.CameraUtil;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.DeviceUtil;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.utils.MediaHelper;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.widget.ProgressSnackbar;
import com.syvolin.car.camera.widget.YiPlayerV2;
import com.syvolin.carcamerabase.base.BaseFragment;
import com.syvolin.carcamerabase.base.BaseShareElementFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.carcamerabase.view.PullToCloseLayout;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

import java.io.File;

import okhttp3.Call;

import rx.Subscription;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * One instance per album entry: mPosition is its own index and mCurrentPosition the index last
 * reported as selected, so per-page reactions such as the play error tip appear only when the two
 * match.
 */
public class YiPlayerForOnlineFragment extends BaseShareElementFragment implements PullToCloseLayout.PullStateChangedListener, YiPlayerV2.ProgressListener, IVEPlayer {

    private final static String TAG = "YiPlayerOnlineFra";
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String MEDIA_INFO = "MEDIA_INFO";
    private static final String MEDIA_POSITION = "MEDIA_POSITION";

    /**
     * Defaults give a 16:9 box before any real size is known; innerLoadThumnail replaces them with
     * the thumbnail's intrinsic size and the size-changed listener with the decoded video size.
     */
    private int mVideoHeight = 9;
    private int mVideoWidth = 16;

    private String mPlayUrl;
    private MediaInfo mMediaInfo;

    private View rootView;
    @BindView(R.id.video_view)
    IjkVideoView mVideoView;
    private YiPlayerV2 mYiPlayer;

    /**
     * Stays -1 until onOnlineAlbumPageSelectEvent reports a page, unless this page is primary, in
     * which case onCreateView seeds it with mPosition.
     */
    private int mCurrentPosition = -1;
    /**
     * Playback offset captured in onPause and sought back to in onResume.
     */
    private int mPlayPosition;
    private boolean isPrepared;

    /**
     * Mirrors the last value passed to setUserVisibleHint; checkIfLoadView requires it together
     * with isCreated.
     */
    boolean isVisibleToUser;
    /**
     * Set before initPlayer so the player and its URL are set up at most once per instance.
     */
    boolean isInitVideo;

    /**
     * Runs the delayed auto-fullscreen and download-result callbacks; onDestroy clears all of its
     * pending messages.
     */
    private Handler handler = new Handler();

    /**
     * Armed in onStop once the video has played; the next play-icon click hides the thumbnail on
     * devices where DeviceUtil.needShowPicOnPlayPause() is true, then disarms it.
     */
    boolean waitHideThumnail;

    @BindView(R.id.video_play)
    ImageView mPlayBtn;
    @BindView(R.id.app_video_loading)
    ProgressBar loadingPB;
    @BindView(R.id.app_video_title)
    TextView fullScreenTitle;
    @BindView(R.id.app_video_finish)
    ImageView ivExitFullScreen;
    @BindView(R.id.app_video_box)
    RelativeLayout rlVideo;
    @BindView(R.id.app_video_bottom_box)
    RelativeLayout rlSeekBar;
    @BindView(R.id.ivVdThum)
    ImageView ivVdThum;
    @BindView(R.id.content_container)
    PullToCloseLayout contentContainer;
    @BindView(R.id.app_video_edit_container)
    FrameLayout containerVe;

    @BindView(R.id.app_video_seekBar)
    SeekBar seekBar;

    private ProgressSnackbar mUploadSnackbar;

    private int mPosition;
    private Context mAppContext;

    /**
     * Top margin of the video box while editing: 156dp plus the status-bar padding, computed in
     * onCreateView.
     */
    private int editModeSurfaceY;

    private ValueAnimator enterEditAnim;
    private ValueAnimator exitEditAnim;

    private OnlineVideoEditFragment veFragment;

    private GestureDetector mLandsGestureDetector;

    /**
     * Last visibility requested through setThumnailVisibility, kept even while a pull suppresses
     * the actual change, so onPullCancelAnimationComplete can restore it.
     */
    private boolean thumnailShowStatus = true;

    private boolean isPulling;
    private boolean isEditMode;
    /**
     * Marks that edit mode started the player before any frame had rendered, so statusPlay can
     * pause the range as soon as the first frame arrives.
     */
    private boolean isWaitForEditLoad;

    private boolean hasPlayed;

    /**
     * Flips to true on the first playback error and switches the player off MediaCodec; later
     * errors leave it unchanged.
     */
    private boolean useSoftCodec;

    /**
     * Top of the video box measured at the first pre-draw; the enter-edit animation starts here
     * and the exit-edit animation returns here.
     */
    private int originalSurfaceY;

    /**
     * OkHttp call for the running edit download; null means there is none or it was cancelled, and
     * okhandleMessage relies on that to skip failure handling.
     */
    private Call call;

    private Subscription downloadSubscription;

    // video play need auto play
    private boolean needAutoPlay;

    /**
     * Set by the host before onCreateView; a primary page seeds mCurrentPosition, uses the cached
     * transition bitmap, and resumes the activity's postponed enter transition.
     */
    private boolean isPrimaryPosition;

    public boolean isNeedAutoPlay() {
        return needAutoPlay;
    }

    public void setNeedAutoPlay(boolean needAutoPlay) {
        this.needAutoPlay = needAutoPlay;
    }

    public void setIsPrimaryPosition(boolean isPrimaryPosition) {
        this.isPrimaryPosition = isPrimaryPosition;
    }

    /**
     * Stores the media and its album index as arguments so they are restored with the fragment.
     */
    public static YiPlayerForOnlineFragment newInstance(MediaInfo mediaInfo, int position) {
        YiPlayerForOnlineFragment fragment = new YiPlayerForOnlineFragment();
        Bundle args = new Bundle();
        args.putParcelable(MEDIA_INFO, mediaInfo);
        args.putInt(MEDIA_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    public YiPlayerForOnlineFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional here, but onCreateView and checkIfLoadView dereference
        // mMediaInfo, so a fragment built without newInstance would fail there.
        if (getArguments() != null) {
            mMediaInfo = getArguments().getParcelable(MEDIA_INFO);
            mPosition = getArguments().getInt(MEDIA_POSITION);
        }

        // The application context outlives this fragment, unlike the activity.
        mAppContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isCreated is inherited; setUserVisibleHint ignores player work until it is true.
        isCreated = true;

        rootView = inflater.inflate(R.layout.fragment_online_yi_player, container, false);
        ButterKnife.bind(this, rootView);

        // The first layout uses the 16:9 defaults, e.g. a 1080px-wide screen gives a 1080x607 box
        // until real sizes arrive.
        layoutPortrait(mVideoWidth, mVideoHeight);

        mCurrentPosition = isPrimaryPosition ? mPosition : -1;

        // A tap outside the video toggles the album's full-screen state, except during a pull
        // gesture; clearing needAutoPlay stops the delayed switch queued in statusPlay.
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPulling) {
                    needAutoPlay = false;
                    togglePageStatus();
                }
            }
        });

        // The title is the formatted start time, with a suffix appended for emergency clips.
        String title = DateUtil.formatDateForShotVideo(mMediaInfo.startTime);
        if (mMediaInfo.isEmr()) {
            title += UIUtils.getString(R.string.emergency_video_suffix);
        }
        fullScreenTitle.setText(title);
        // Enlarges the seek bar's touch area so the thin bar is easier to grab.
        UIUtils.expandViewTouchDelegate(seekBar, 300, 300, 30, 30);
        L.d(this + "online subFilePath : " + mMediaInfo.subFilePath + "    filePath: " + mMediaInfo.filePath);


        // The transition name is derived from the file name, e.g. "a.mp4.share.element", so each
        // page's thumbnail gets a distinct shared-element name.
        String transitionName = String.format("%s.share.element", mMediaInfo.fileName);
        ViewCompat.setTransitionName(ivVdThum, transitionName);
        loadThumnail();

        // Edit-mode top position in pixels; the status-bar padding keeps the video below it.
        editModeSurfaceY = ScreenUtil.dip2px(156) + ScreenUtil.getPaddingForStatusbar(getContext());
        ivVdThum.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes this body run once, on the first frame after
                // layout.
                ivVdThum.getViewTreeObserver().removeOnPreDrawListener(this);
                // Taken after layout, so the top reflects the centered portrait position set by
                // layoutPortrait.
                originalSurfaceY = rlVideo.getTop();
                // A primary page resumes the postponed enter transition only now, after its
                // thumbnail has been laid out.
                if (isPrimaryPosition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().supportStartPostponedEnterTransition();
                }
                return true;
            }
        });

        // Both this fragment and, if it implements the interface, the host activity receive pull
        // callbacks.
        contentContainer.addPullStateChangedListener(this);
        if (getActivity() instanceof PullToCloseLayout.PullStateChangedListener) {
            contentContainer.addPullStateChangedListener((PullToCloseLayout.PullStateChangedListener) getActivity());
        }

        // Subscribes the @Subscribe methods below; onDestroy unregisters.
        BusUtil.register(this);

        // Covers the case where the page became visible before its view existed;
        // setUserVisibleHint covers the reverse order.
        checkIfLoadView();

        // Taps on the video box also cancel auto play, but toggle full screen only outside edit
        // mode.
        rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needAutoPlay = false;
                if (!isEditMode) {
                    togglePageStatus();
                }
            }
        });
        return rootView;
    }

    private void innerLoadThumnail() {
        // Requests the thumbnail at the portrait box size, using whatever aspect ratio is current
        // when loading starts.
        int surfaceWidth = ScreenUtil.screenWidth;
        int surfaceHeight = (int) ((surfaceWidth * 1d / mVideoWidth) * mVideoHeight);

        Glide.with(getActivity())
                .load(new GlideCameraUrl(mMediaInfo.thumbnailPath))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.pic_default_p)
                .listener(new RequestListener<GlideCameraUrl, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, GlideCameraUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure itself, leaving the
                        // placeholder in place.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, GlideCameraUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Adopts the thumbnail's intrinsic size as the video aspect for later
                        // layouts; returning false still lets Glide set the image into ivVdThum.
                        mVideoWidth = resource.getIntrinsicWidth();
                        mVideoHeight = resource.getIntrinsicHeight();
                        thumnailLoaded = true;
                        L.d("mVideoHeight : " + mVideoHeight + "----mVideoWidth: " + mVideoWidth);
                        return false;
                    }
                })
                .override(surfaceWidth, surfaceHeight)
                .dontAnimate()
                .into(ivVdThum);
    }

    boolean enterTransitionComplete = false;

    boolean thumnailLoaded = false;

    private void loadThumnail() {

        // A thumbnail already shown, from the cache or from Glide, is never loaded again.
        if (thumnailLoaded)
            return;

        // A primary page prefers the bitmap cached for the transition; without it, Glide loading
        // waits until onTransitionEnd sets enterTransitionComplete and calls this again.
        if (isPrimaryPosition) {
            if (BitmapCache.getCacheOnlineTransitionBitmap() != null) {
                thumnailLoaded = true;
                ivVdThum.setImageBitmap(BitmapCache.getCacheOnlineTransitionBitmap());
            } else if (enterTransitionComplete) {
                innerLoadThumnail();
            }
        } else {
            // Non-primary pages take part in no enter transition, so they load immediately.
            innerLoadThumnail();
        }
    }

    private void initPlayer() {
        mYiPlayer = new YiPlayerV2(rootView);
        // Starts with hardware decoding; the error listener switches to software decoding once.
        mYiPlayer.setUsingMediaCodec(true);
        // Controls start visible only when the album reports page status 0; the activity-less case
        // returns -1 and so starts hidden.
        mYiPlayer.setStatusShow(getPageStatus() == 0);
        mYiPlayer.setPortrait(true);
        mYiPlayer.setProgressListener(this);
        mYiPlayer.setOnPlayIconClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All three conditions are needed: a pending hide from onStop, a device that needs
                // the picture shown on pause, and a video that has rendered before.
                if (waitHideThumnail && DeviceUtil.needShowPicOnPlayPause() && hasPlayed) {
                    setThumnailVisibility(false);
                    waitHideThumnail = false;
                }
            }
        });
        mYiPlayer.onComplete(new Runnable() {

            @Override
            public void run() {
            }
        });

        mYiPlayer.onInfo(new YiPlayerV2.OnInfoListener() {

            @Override
            public void onInfo(int what, int extra) {
                Log.d(TAG, "  onInfo what:" + what);
                switch (what) {
                    // first video frame rendered
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        // The first rendered frame is the point where the thumbnail can be
                        // removed.
                        statusPlay();
                        break;
                }
            }
        });

        mYiPlayer.onError(new YiPlayerV2.OnErrorListener() {

            @Override
            public void onError(int what, int extra) {
                Log.d(TAG, "  onError  i:" + what);
                // On an error the thumbnail comes back so the page does not go blank.
                setThumnailVisibility(true);
                if (!useSoftCodec) {
                    L.d("硬解播放失败，使用软解");
                    useSoftCodec = true;
                    mYiPlayer.setUsingMediaCodec(false);
                }
                // Only the page currently selected in the album shows the error message, so
                // off-screen pages fail silently.
                if (mCurrentPosition == mPosition) {
                    getHelper().showMessage(getString(R.string.video_play_error_tip));
                }
            }
        });

        mYiPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(IMediaPlayer imp, int width, int height, int sarNum, int sarDen) {
                // Reads the size from the player itself rather than the callback arguments; the
                // next layout pass uses it.
                mVideoHeight = imp.getVideoHeight();
                mVideoWidth = imp.getVideoWidth();
                L.d(TAG + "  onVideoSizeChanged   mVideoHeight:" + mVideoHeight + "    mVideoWidth:" + mVideoWidth);
            }
        });
    }

    /**
     * Returns -1 when detached; otherwise the host activity is cast to IAlbumPage, so a host that
     * does not implement it throws ClassCastException.
     */
    private int getPageStatus() {
        IAlbumPage albumPage;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return -1;
        }
        albumPage = (IAlbumPage) activity;
        int pageStatus = albumPage.getPageStatus();
        return pageStatus;
    }

    private void togglePageStatus() {
        L.d(TAG + "   togglePageStatus isEditMode:" + isEditMode);
        // In edit mode taps never change the album's full-screen state.
        if (isEditMode) {
            return;
        }
        IAlbumPage albumPage = ((IAlbumPage) getActivity());
        int pageStatus = albumPage.getPageStatus();
        int orientation = albumPage.getOrientation();
        L.d(TAG + "   togglePageStatus   contentContainer onClick pageStatus:" + pageStatus + "    orientation:" + orientation);
        // Status 0 asks the album to go full screen (true); any other status asks to leave it
        // (false).
        if (pageStatus == 0) {
            BusUtil.postEvent(new OnlineAlbumShowEvent(true));
        } else {
            BusUtil.postEvent(new OnlineAlbumShowEvent(false));
        }
    }

    @Subscribe
    public void onOnlineAlbumShowEvent(OnlineAlbumShowEvent event) {
        if (mYiPlayer != null) {
            if (event.isFull()) {
                mYiPlayer.setStatusShow(false);
            } else {
                mYiPlayer.setStatusShow(true);
            }
        }
    }

    private void statusPlay() {
        // hasPlayed later steers onStop, the play-icon click and edit entry.
        hasPlayed = true;
        mYiPlayer.updateView();
        // When edit mode started playback only to get a frame, the player is paused on the range
        // as soon as that frame appears, and the flag is consumed.
        if (isWaitForEditLoad) {
            isWaitForEditLoad = false;
            if (isEditMode) {
                mYiPlayer.pauseRange();
            }
        }
        // The thumbnail is hidden once; only that first hide schedules the 2000 ms check, which
        // goes full screen if auto play is still wanted and editing has not started.
        if (ivVdThum.getVisibility() != View.GONE) {
            setThumnailVisibility(false);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (needAutoPlay && !isEditMode) {
                        needAutoPlay = false;
                        BusUtil.postEvent(new OnlineAlbumShowEvent(true));
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        L.d(TAG + "  onConfigurationChanged newConfig: " + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
        // Pull-to-close is disabled in landscape and re-enabled in portrait, and both layouts
        // reuse the current aspect values.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentContainer.setPullEnable(false);
            layoutLandScape(mVideoWidth, mVideoHeight);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            contentContainer.setPullEnable(true);
            layoutPortrait(mVideoWidth, mVideoHeight);
        }
    }

    /**
     * Parameters shadow the fields of the same name; callers pass those fields.
     */
    private void layoutPortrait(int mVideoWidth, int mVideoHeight) {

        if (mYiPlayer != null) {
            mYiPlayer.setPortrait(true);
        }

        int surfaceWidth = ScreenUtil.screenWidth;
        // Height follows the aspect ratio at full screen width, e.g. width 1080 with 1920x1080
        // video: 1080/1920*1080 = 607.
        int surfaceHeight = (int) ((surfaceWidth * 1d / mVideoWidth) * mVideoHeight);

        L.d(this + "   layoutPortrait   " + surfaceHeight + " : " + surfaceWidth);

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
        // Centers the box; the seek bar then sits directly below it on a transparent background,
        // and ALIGN_PARENT_BOTTOM is cleared with 0.
        rl.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        rl.topMargin = 0;
        rlVideo.setLayoutParams(rl);

        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        rlParams.height = ScreenUtil.dip2px(50);
        rlParams.addRule(RelativeLayout.BELOW, R.id.app_video_box);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        rlSeekBar.setBackgroundColor(0);
        rlSeekBar.setLayoutParams(rlParams);
    }

    private void layoutLandScape(int mVideoWidth, int mVideoHeight) {
        if (mYiPlayer != null) {
            mYiPlayer.setPortrait(false);
        }
        // In landscape the screen's long side (screenHeight) becomes the width, e.g. 1920 with
        // 16:9 video gives 1920*9/16 = 1080.
        int surfaceWidth = ScreenUtil.screenHeight;
        int surfaceHeight = (int) ((surfaceWidth * 1d * mVideoHeight) / mVideoWidth);
        L.d(this + "   layoutLandScape   " + surfaceHeight + " : " + surfaceWidth);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.topMargin = 0;
        rlVideo.setLayoutParams(rl);

        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        rlParams.topMargin = 0;
        rlParams.height = ScreenUtil.dip2px(50);
        // Clears BELOW and pins the seek bar to the bottom edge over the full-screen background,
        // the reverse of the portrait rules.
        rlParams.addRule(RelativeLayout.BELOW, 0);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlSeekBar.setBackgroundColor(getContext().getResources().getColor(R.color.video_fullscreen_bg));
        rlSeekBar.setLayoutParams(rlParams);
    }

    private void setVideoPath(String mMediaPath) {
        // The player is always given the path with an "async:" prefix, and mPlayUrl keeps that
        // prefixed form.
        mPlayUrl = "async:" + mMediaPath;
        mYiPlayer.setUrl(mPlayUrl);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        L.d(this + " setUserVisibleHint ");
        // Leaving visibility, a true-to-false change, cancels any pending auto play so returning
        // later does not trigger it.
        if (this.isVisibleToUser && !isVisibleToUser) {
            needAutoPlay = false;
        }
        this.isVisibleToUser = isVisibleToUser;
        // Before onCreateView only the flag is stored; afterwards hiding pauses the player and
        // showing creates it if needed and resumes it.
        if (isCreated) {
            if (!isVisibleToUser) {
                if (mYiPlayer != null) {
                    mYiPlayer.onPause();
                }
            } else {
                checkIfLoadView();
                if (mYiPlayer != null) {
                    mYiPlayer.onResume();
                }
            }
        }

    }

    private void checkIfLoadView() {
        L.d(TAG + " checkIfLoadView mMediaInfo:" + mMediaInfo.fileName);
        // The player is created only when the page is visible, its view exists and no player was
        // made before, whichever of onCreateView or setUserVisibleHint comes last.
        if (isVisibleToUser && !isInitVideo && isCreated) {
            isInitVideo = true;
            initPlayer();
            // For sub media, subFilePath is played instead of filePath.
            setVideoPath(mMediaInfo.isSub() ? mMediaInfo.subFilePath : mMediaInfo.filePath);
            if (needAutoPlay) {
                mYiPlayer.start();
            }
        }
    }

    @Override
    public void onPause() {
        L.d(TAG + "  onPause ");
        super.onPause();
        if (mYiPlayer != null) {
            mYiPlayer.onPause();
            // The position is read after pausing so onResume can seek back to where playback
            // stopped.
            mPlayPosition = mYiPlayer.getCurrentPosition();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a video that has rendered arms waitHideThumnail for the next play-icon click.
        if (hasPlayed) {
            waitHideThumnail = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mYiPlayer != null) {
            // Seeks to the saved offset; before any onPause mPlayPosition is still 0.
            mYiPlayer.seekTo(mPlayPosition, false);
        }
    }

    @Override
    public void onDestroyView() {
        L.d(TAG + "  onDestroyView ");
        super.onDestroyView();
        // Cancels any running edit download when the view goes; null marks it as gone for
        // okhandleMessage.
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    @Override
    public void onDestroy() {
        L.d(TAG + "  onDestroy ");
        super.onDestroy();
        // Drops pending delayed runnables so none of them touch views or post events after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        if (call != null) {
            call.cancel();
            call = null;
        }
        if (mYiPlayer != null) {
            mYiPlayer.onDestroy();
        }
        if (enterEditAnim != null) {
            // Listeners are removed before cancel so the enter animation's end callback cannot add
            // the edit fragment.
            enterEditAnim.removeAllListeners();
            enterEditAnim.cancel();
            enterEditAnim = null;
        }
        if (exitEditAnim != null) {
            exitEditAnim.cancel();
            exitEditAnim = null;
        }

        // Balances the register in onCreateView.
        BusUtil.unregister(this);
    }

    @Override
    public void onPullStart() {
        // isPulling makes setThumnailVisibility only record requests, and it blocks taps on the
        // container.
        isPulling = true;
        L.d(TAG + "  pulllayout onPullStart ");
        if (mYiPlayer != null) {
            // The player shows just the thumbnail, its seek bar is suppressed, controls are hidden
            // and playback is paused while the page is being dragged.
            mYiPlayer.setJustShowThumnail(true);
            mYiPlayer.setCanShowSeekBar(false);
            mYiPlayer.hide(true);
            mYiPlayer.updateView();
            mYiPlayer.pause();
        }
        needAutoPlay = false;
        // Shown directly instead of through setThumnailVisibility, which ignores view changes
        // while pulling and would otherwise overwrite the stored status.
        ivVdThum.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPull(float progress) {
        L.d(TAG + "  pulllayout onPull progress:" + progress);
    }

    @Override
    public void onPullCancel() {
        L.d(TAG + "  pulllayout onPullCancel ");
    }

    @Override
    public void onPullComplete() {
    }

    @Override
    public void onPullCancelAnimationComplete() {
        L.d(TAG + "  pulllayout onPullCancelAnimationComplete ");
        // Once the snap-back finishes, controls return and the thumbnail takes the last visibility
        // requested during the pull.
        isPulling = false;
        if (mYiPlayer != null) {
            mYiPlayer.setCanShowSeekBar(true);
            mYiPlayer.setJustShowThumnail(false);
            mYiPlayer.updateView();
        }
        setThumnailVisibility(thumnailShowStatus);
    }

    private void setThumnailVisibility(boolean visibility) {
        // The requested state is always stored; the view changes only when no pull is in progress.
        if (!isPulling) {
            ivVdThum.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        thumnailShowStatus = visibility;
    }

    @Override
    public View getShareElement() {
        return ivVdThum;
    }

    @Override
    public void showShareElement() {
        // Shows the thumbnail so the shared-element transition has something to animate.
        setThumnailVisibility(true);
    }

    @Override
    public void onTransitionStart(boolean isEnter) {
        // During any transition the player shows only the thumbnail; only an enter transition
        // restores normal display at its end.
        if (mYiPlayer != null) {
            mYiPlayer.setJustShowThumnail(true);
            mYiPlayer.updateView();
        }
    }

    @Override
    public void onTransitionEnd(boolean isEnter) {
        if (mYiPlayer != null && isEnter) {
            mYiPlayer.setJustShowThumnail(false);
            mYiPlayer.updateView();
        }
        if (isEnter) {
            // Unblocks the deferred Glide load for primary pages that had no cached bitmap.
            enterTransitionComplete = true;
            loadThumnail();
        }
    }

    @Subscribe
    public void onOnlineAlbumPageSelectEvent(OnlineAlbumPageSelectEvent event) {
        // Records the selected page so error messages appear only on it.
        mCurrentPosition = event.position;
    }

    @Subscribe
    public void onWillDeleteOnlineFileEvent(WillDeleteOnlineFileEvent event) {
        // Matches by filePath; stopping here halts playback of a file about to be deleted.
        if (event.mediaInfo != null && event.mediaInfo.filePath.equals(mMediaInfo.filePath)) {
            if (mYiPlayer != null) {
                mYiPlayer.stop();
                mYiPlayer.updateView();
            }
        }
    }

    @Subscribe
    public void onVideoEditEvent(final VideoEditEvent videoEditEvent) {

        // Edit events are ignored before the player exists, and for other files, matched by
        // fileName.
        if (mYiPlayer == null) {
            return;
        }

        if (videoEditEvent.mediaInfo == null) {
            return;
        }

        if (!videoEditEvent.mediaInfo.fileName.equals(mMediaInfo.fileName)) {
            return;
        }

        if (VideoEditEvent.ENTRY_EDIT == videoEditEvent.currentState) {

            // Editing disables pull-to-close until edit mode is fully left.
            isEditMode = true;

            contentContainer.setPullEnable(false);

            // Media where isSub() is false is edited by downloading it first, shown by a progress
            // snackbar.
            if (!mMediaInfo.isSub()) {

                if (mUploadSnackbar == null) {
                    // The snackbar is created once and reused; duration -2 is
                    // Snackbar.LENGTH_INDEFINITE, so it stays until dismissed.
                    mUploadSnackbar = ProgressSnackbar.make(getView(), getString(R.string.message_downloading, 0), -2);
                    mUploadSnackbar.setMaxProgressValue(100);
                    mUploadSnackbar.setDismissOnClickLIstener(new ProgressSnackbar.DissmissOnClickListener() {

                        @Override
                        public void dissmiss() {
                            // Dismissing the snackbar only cancels the call; nulling it makes
                            // okhandleMessage skip the failure message the cancel produces.
                            if (call != null) {
                                call.cancel();
                                call = null;
                            }
                        }
                    });
                    mUploadSnackbar.setAction(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel stops the download, deletes the partial temp file, then after
                            // 300 ms asks the album to leave edit mode.
                            if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
                                downloadSubscription.unsubscribe();
                            }
                            if (call != null) {
                                call.cancel();
                                call = null;
                            }
                            File file = new File(PreferenceUtil.getInstance().getString("online_download_file_temppath"));
                            if (file.exists()) {
                                file.delete();
                            }
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BusUtil.postEvent(new ExitOnlineEditModeEvent());
                                }
                            }, 300);
                        }
                    });
                }

                // Each entry resets the reused snackbar to 0 before showing it.
                mUploadSnackbar.setText(getString(R.string.message_downloading, 0));
                mUploadSnackbar.setProgress(0);
                mUploadSnackbar.show();

                // Any earlier download is stopped first so only one runs and `call` refers to the
                // current one.
                if (null != downloadSubscription && !downloadSubscription.isUnsubscribed()) {
                    downloadSubscription.unsubscribe();
                }

                if (call != null) {
                    call.cancel();
                    call = null;
                }

                if (mYiPlayer != null) {
                    mYiPlayer.pause();
                }

                // Both the destination and the temp folder are created if missing before any file
                // name is chosen.
                String dir = Constants.MEDIA_PATH;
                File dirFile = new File(dir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }

                String tempDir = Constants.MEDIA_TEMP_PATH;
                File tempDirFile = new File(tempDir);
                if (!tempDirFile.exists()) {
                    tempDirFile.mkdirs();
                }

                // The prefix is the name without its last extension plus "_", e.g. "clip.mp4"
                // gives "clip_"; without a dot the whole name is kept.
                String prefix = mMediaInfo.fileName + "_";
                int dotIndex = mMediaInfo.fileName.lastIndexOf(".");
                if (dotIndex != -1) {
                    prefix = mMediaInfo.fileName.substring(0, dotIndex) + "_";
                }
                String filename = "";
                String suffix;
                if (mMediaInfo.isFront()) {
                    suffix = ".mov";
                } else {
                    suffix = ".mp4";
                }

                // Takes the first unused number in the media folder, e.g. with clip_1.mp4 present
                // the result is clip_2.mp4; if the loop ends without a free number, "0" is used.
                for (int i = 1; i < Integer.MAX_VALUE; i++) {
                    File file = new File(dir, prefix + i + suffix);
                    if (!file.exists()) {
                        filename = prefix + i;
                        break;
                    }
                }
                if (TextUtils.isEmpty(filename)) {
                    filename = prefix + "0";
                }
                filename = filename + suffix;
                // Both paths are stored in preferences so cancel, failure and success handling can
                // find the temp file and its final name.
                PreferenceUtil.getInstance().putString("online_download_filepath", dir + "/" + filename);
                PreferenceUtil.getInstance().putString("online_download_file_temppath", tempDir + "/" + filename);
                // The download writes into the temp folder; progress and results arrive as
                // messages in okhandleMessage.
                call = CameraUtil.downloadFileFromServer(getActivity(), mMediaInfo.filePath, filename, tempDir, new BaseFragment.OkDownloadingCallback());
            } else {
                // A running exit animation is cancelled with its listeners removed, so it cannot
                // clear edit mode after re-entry.
                containerVe.clearAnimation();
                if (exitEditAnim != null) {
                    exitEditAnim.removeAllListeners();
                    exitEditAnim.cancel();
                    exitEditAnim = null;
                }
                mYiPlayer.setEditMode(true);

                // A never-played video is started so the editor has frames, with isWaitForEditLoad
                // making statusPlay pause it on the first frame; otherwise playback is just
                // paused.
                if (!mYiPlayer.isPlaying() && !hasPlayed) {
                    isWaitForEditLoad = true;
                    mYiPlayer.start();
                } else {
                    mYiPlayer.pause();
                }

                // Over 600 ms the box moves from originalSurfaceY to editModeSurfaceY, e.g. 600 to
                // 500 px puts it at 550 px at fraction 0.5.
                enterEditAnim = ValueAnimator.ofFloat(0, 1);
                enterEditAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int surfaceWidth = ScreenUtil.screenWidth;
                        int surfaceHeight = (int) ((surfaceWidth * 1d / mVideoWidth) * mVideoHeight);
                        L.d(this + "   onVideoEditEvent   " + surfaceHeight + " : " + surfaceWidth);

                        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
                        // Centering is turned off so the top margin controls the vertical
                        // position.
                        rl.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        rl.topMargin = (int) ((originalSurfaceY - (originalSurfaceY - editModeSurfaceY) * animation.getAnimatedFraction()));
                        rlVideo.setLayoutParams(rl);
                    }
                });
                enterEditAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The edit fragment is attached only after the slide ends;
                        // commitAllowingStateLoss lets the commit go through even after state has
                        // been saved.
                        containerVe.setAlpha(1);
                        veFragment = OnlineVideoEditFragment.newInstance(mMediaInfo);
                        getChildFragmentManager().beginTransaction().replace(R.id.app_video_edit_container, veFragment).
                                commitAllowingStateLoss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                enterEditAnim.setDuration(600);
                enterEditAnim.start();
            }

        } else {

            if (!mYiPlayer.isPlaying() && !hasPlayed) {
            }

            // Sub media reverses the enter sequence: fade the editor out over 200 ms, remove it,
            // then slide the video back.
            if (mMediaInfo.isSub()) {
                // Dropping the enter animation's listeners first stops it from attaching a new
                // edit fragment after the exit has begun.
                if (enterEditAnim != null) {
                    enterEditAnim.removeAllListeners();
                    enterEditAnim.cancel();
                    enterEditAnim = null;
                }

                // pauseRange runs while edit mode is still set, then the player leaves edit mode.
                mYiPlayer.pauseRange();
                mYiPlayer.setEditMode(false);
                containerVe.animate().alpha(0).setDuration(200).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (veFragment != null) {
                            getChildFragmentManager().beginTransaction().remove(veFragment).commitAllowingStateLoss();
                            veFragment = null;
                        }
                        RelativeLayout.LayoutParams rlVideoLayoutParams = (RelativeLayout.LayoutParams) rlVideo.getLayoutParams();
                        // The slide starts from the box's current top, wherever the enter
                        // animation stopped, and ends at originalSurfaceY.
                        final int startY = rlVideoLayoutParams.topMargin;
                        exitEditAnim = ValueAnimator.ofFloat(0, 1);
                        exitEditAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int surfaceWidth = ScreenUtil.screenWidth;
                                int surfaceHeight = (int) ((surfaceWidth * 1d / mVideoWidth) * mVideoHeight);
                                L.d(this + "   onVideoEditEvent   " + surfaceHeight + " : " + surfaceWidth);
                                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
                                rl.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                                rl.topMargin = (int) (startY + (originalSurfaceY - startY) * animation.getAnimatedFraction());
                                rlVideo.setLayoutParams(rl);
                            }
                        });
                        exitEditAnim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Edit flags clear and pull is re-enabled only at the very end,
                                // and only a completed slide posts TruelyExitOnlineEditModeEvent.
                                isWaitForEditLoad = false;
                                isEditMode = false;
                                contentContainer.setPullEnable(true);
                                BusUtil.postEvent(new TruelyExitOnlineEditModeEvent());
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // A cancelled slide clears the same state but posts no event.
                                isWaitForEditLoad = false;
                                isEditMode = false;
                                contentContainer.setPullEnable(true);

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        exitEditAnim.setDuration(600);
                        exitEditAnim.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // If the fade is cancelled, the state is reset and the edit fragment
                        // removed without sliding the video back.
                        isWaitForEditLoad = false;
                        isEditMode = false;
                        contentContainer.setPullEnable(true);
                        if (veFragment != null) {
                            getChildFragmentManager().beginTransaction().remove(veFragment).commitAllowingStateLoss();
                            veFragment = null;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            } else {
                // Downloaded media has no editor view to remove, so leaving edit mode only clears
                // the flags and closes the progress snackbar.
                isWaitForEditLoad = false;
                isEditMode = false;
                contentContainer.setPullEnable(true);
                if (mUploadSnackbar != null)
                    mUploadSnackbar.dismiss();
                if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
                    downloadSubscription.unsubscribe();
                }
            }
        }
    }

    private void updateProgress(Float downloadProgress) {
        if (null != downloadSubscription && !downloadSubscription.isUnsubscribed()) {
            mUploadSnackbar.setProgress(downloadProgress.intValue());
            mUploadSnackbar.setText(getString(R.string.message_downloading, downloadProgress.intValue()));
        }
    }

    private void downloadFailure(Throwable e) {
        if (null != downloadSubscription && !downloadSubscription.isUnsubscribed()) {
            if (mUploadSnackbar != null)
                mUploadSnackbar.dismiss();
            File file = new File(PreferenceUtil.getInstance().getString("online_download_filepath"));
            if (file.exists()) {
                file.delete();
            }
            File tempFile = new File(PreferenceUtil.getInstance().getString("online_download_file_temppath"));
            if (tempFile.exists()) {
                tempFile.delete();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(getView(), R.string.message_download_fail, Snackbar.LENGTH_SHORT).show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BusUtil.postEvent(new ExitOnlineEditModeEvent());
                        }
                    }, 2000);
                }
            }, 300);

        }
    }

    /**
     * Acts only if the snackbar exists; it removes both the destination and temp files named in
     * preferences.
     */
    private void okdownloadFailure() {
        if (mUploadSnackbar != null) {
            mUploadSnackbar.dismiss();
            File file = new File(PreferenceUtil.getInstance().getString("online_download_filepath"));
            if (file.exists()) {
                file.delete();
            }
            File tempFile = new File(PreferenceUtil.getInstance().getString("online_download_file_temppath"));
            if (tempFile.exists()) {
                tempFile.delete();
            }
            // After 300 ms the failure message appears, and 2000 ms later the album is asked to
            // leave edit mode.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(getView(), R.string.message_download_fail, Snackbar.LENGTH_SHORT).show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BusUtil.postEvent(new ExitOnlineEditModeEvent());
                        }
                    }, 2000);
                }
            }, 300);
        }
    }

    private void downloadSuccess() {
        if (null != downloadSubscription && !downloadSubscription.isUnsubscribed()) {
            if (mUploadSnackbar != null)
                mUploadSnackbar.dismiss();

            File tempFile = new File(PreferenceUtil.getInstance().getString("online_download_file_temppath"));
            if (tempFile.exists()) {
                boolean moveFileResult = FileUtils.moveFile(PreferenceUtil.getInstance().getString("online_download_file_temppath"), PreferenceUtil.getInstance().getString("online_download_filepath"));
                L.d("movefile C12 moveFileResult:" + moveFileResult);
            }

            File file = new File(PreferenceUtil.getInstance().getString("online_download_filepath"));
            if (file.exists()) {
                MediaHelper.galleryAddMedia(file);
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(getView(), R.string.message_download_complete, Snackbar.LENGTH_SHORT).show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BusUtil.postEvent(new ExitOnlineEditModeEvent());
                        }
                    }, 2000);
                }
            }, 300);
        }
    }

    /**
     * Moves the finished temp file to its final path, registers it with the gallery if present,
     * then shows the completion message and leaves edit mode with the same 300 ms and 2000 ms
     * delays.
     */
    private void okdownloadSuccess() {
        if (mUploadSnackbar != null)
            mUploadSnackbar.dismiss();

        File tempFile = new File(PreferenceUtil.getInstance().getString("online_download_file_temppath"));
        if (tempFile.exists()) {
            // The move result is only logged; the gallery step checks the destination file
            // separately.
            boolean moveFileResult = FileUtils.moveFile(PreferenceUtil.getInstance().getString("online_download_file_temppath"), PreferenceUtil.getInstance().getString("online_download_filepath"));
            L.d("movefile C12 moveFileResult:" + moveFileResult);
        }

        File file = new File(PreferenceUtil.getInstance().getString("online_download_filepath"));
        if (file.exists()) {
            MediaHelper.galleryAddMedia(file);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(getView(), R.string.message_download_complete, Snackbar.LENGTH_SHORT).show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BusUtil.postEvent(new ExitOnlineEditModeEvent());
                    }
                }, 2000);
            }
        }, 300);
    }

    /**
     * Playback progress callbacks reach the editor only while an edit fragment is attached.
     */
    @Override
    public void play(int progress) {
        if (veFragment != null) {
            veFragment.onPlay(progress);
        }
    }

    @Override
    public void pause(int progress) {
        if (veFragment != null) {
            veFragment.onPause(progress);
        }
    }

    @Override
    public void completion() {
        if (veFragment != null) {
            veFragment.onComplete();
        }
    }

    @Override
    public void setPlayTimeRange(int startTime, int endTime) {
        if (mYiPlayer != null) {
            mYiPlayer.setPlayTimeRange(startTime, endTime);
        }
    }

    @Override
    public void seekTo(int msec) {
        if (mYiPlayer != null) {
            mYiPlayer.seekTo(msec, false);
        }
    }

    @Override
    public void setSeekStatus(boolean isSeekStatus) {
        if (mYiPlayer != null) {
            mYiPlayer.setSeekStatus(isSeekStatus);
        }
    }

    @Override
    public void pausePlay() {
        if (mYiPlayer != null) {
            // Pauses through pauseRange, the same call edit entry uses once the first frame
            // arrives.
            mYiPlayer.pauseRange();
        }
    }

    @Override
    public void setNeedSeekStart(boolean needSeekStart) {
        if (mYiPlayer != null) {
            mYiPlayer.setNeedSeekStart(needSeekStart);
        }
    }

    @Override
    protected void okhandleMessage(Message msg) {
        // Messages are ignored unless a snackbar exists, that is unless a download was started
        // from edit mode.
        super.okhandleMessage(msg);
        if (mUploadSnackbar != null) {
            switch (msg.what) {
                case 0://okdownload下载进度
                    // Code 0 carries the progress under "value"; its integer part drives both the
                    // bar and the text.
                    Float pross = msg.getData().getFloat("value");
                    mUploadSnackbar.setProgress((pross.intValue()));
                    mUploadSnackbar.setText(getString(R.string.message_downloading, pross.intValue()));
                    break;
                case 1:
                    if (call != null)//取消下载的时候为null,不进行操作
                        okdownloadFailure();
                    break;
                case 2:
                    // Code 2 finishes the download whether or not `call` is still set.
                    okdownloadSuccess();
                    break;
            }
        }
    }

}
