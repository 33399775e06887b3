/*
 * Plays one video through a MediaPlayer drawn on a SurfaceView, with a seek bar, a play/pause
 * button and a switch between a portrait layout and a full-screen landscape layout. onCreate
 * builds the player, and playVideo registers its listeners, but nothing loads until a subclass
 * calls doStartPlay with a URL. Once the player is prepared it starts, and a runnable that reposts
 * itself on the shared handler moves the seek bar while playing. pausePlay, resumePlay and the
 * error retry share currentTime, mPlayPosition and isPause to carry the playback position across
 * pauses and re-prepares. Rotation stays as it is until the device turns more than 30 degrees, and
 * onConfigurationChanged swaps the two layouts. Setting isStopped makes all player callbacks
 * return early; subclasses supply shareBtnClick.
 */
package com.syvolin.car.camera.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.BaseToolbarActivity;
import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.utils.ApplyPermissionsDispatcher;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.car.camera.utils.LogTools;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.car.camera.view.VideoSeekBar;

public abstract class VideoPlayBaseActivity extends BaseToolbarActivity implements VideoSeekBar.OnSeekBarChangedListener, SurfaceHolder.Callback, View.OnClickListener, ApplyPermissionsDispatcher.PermissionListener {
    private Unbinder unbinder;
    /**
     * Equals Integer.MIN_VALUE and is compared against the extra code in onError; only this code
     * leads to the dialog that hands the video to another app.
     */
    public static final int MEDIA_ERROR_SYSTEM = -2147483648;
    @BindView(R.id.videoSeekBar)
    VideoSeekBar mVideoSeekBar;
    @BindView(R.id.shareVideoBtn)
    Button shareVideoBtn;
    @BindView(R.id.playBtn)
    ImageView playBtn;
    @BindView(R.id.ivTransition)
    ImageView ivTransition;
    @BindView(R.id.ibFullScreen)
    ImageButton ibFullScreen;
    @BindView(R.id.surfaceView)
    SurfaceView mSurfaceView;
    /**
     * Not bound or read in this class; it is left for subclasses.
     */
    MediaInfo mediaInfo;
    @BindView(R.id.llLoading)
    LinearLayout llLoading;
    @BindView(R.id.pgLoading)
    ProgressBar pgLoading;
    @BindView(R.id.tvLoading)
    TextView tvLoading;
    @BindView(R.id.rlLayoutVideo)
    RelativeLayout rlLayoutVideo;
    @BindView(R.id.rlSeekBar)
    RelativeLayout rlSeekBar;
    @BindView(R.id.hTitleBar)
    View hTitleBar;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    public MediaPlayer mMediaPlayer;
    private OrientationEventListener mOrientationListener;
    String dataUrl;
    private boolean isFull = false;
    protected boolean isPause = false;
    private boolean isError = false;
    /**
     * Position to seek to the next time onPrepared runs; 0 means start from the beginning. The
     * error retry sets it.
     */
    private int mPlayPosition;
    /**
     * Set once the system-error dialog has been shown and never cleared, so any later system error
     * falls into the retry branch.
     */
    private boolean isSystemErrorShow = false;
    private boolean isProgress = false;
    /**
     * Playback position recorded by pausePlay. A non-zero value makes doStartPlay seek and start
     * instead of re-preparing. Completion and the error retry reset it to 0.
     */
    private int currentTime = 0;
    /**
     * Orientation reading captured as the baseline; -2 means no baseline has been taken yet.
     */
    private int startRotation;
private Handler handler=new Handler();
    private boolean isStopped = false;
    private int pausePosition = 0;
    /**
     * True while the landscape seek bar is slid out of view; only the full-screen tap handling
     * reads it.
     */
    private boolean isSeeekbarHide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_base);
        unbinder = ButterKnife.bind(this);
        // Only creates the orientation listener. setSurfaceViewHeight enables it 1 s later via
        // orientationHandler.
        startListener();
        mMediaPlayer = new MediaPlayer();
        // Keeps the screen awake while the player plays, but only after a display is attached with
        // setDisplay in startPlay or resumePlay.
        mMediaPlayer.setScreenOnWhilePlaying(true);
        playVideo();
        setSurfaceViewHeight();
        mVideoSeekBar.setOnSeekBarChangedListener(this);
    }

    public abstract void shareBtnClick();

    /**
     * Loads the still image shown over the video until the first prepare completes, when
     * onPrepared hides it. onBackPressed shows it again on exit.
     */
    public void initTransitionImage(String imageUrl) {
        Glide.with(this).load(imageUrl).placeholder(R.drawable.yishot_loading).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivTransition);
    }

    @Override
    public void setTitle(int titleId) {
        // Routed through the CharSequence overload so the text also reaches tvTitle.
        setTitle(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        tvTitle.setText(title);
    }

    /**
     * Despite the name, this only wires the player and surface listeners; playback begins when
     * doStartPlay runs.
     */
    public void playVideo() {
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (isStopped) {
                    return;
                }
                isError = false;

                LogTools.i("videoplay", "prepare");
                LogTools.d("mPlayPosition", "seekto=" + mPlayPosition);
                // Non-zero only after the error retry; a normal first prepare starts at 0.
                if (mPlayPosition != 0) {
                    mp.seekTo(mPlayPosition);
                }
                mp.start();
                // Keeps a user pause across a re-prepare: the player is started, then immediately
                // paused with the play icon shown.
                if (isPause) {
                    mp.pause();
                    playBtn.setImageResource(R.drawable.video_play);


                }
                isPause = false;
                isProgress = true;
                mVideoSeekBar.setVideoLength(mp.getDuration());
                mVideoSeekBar.setProgress(mPlayPosition);
                mVideoSeekBar.setVideoLength(mp.getDuration());
                mVideoSeekBar.setProgress(mPlayPosition);
                updatePlayBtnImage();
                // First progress tick after 1 s; after that mChangeSeekbarRunnable reschedules
                // itself.
                handler.postDelayed(mChangeSeekbarRunnable, 1000);

                ivTransition.setVisibility(View.GONE);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // onError returns false, which makes MediaPlayer also call this listener. isError
                // tells such calls apart from real completions so a retry is not undone by the
                // rewind below.
                if (isStopped || isError) {
                    return;
                }
                LogTools.i("media1", "completion1");

                // Rewinds to 0 while paused, so a later tap on play restarts from the beginning
                // instead of re-preparing.
                mp.pause();
                playBtn.setImageResource(R.drawable.video_play);
                playBtn.animate().alpha(1).setDuration(100).start();
                currentTime = 0;
                mp.seekTo(currentTime);
                mVideoSeekBar.setProgress(currentTime);
                handler.removeCallbacks(mChangeSeekbarRunnable);
                if (isFull) {

                }

            }
        });

        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (isStopped) {
                    return;
                }
                String cachingVideo = getString(R.string.caching_video);

                // Fills the XX placeholder in the caching text with the buffered percentage, for
                // example percent 42 replaces XX with 42.
                cachingVideo = cachingVideo.replaceAll("XX", percent + "");
                tvLoading.setText(cachingVideo);

            }
        });

        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (isStopped) {
                    return false;
                }
                L.d("MediaPlayer what:" + what);
                // The overlay is hidden both when buffering ends and when the first video frame is
                // rendered, so it also clears on a first start that had no buffering event.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    //结束loading
                    llLoading.setVisibility(View.GONE);

                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    //开始loadng
                    llLoading.setVisibility(View.VISIBLE);
                    llLoading.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }

                // Returning false leaves the info event unconsumed.
                return false;
            }
        });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                L.d("MediaPlayer onError what:" + what);
                if (isStopped) {
                    return false;
                }
                // Only the first system error reaches this branch. The player is stopped, and the
                // dialog's right button opens dataUrl as video/mp4 in another app and closes this
                // screen. The left button just dismisses it.
                if (extra == MEDIA_ERROR_SYSTEM && !isSystemErrorShow) {
                    isSystemErrorShow = true;
                    mMediaPlayer.stop();

                    getHelper().showDialog(R.string.system_error, R.string.cancel, R.string.ok, new SimpleDialogClickListener() {
                        @Override
                        public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                        }

                        @Override
                        public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                            Intent it = new Intent(Intent.ACTION_VIEW);
                            it.setDataAndType(Uri.parse(dataUrl), "video/mp4");
                            startActivity(it);

                            finish();

                        }
                    });
                } else {
                    // Never false here, because isStopped was checked at the top of the listener.
                    if (!isStopped) {
                        // Every other error shows the loading overlay at 0% and retries. The retry
                        // re-prepares dataUrl and seeks to currentTime when one was recorded.
                        isError = true;
                        handler.removeCallbacks(mChangeSeekbarRunnable);
                        llLoading.setVisibility(View.VISIBLE);
                        llLoading.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        String cachingVideo = getString(R.string.caching_video);
                        cachingVideo = cachingVideo.replaceAll("XX", "0");
                        tvLoading.setText(cachingVideo);
                        mPlayPosition = currentTime;
                        currentTime = 0;
                        // currentTime was just set to 0, so this always takes the startPlay path
                        // and re-prepares.
                        doStartPlay(dataUrl);
                    }

                }

                // Returning false makes MediaPlayer follow up with onCompletion, which isError
                // suppresses in the retry branch.
                return false;
            }
        });
        // The full-screen button goes through onClick, unlike the ButterKnife-bound buttons.
        ibFullScreen.setOnClickListener(this);
        LogTools.d("videoplay", "play");

        // The surface callbacks below are empty, so no step here waits for the surface; startPlay
        // and resumePlay only check whether it is valid at the moment they run.
        mSurfaceView.getHolder().addCallback(this);

    }

    private void setSurfaceViewHeight() {
        Configuration config = getResources().getConfiguration();//获取设置的配置信息
        int ori = config.orientation;//获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            // Sizes the video box to 16:9 at full screen width. A landscape start keeps the XML
            // layout until the next configuration change.
            layoutPortrait(16, 9);

        }

        // Delays enabling the orientation listener by 1 s; the message resets the baseline and
        // turns the listener on.
        orientationHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void layoutPortrait(int width, int height) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int mSurfaceWidth = ScreenUtil.screenWidth;
        // Height is screen width scaled to the ratio, for example a width of 1080 gives 1080 / 16
        // * 9 = 607.5, truncated to 607.
        int mSurfaceHeight = (int) (mSurfaceWidth * 1.0 / width * height);
        L.d("newConfig" + mSurfaceHeight + " : " + mSurfaceWidth);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mSurfaceWidth, mSurfaceHeight);
        // A subject of 0 turns the centering rule off, which undoes the rule set by the landscape
        // layout.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);

        rlLayoutVideo.setLayoutParams(params);
        toolbar.setVisibility(View.VISIBLE);
        hTitleBar.setVisibility(View.GONE);
        rlSeekBar.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        rlParams.topMargin = ScreenUtil.dip2px(21);
        rlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Anchors the seek bar under the video and clears the ALIGN_BOTTOM rule the landscape
        // layout adds, so switching layouts never leaves both anchors set.
        rlParams.addRule(RelativeLayout.BELOW, R.id.rlLayoutVideo);
        rlParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        rlSeekBar.setBackgroundColor(0);
        rlSeekBar.setLayoutParams(rlParams);
        mVideoSeekBar.setVideoStatus(false);
        shareVideoBtn.setVisibility(View.VISIBLE);
        // The play button is hidden in portrait; a tap on the surface toggles it.
        playBtn.setVisibility(View.GONE);
        isFull = false;
    }


    private void layoutLandScape(int width, int height) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int mSurfaceWidth = ScreenUtil.screenHeight;
        // Width is ScreenUtil.screenHeight, and height follows the ratio, for example 1920 * 9 /
        // 16 = 1080.
        int mSurfaceHeight = (int) (mSurfaceWidth * 1.0 * height / width);
        L.d("newConfig" + mSurfaceHeight + " : " + mSurfaceWidth);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mSurfaceWidth, mSurfaceHeight);
        params.topMargin = 0;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlLayoutVideo.setLayoutParams(params);
        toolbar.setVisibility(View.GONE);
        hTitleBar.setVisibility(View.VISIBLE);
        rlSeekBar.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        rlParams.topMargin = 0;
        rlParams.height = ScreenUtil.dip2px(50);
        rlSeekBar.setBackgroundColor(0);
        rlParams.addRule(RelativeLayout.BELOW, 0);
        // Overlays the seek bar on the bottom edge of the video and clears the portrait BELOW
        // rule.
        rlParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rlLayoutVideo);
        rlSeekBar.setBackgroundResource(R.color.video_play_seekbar_bg);
        rlSeekBar.setLayoutParams(rlParams);
        mVideoSeekBar.setVideoStatus(true);
        shareVideoBtn.setVisibility(View.GONE);
        updatePlayBtnImage();
        playBtn.setVisibility(View.VISIBLE);
        isFull = true;
        // The controls slide away after 5 s unless a tap or the play button resets the timer.
        handler.postDelayed(hideSeekbarRunnable, 5000);

    }

    private void hideSeekbarWithAnimator() {
        // Slides the bar down by its own height so it moves off the bottom of the video;
        // showSeekBar moves it back to 0.
        rlSeekBar.animate().translationY(rlSeekBar.getHeight()).setDuration(500).start();
        playBtn.animate().alpha(0).setDuration(500).start();
    }

    Runnable hideSeekbarRunnable = new Runnable() {
        @Override
        public void run() {
            isSeeekbarHide = true;
            hideSeekbarWithAnimator();
        }
    };
    /**
     * Updates progress only while playing and reposts itself to land on the next whole second. For
     * example, at position 3250 ms the delay is 1000 - 250 = 750 ms. When playback stops it stops
     * reposting, so each resume must post it again.
     */
    Runnable mChangeSeekbarRunnable = new Runnable() {
        @Override
        public void run() {
            // mMediaPlayer is set to null in release, so a tick still queued after onDestroy does
            // nothing.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mVideoSeekBar.setProgress(mMediaPlayer.getCurrentPosition());
                int delayposttime = 1000 - mMediaPlayer.getCurrentPosition() % 1000;
                handler.postDelayed(mChangeSeekbarRunnable, delayposttime);
            }

        }
    };

    public void doStartPlay(String url) {
        // A non-zero currentTime means the player is already prepared and was paused by pausePlay,
        // so it is restarted in place instead of being reset.
        if (currentTime != 0) {
            resumePlay();
        } else {
            startPlay(url);
        }

    }

    private void resumePlay() {
        // Reattaches the display only when the surface is valid; seeking and starting happen
        // either way.
        if (mSurfaceView.getHolder().getSurface().isValid()) {
            mMediaPlayer.setDisplay(mSurfaceView.getHolder());
        }
        mMediaPlayer.seekTo(currentTime);
        mVideoSeekBar.setProgress(currentTime);
        mMediaPlayer.start();
        playBtn.setImageResource(R.drawable.video_pause);
        handler.postDelayed(mChangeSeekbarRunnable, 1000);
    }

    private void startPlay(String url) {
        dataUrl = url;
        if (mMediaPlayer != null) {
            // reset clears any earlier source so setDataSource is legal on reuse, for example in
            // the error retry.
            mMediaPlayer.reset();
            try {
                mMediaPlayer.setDataSource(url);
                // prepareAsync is only called when the surface is already valid; otherwise the
                // source is set but the player is not prepared.
                if (mSurfaceView.getHolder().getSurface().isValid()) {
                    mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                    LogTools.d("videoplay", "startplay");
                    mMediaPlayer.prepareAsync();
                }

                playBtn.setImageResource(R.drawable.video_pause);
            } catch (Exception e) {
                // Failures from setDataSource or prepareAsync are only printed, and the pause icon
                // set above stays.
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.surfaceView)
    public void onSurfaceViewClicked() {
        // In landscape, a tap toggles the seek bar. Hiding cancels the pending timer, and showing
        // restarts it.
        if (isFull) {
            if (isSeeekbarHide) {
                showSeekBar();
                isSeeekbarHide = false;
            } else {
                handler.removeCallbacks(hideSeekbarRunnable);
                hideSeekbarWithAnimator();
                isSeeekbarHide = true;
            }

        } else {
            updatePlayBtnImage();
            // In portrait, a tap toggles the play button. GONE from layoutPortrait counts as not
            // visible, so the first tap shows it.
            if (playBtn.getVisibility() == View.VISIBLE) {
                playBtn.setVisibility(View.INVISIBLE);
            } else {
                playBtn.setVisibility(View.VISIBLE);
            }

        }


    }

    private void updatePlayBtnImage() {
        // The icon shows the action a tap would perform: pause while playing, play otherwise.
        if (mMediaPlayer.isPlaying()) {
            playBtn.setImageResource(R.drawable.video_pause);
        } else {
            playBtn.setImageResource(R.drawable.video_play);
        }
    }

    private void showSeekBar() {
        updatePlayBtnImage();
        rlSeekBar.animate().translationY(0).setDuration(500).start();
        playBtn.animate().alpha(1).setDuration(500).start();
        // Removes any pending hide before posting, so only one 5 s timer is ever queued.
        handler.removeCallbacks(hideSeekbarRunnable);
        handler.postDelayed(hideSeekbarRunnable, 5000);

    }

    @OnClick(R.id.playBtn)
    public void onPlayBtnClick() {
        if (mMediaPlayer.isPlaying()) {
            pausePlay();
        } else {
            // In full screen, playing again re-arms the 5 s auto-hide.
            resumePlay(true);
            if (isFull) {
                handler.postDelayed(hideSeekbarRunnable, 5000);
            }
        }

    }

    /**
     * Stops and frees the player, then sets the field to null so later ticks see no player; it
     * also disables the orientation listener.
     */
    private void release() {
        if (mMediaPlayer != null) {
            L.d("stop start:" + System.currentTimeMillis());
            mMediaPlayer.stop();
            L.d("stop end:" + System.currentTimeMillis());
            mMediaPlayer.release();
            L.d("release end:" + System.currentTimeMillis());
            mMediaPlayer = null;
        }
        mOrientationListener.disable();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed enable message so the listener is not re-enabled after release has
        // disabled it.
        orientationHandler.removeCallbacksAndMessages(null);
        release();
        handler.removeCallbacks(hideSeekbarRunnable);
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        // In full screen, back first forces portrait instead of leaving the screen.
        if (isFull) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        // Silences all player callbacks while the screen closes; on API 21+ the surface is swapped
        // for the still image before finishing.
        isStopped = true;
        if (Build.VERSION.SDK_INT >= 21) {
            mSurfaceView.setVisibility(View.GONE);
            ivTransition.setVisibility(View.VISIBLE);
        }
        super.onBackPressed();
    }

    @OnClick(R.id.llLeft)
    public void onLeftBackClicked() {
        // Forces portrait, which through onConfigurationChanged restores the portrait layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    Handler orientationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Resets the baseline so the first reading after enabling becomes the new reference.
            startRotation = -2;
            mOrientationListener.enable();
        }
    };

    private final void startListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (startRotation == -2) {
                    startRotation = rotation;
                }

                // Angular distance with wrap-around, for example baseline 350 and reading 20 give
                // |350 - 20| = 330, and 360 - 330 = 30. That is not over 30, so nothing changes.
                int r = Math.abs(startRotation - rotation);
                if (r > 180) {
                    r = 360 - r;
                }
                if (r > 30) {
                    // Hands rotation to the sensor once, then stops listening; later rotations are
                    // left to the system.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    disable();
                }


            }
        };
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {


    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {


    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ibPlay:
                if (mMediaPlayer.isPlaying()) {
                    pausePlay();
                } else {
                    resumePlay(true);
                }

                break;
            case R.id.ibFullScreen:
                // Reads the orientation from the system Resources rather than from this activity's
                // own configuration.
                int or = Resources.getSystem().getConfiguration().orientation;

                if (or == Configuration.ORIENTATION_PORTRAIT) {
                    // Only requests the rotation; the layout switch happens in
                    // onConfigurationChanged.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    ibFullScreen.setBackgroundResource(R.drawable.video_min);

                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ibFullScreen.setBackgroundResource(R.drawable.video_max);
                }

                break;
        }
    }

    public void pausePlay() {
        playBtn.setImageResource(R.drawable.video_play);
        // Saves the position before pausing so doStartPlay can later resume here, and stops the
        // progress ticks.
        currentTime = mMediaPlayer.getCurrentPosition();
        mMediaPlayer.pause();
        handler.removeCallbacks(mChangeSeekbarRunnable);
        isPause = true;
    }

    protected void resumePlay(boolean resumePlay) {
        // Does nothing when passed false. When true, it restarts the player and the aligned
        // progress ticks without reattaching the display or seeking.
        if (resumePlay) {
            mMediaPlayer.start();
            int delayposttime = 1000 - mMediaPlayer.getCurrentPosition() % 1000;
            handler.postDelayed(mChangeSeekbarRunnable, delayposttime);
            isPause = false;
            playBtn.setImageResource(R.drawable.video_pause);
            pausePosition = 0;
        }


    }

    /**
     * Marks the screen stopped and frees the player without setting the field to null; any
     * exception from stop or release is swallowed.
     */
    private void stopPlay() {
        isStopped = true;
        handler.removeCallbacks(mChangeSeekbarRunnable);
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int ori = newConfig.orientation;//获取屏幕方向
        // Runs when the orientation changes; the layout methods rebuild the video box, the
        // controls and the isFull flag.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            layoutLandScape(16, 9);
            ibFullScreen.setBackgroundResource(R.drawable.video_min);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            // Undoes any auto-hide slide or fade and cancels the pending hide, because the
            // portrait layout has no auto-hide.
            rlSeekBar.animate().translationY(0).setDuration(100).start();
            playBtn.animate().alpha(1).setDuration(100).start();
            handler.removeCallbacks(hideSeekbarRunnable);
            layoutPortrait(16, 9);
            ibFullScreen.setBackgroundResource(R.drawable.video_max);
        }
    }


    @Override
    public void onSeekBarChanged(int progress) {
        // Progress from the seek bar is passed straight to the player as a position in
        // milliseconds.
        mMediaPlayer.seekTo(progress);
    }

    @Override
    public void onPermissionsAllow(String[] permission, int requestCode) {

    }

    @Override
    public void onPermissionsDeny(String[] permission, int requestCode) {

    }

    @OnClick(R.id.shareVideoBtn)
    public void shareVideoBtnClick() {
        // Delegates the share button to the subclass.
        shareBtnClick();
    }


}
