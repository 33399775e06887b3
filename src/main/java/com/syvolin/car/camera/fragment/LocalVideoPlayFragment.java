/*
 * Plays one local video file in a SurfaceView with a play button, a custom seek bar and a
 * thumbnail, and switches between a portrait layout and a full-screen landscape layout. The path
 * comes in through fragment arguments and the player is prepared synchronously when the view is
 * created. Surface callbacks pause and resume playback around surface loss. A Handler drives a
 * seek-bar tick aligned to whole seconds and a five-second auto-hide of the controls. Otto bus
 * events stop playback when another page is selected and announce full-screen changes to other
 * subscribers.
 */
package com.syvolin.car.camera.fragment;

import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.event.PageSelectEvent;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.car.camera.view.VideoSeekBar;

public class LocalVideoPlayFragment extends BaseFragment
        implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        VideoSeekBar.OnSeekBarChangedListener{
    private Unbinder unbinder;

    /**
     * Bundle key under which newInstance stores the file path that onCreate reads back.
     */
    private static final String MEDIA_PATH = "MEDIA_PATH";
    @BindView(R.id.surfaceView)
    SurfaceView mSurfaceView;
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

    /**
     * Created in onCreateView and set to null by release in onDestroy; the tick runnable checks
     * for null, but most other methods assume it exists.
     */
    MediaPlayer mMediaPlayer;
    SurfaceHolder mSurfaceHolder;

    /*当前播放进度*/
    private int currentTime;
    /**
     * Only read, in onPrepared, where a non-zero value is used as the start position in
     * milliseconds.
     */
    private int mPlayPosition;
    private String mMediaPath;
    private boolean isPause;
    private int pausePosition;
    /**
     * True while the landscape layout is active; it makes surface taps toggle the sliding seek bar
     * instead of the play button.
     */
    private boolean isFull;
    /**
     * Tracks whether the landscape controls are slid away, so the next tap knows which way to
     * toggle.
     */
    private boolean isSeeekbarHide;
    /**
     * Schedules both the seek-bar tick and the auto-hide runnable, so onDestroy and pause paths
     * remove them from here.
     */
    private Handler mHandler = new Handler();

    public static LocalVideoPlayFragment newInstance(String mediaPath) {
        LocalVideoPlayFragment fragment = new LocalVideoPlayFragment();
        Bundle args = new Bundle();
        args.putString(MEDIA_PATH, mediaPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment is built without newInstance; the path then
        // stays null.
        if (getArguments() != null) {
            mMediaPath = getArguments().getString(MEDIA_PATH);
        }

        // Registered here and unregistered in onDestroy, so page-select events reach this fragment
        // across view recreation.
        BusUtil.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_video_play, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A new player is made on each view creation, after the previous one is released.
        if (mMediaPlayer != null) mMediaPlayer.release();
        mMediaPlayer = new MediaPlayer();
        mSurfaceHolder = mSurfaceView.getHolder();
        // The player is attached to the display only once surfaceCreated reports a valid surface.
        mSurfaceHolder.addCallback(this);
        initMediaPlayer();
        // Sizes the video area from the orientation current at view creation, which also sets
        // isFull and may start the auto-hide timer.
        setSurfaceViewHeight();

        // Glide loads the video path itself as the thumbnail image, shown until playback starts.
        Glide.with(this).load(mMediaPath).placeholder(R.drawable.yishot_loading).error(R.drawable.yishot_loading)
                .dontAnimate().into(ivVdThum);
        mVideoSeekBar.setOnSeekBarChangedListener(this);
        return view;
    }

    private void initMediaPlayer() {
        try {
            // setDataSource and prepare block; a failure is only printed, leaving the player
            // unprepared.
            mMediaPlayer.setDataSource(mMediaPath);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners are registered after the try block, so they are attached even when setting the
        // source or preparing throws.
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnPreparedListener(this);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Surface surface = holder.getSurface();
        // A missing or invalid surface leaves the player without a display until a later
        // surfaceCreated call.
        if(surface == null || !surface.isValid()){
            return;
        }
        if(mSurfaceView.getHolder().getSurface().isValid()){
            mMediaPlayer.setDisplay(mSurfaceView.getHolder());
        }

        // currentTime is non-zero only when pausePlay ran and no resume cleared it, e.g. after
        // surfaceDestroyed paused a playing video; playback then continues automatically.
        if(currentTime != 0){
            resumePlay(true);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Pausing through pausePlay records the position in currentTime, which is what lets
        // surfaceCreated resume later.
        if(mMediaPlayer.isPlaying()){
            pausePlay();
        }
        mMediaPlayer.setDisplay(null);
        // The thumbnail covers the video area while no surface is attached.
        ivVdThum.setVisibility(View.VISIBLE);

    }

    public void pausePlay(){
        mIvPlayBtn.setImageResource(R.drawable.video_play);
        // The position must be read before pause so the resume check in surfaceCreated sees a
        // non-zero value.
        currentTime = mMediaPlayer.getCurrentPosition();
        mMediaPlayer.pause();
        mHandler.removeCallbacks(mChangeSeekbarRunnable);
        isPause = true;
    }

    protected void resumePlay(boolean resumePlay){
        if(resumePlay){
            mMediaPlayer.start();
            // Aligns the first tick to the next whole second: at 2350 ms the delay is 1000 - 350 =
            // 650 ms, so the bar updates at 3000 ms.
            int delayposttime = 1000 - (mMediaPlayer.getCurrentPosition() % 1000);
            mHandler.postDelayed(mChangeSeekbarRunnable, delayposttime);
            isPause = false;
            mIvPlayBtn.setImageResource(R.drawable.video_pause);
            // Clearing both saved positions stops a later surfaceCreated from resuming again.
            pausePosition = 0;
            currentTime = 0;
            ivVdThum.setVisibility(View.GONE);
        }
    }


    @Subscribe
    public void onPageSelectEvent(PageSelectEvent event){
        if(mMediaPlayer != null){
            // Clearing the flag lets the error dialog appear once more after the user switches
            // pages.
            isSystemErrorShow = false;
            ivVdThum.setVisibility(View.VISIBLE);
            rlSeekBar.setVisibility(View.GONE);
            stopPlay();
        }
    }

    private void stopPlay(){
        // Does nothing when the player is already paused or stopped, so the saved position is kept
        // in that case.
        if(mMediaPlayer.isPlaying()){
            mMediaPlayer.seekTo(0);
            mVideoSeekBar.setProgress(0);
            mHandler.removeCallbacks(mChangeSeekbarRunnable);
            mMediaPlayer.pause();
            updatePlayBtnImage();
        }
    }

    @OnClick(R.id.playBtn)
    void playBtnClick() {
        if(mMediaPlayer.isPlaying()){
            mMediaPlayer.pause();
            mHandler.removeCallbacks(mChangeSeekbarRunnable);
        }else {
            mMediaPlayer.start();
            ivVdThum.setVisibility(View.GONE);
            // Unlike resumePlay, the first tick here comes after a fixed 1000 ms rather than at
            // the next whole second.
            mHandler.postDelayed(mChangeSeekbarRunnable, 1000);
        }
        updatePlayBtnImage();
        rlSeekBar.setVisibility(View.VISIBLE);

    }

    @OnClick(R.id.ibFullScreen)
    void ibFullScreenClick() {
        // Reads orientation from system resources; the layout itself is rebuilt in
        // onConfigurationChanged, not here.
        int orie = Resources.getSystem().getConfiguration().orientation;
        if(orie == Configuration.ORIENTATION_PORTRAIT){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ibFullScreen.setBackgroundResource(R.drawable.video_min);
        }else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ibFullScreen.setBackgroundResource(R.drawable.video_max);
        }
    }

    /**
     * Posted 5000 ms after entering landscape or showing the controls; it slides the controls away
     * and records that they are hidden.
     */
    Runnable hideSeekbarRunnable = new Runnable() {
        @Override
        public void run() {
            isSeeekbarHide = true;
            hideSeekbarWithAnimator();
        }
    };

    @OnClick(R.id.surfaceView)
    public void onSurfaceViewClicked() {
        // Taps are ignored while the thumbnail covers the video, i.e. before playback starts,
        // after completion, errors or surface loss.
        if(ivVdThum.getVisibility() == View.VISIBLE){
         return;
        }
        if(isFull){
            if(isSeeekbarHide){
                showSeekBar();
                isSeeekbarHide = false;
            }else {
                mHandler.removeCallbacks(hideSeekbarRunnable);
                hideSeekbarWithAnimator();
                isSeeekbarHide = true;
            }
        }else {
            updatePlayBtnImage();
            mIvPlayBtn.setVisibility(mIvPlayBtn.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void showSeekBar() {
        updatePlayBtnImage();
        rlSeekBar.animate().translationY(0).setDuration(500).start();
        mIvPlayBtn.animate().alpha(1.0f).setDuration(500).start();
        // Removing before posting keeps a single pending hide, so each tap restarts the full five
        // seconds.
        mHandler.removeCallbacks(hideSeekbarRunnable);
        mHandler.postDelayed(hideSeekbarRunnable, 5000);
    }

    private void hideSeekbarWithAnimator() {
        // Slides the bar down by its own height, so in landscape it moves off the bottom edge of
        // the video it overlays.
        rlSeekBar.animate().translationY(rlSeekBar.getHeight()).setDuration(500).start();
        mIvPlayBtn.animate().alpha(0).setDuration(500).start();
    }

    private void updatePlayBtnImage(){
        mIvPlayBtn.setImageResource(mMediaPlayer.isPlaying() ? R.drawable.video_pause : R.drawable.video_play);
    }

    private void setSurfaceViewHeight(){
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT){
            layoutPortrait(16, 9);
        }else {
            layoutLandScape(16, 9);
        }
    }

    private void layoutPortrait(int w, int h) {
        int mSurfaceWidth = ScreenUtil.screenWidth;
        // Height keeps a w:h ratio from the screen width, e.g. 1080 / 16 * 9 = 607.5, truncated to
        // 607.
        int mSurfaceHeight = (int) (mSurfaceWidth * 1.0 / w * h);
        L.d("newConfig" + mSurfaceHeight + " : " + mSurfaceWidth);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (mSurfaceWidth, mSurfaceHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlLayoutVideo.setLayoutParams(params);
        mVideoSeekBar.setVideoStatus(false);
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        // In portrait the seek bar sits below the video with a 21 dp gap; ALIGN_BOTTOM is cleared
        // so it does not overlap the video.
        rlParams.topMargin = ScreenUtil.dip2px(21);
        rlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rlParams.addRule(RelativeLayout.BELOW, R.id.rlLayoutVideo);
        rlParams.addRule(RelativeLayout.ALIGN_BOTTOM,0);
        rlSeekBar.setBackgroundColor(0);
        rlSeekBar.setLayoutParams(rlParams);
        mVideoSeekBar.setVideoStatus(false);
        isFull = false;
        // Tells bus subscribers the player has left full-screen mode.
        BusUtil.postEvent(new CamPlayFullEvent(false));
    }

    private void layoutLandScape(int w, int h) {
        // Width is taken from ScreenUtil.screenHeight, e.g. 1920 gives (int)(1920 * 9 / 16) =
        // 1080.
        int mSurfaceWidth = ScreenUtil.screenHeight;
        int mSurfaceHeight = (int) (mSurfaceWidth * 1.0 * h / w);
        L.d("newConfig" + mSurfaceHeight + " : " + mSurfaceWidth);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (mSurfaceWidth, mSurfaceHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlLayoutVideo.setLayoutParams(params);
        mVideoSeekBar.setVideoStatus(false);

        rlSeekBar.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) rlSeekBar.getLayoutParams();
        rlParams.topMargin = 0;
        rlParams.height = ScreenUtil.dip2px(50);
        rlSeekBar.setBackgroundColor(0);
        rlParams.addRule(RelativeLayout.BELOW, 0);
        // In landscape the bar overlays the bottom of the video at a fixed 50 dp height, with the
        // BELOW rule removed.
        rlParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rlLayoutVideo);
        rlSeekBar.setBackgroundResource(R.color.video_play_seekbar_bg);
        rlSeekBar.setLayoutParams(rlParams);
        mVideoSeekBar.setVideoStatus(true);

        isFull = true;
        BusUtil.postEvent(new CamPlayFullEvent(true));
        // Controls start visible in full screen and hide themselves after five seconds unless a
        // tap cancels or restarts the timer.
        mHandler.postDelayed(hideSeekbarRunnable, 5000);
    }

    Runnable mChangeSeekbarRunnable = new Runnable() {
        @Override
        public void run() {
            // The tick reschedules itself only while playing, so any pause or stop ends the loop
            // after at most one more run.
            if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
                mVideoSeekBar.setProgress(mMediaPlayer.getCurrentPosition());
            /*动态更新seekbar位置*/
                int delayposttime = (1000 - mMediaPlayer.getCurrentPosition() % 1000);
                mHandler.postDelayed(mChangeSeekbarRunnable, delayposttime);
            }

        }
    };

    @Override
    public void onCompletion(MediaPlayer mp) {
        ivVdThum.setVisibility(View.VISIBLE);
        mIvPlayBtn.setImageResource(R.drawable.video_play);
        // Rewinds to the start and resets the bar, so the next play-button tap replays from the
        // beginning.
        currentTime = 0;
        mp.seekTo(currentTime);
        mVideoSeekBar.setProgress(currentTime);
        mHandler.removeCallbacks(mChangeSeekbarRunnable);
    }

    /*系统错误弹窗标志位，控制弹窗只弹一次*/
    private boolean isSystemErrorShow;
    private boolean isStop;

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ivVdThum.setVisibility(View.VISIBLE);
        mMediaPlayer.stop();
        mHandler.removeCallbacks(mChangeSeekbarRunnable);
        if(!isSystemErrorShow){
            isSystemErrorShow = true;
            getHelper().showDialog(R.string.system_error, R.string.cancel, R.string.ok, new SimpleDialogClickListener() {
                @Override
                public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {

                }

                @Override
                public void onDialogRightBtnClick(SimpleDialogFragment dialog) {

                    Intent it = new Intent(Intent.ACTION_VIEW);
                    String type = "video/mp4";
                    // The right button hands the same file to an external video player through a
                    // file URI with an mp4 type.
                    it.setDataAndType(Uri.parse("file://" + mMediaPath), type);
                    startActivity(it);

                }
            });
        }
        // Returning false means Android also calls the completion listener, which rewinds the
        // player and resets the controls.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if(mPlayPosition != 0){
            mp.seekTo(mPlayPosition);
        }
        // Duration and positions are in milliseconds, the same unit the tick passes to
        // setProgress.
        mVideoSeekBar.setVideoLength(mp.getDuration());
        mVideoSeekBar.setProgress(mPlayPosition);
    }

    @Override
    public void onSeekBarChanged(int currentPosition) {
        // The position arrives from the custom seek bar, in the same milliseconds set by
        // setVideoLength.
        mMediaPlayer.seekTo(currentPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            layoutLandScape(16, 9);
            ibFullScreen.setBackgroundResource(R.drawable.video_min);
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            // Controls are restored quickly and the pending hide is cancelled so the portrait seek
            // bar below the video is not left slid away.
            rlSeekBar.animate().translationY(0).setDuration(100).start();
            mIvPlayBtn.animate().alpha(1.0f).setDuration(100).start();
            mHandler.removeCallbacks(hideSeekbarRunnable);
            layoutPortrait(16, 9);
            ibFullScreen.setBackgroundResource(R.drawable.video_max);
        }
    }

    private void release() {
        if(mMediaPlayer != null){
            // Nulling the field makes onPageSelectEvent and a leftover seek-bar tick skip the
            // released player.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
    @Override
    public void onDestroy() {
        // Only the hide runnable is removed; the tick stops itself once the player field is null.
        mHandler.removeCallbacks(hideSeekbarRunnable);
        release();
        if (unbinder != null) unbinder.unbind();
        BusUtil.unregister(this);
        super.onDestroy();
    }
}
