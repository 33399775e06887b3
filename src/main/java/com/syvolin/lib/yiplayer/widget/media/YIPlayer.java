/*
 * Wires an IjkVideoView to optional on-screen controls and keeps them in step with the player. The
 * constructor looks up each view and registers listeners on the video view; prepared, info,
 * completion and error events switch the loading indicator, error line and play button, then
 * forward to the caller's listeners. A main-looper Handler runs two runnables: mProgressRunnable
 * polls the position while playback is active, and mHideRunnable hides the panel after a timeout.
 * mNeedReopen, set by stop and by errors, makes the next start open the url again. onPause and
 * onResume save and restore the position and whether it was playing.
 */
package com.syvolin.lib.yiplayer.widget.media;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvolin.car.camera.R;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Player controller for a layout that holds an IjkVideoView (R.id.video_view) and, optionally,
 * the usual controls: the control panel (app_video_bottom_box), a play/pause button
 * (app_video_play), a seek bar with current and total time (app_video_seekBar,
 * app_video_currentTime, app_video_endTime), a loading indicator (app_video_loading), a back icon
 * (app_video_finish) and an error line (app_video_status, app_video_status_text). Missing controls
 * are skipped. While playing, the seek bar and times are refreshed twice a second.
 */
public class YIPlayer {
    /**
     * Seek bar range; progress is the position in thousandths of the duration.
     */
    private static final int SEEK_BAR_MAX = 1000;
    /**
     * Milliseconds the panel stays up after a tap, a seek or a drag.
     */
    private static final int DEFAULT_TIMEOUT = 3000;
    private static final long PROGRESS_INTERVAL = 500;

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    private final Activity mActivity;
    private final IjkVideoView mVideoView;
    private final View mControlPanel;
    private final ImageView mPlayButton;
    private final SeekBar mSeekBar;
    private final TextView mCurrentTime;
    private final TextView mEndTime;
    private final View mLoading;
    private final View mNavIcon;
    private final View mStatus;
    private final TextView mStatusText;
    /**
     * Bound to the main looper, so both runnables touch views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mOnComplete;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private GestureDetector.SimpleOnGestureListener mUserGestureListener;

    private String mUrl;
    private boolean mPanelShowing;
    private boolean mShowNavIcon;
    private boolean mFullScreenOnly;
    /**
     * True while the user drags the seek bar; updateProgress and the auto-hide leave the panel
     * alone meanwhile.
     */
    private boolean mDragging;
    private boolean mPlayingBeforePause;
    /**
     * Set by stop and by playback errors; cleared by setUrl and by start just before it reopens.
     */
    private boolean mNeedReopen;
    /**
     * Position onResume seeks to; 0 means none.
     */
    private int mResumePosition;

    /**
     * Uses the activity's content view as the layout.
     */
    public YIPlayer(Activity activity) {
        this(activity.findViewById(android.R.id.content), activity);
    }

    /**
     * The player type and render arguments are accepted for the callers; playback always uses the
     * ijk player on a zoomable texture.
     */
    public YIPlayer(Activity activity, int playerType, int render) {
        this(activity);
    }

    public YIPlayer(View rootView) {
        // findActivity may give null; every use of mActivity checks for that.
        this(rootView, findActivity(rootView.getContext()));
    }

    public YIPlayer(View rootView, int playerType, int render) {
        this(rootView);
    }

    private YIPlayer(View rootView, Activity activity) {
        mActivity = activity;
        // Unchecked cast: the layout must hold an IjkVideoView with this id, since mVideoView is
        // used everywhere without a null check.
        mVideoView = (IjkVideoView) rootView.findViewById(R.id.video_view);
        mControlPanel = rootView.findViewById(R.id.app_video_bottom_box);
        View play = rootView.findViewById(R.id.app_video_play);
        // instanceof also rejects null, so a missing or wrong-typed view leaves the field null and
        // its control is skipped.
        mPlayButton = play instanceof ImageView ? (ImageView) play : null;
        View seekBar = rootView.findViewById(R.id.app_video_seekBar);
        mSeekBar = seekBar instanceof SeekBar ? (SeekBar) seekBar : null;
        View current = rootView.findViewById(R.id.app_video_currentTime);
        mCurrentTime = current instanceof TextView ? (TextView) current : null;
        View end = rootView.findViewById(R.id.app_video_endTime);
        mEndTime = end instanceof TextView ? (TextView) end : null;
        mLoading = rootView.findViewById(R.id.app_video_loading);
        mNavIcon = rootView.findViewById(R.id.app_video_finish);
        mStatus = rootView.findViewById(R.id.app_video_status);
        View statusText = rootView.findViewById(R.id.app_video_status_text);
        mStatusText = statusText instanceof TextView ? (TextView) statusText : null;

        if (mPlayButton != null) {
            mPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPlaying()) {
                        pause();
                    } else {
                        start();
                    }
                }
            });
        }
        if (mNavIcon != null) {
            mNavIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In landscape the icon returns to portrait; otherwise it leaves the page.
                    if (!mFullScreenOnly && !isPortraitNow() && mActivity != null) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (mActivity != null) {
                        mActivity.onBackPressed();
                    }
                }
            });
        }
        if (mSeekBar != null) {
            // A fixed max keeps progress independent of the duration, which may not be known yet.
            mSeekBar.setMax(SEEK_BAR_MAX);
            mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        }

        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                setLoadingVisible(false);
                // Removing first keeps a single polling chain even if start already posted one.
                mHandler.removeCallbacks(mProgressRunnable);
                mHandler.post(mProgressRunnable);
            }
        });
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setLoadingVisible(true);
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END
                        || what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    setLoadingVisible(false);
                }
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(what, extra);
                }
                // Caller's info listener gets every event, after the loading indicator has been
                // updated.
                return false;
            }
        });
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mHandler.removeCallbacks(mProgressRunnable);
                setLoadingVisible(false);
                updatePlayButton();
                if (mOnComplete != null) {
                    mOnComplete.run();
                }
            }
        });
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                mHandler.removeCallbacks(mProgressRunnable);
                // The play button's start then opens the url again instead of resuming a failed
                // player.
                mNeedReopen = true;
                setLoadingVisible(false);
                showStatus(true);
                updatePlayButton();
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(what, extra);
                }
                return true;
            }
        });
        mVideoView.setOnGestureListener(mGestureListener);
    }

    private static Activity findActivity(Context context) {
        // Walks wrapped contexts down to an Activity; without one it returns null, and
        // orientation, back and full-screen handling do nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    protected IjkVideoView getVideoView() {
        return mVideoView;
    }

    protected View getControlPanel() {
        return mControlPanel;
    }

    protected View getLoadingView() {
        return mLoading;
    }

    /**
     * Plays url from its start.
     */
    public void play(String url) {
        setUrl(url);
        start();
    }

    /**
     * Sets what to play without starting it.
     */
    public void setUrl(String url) {
        mUrl = url;
        mNeedReopen = false;
        showStatus(false);
        setLoadingVisible(true);
        // The loading indicator shown above stays until onPrepared or a buffering-end or
        // rendering-start event hides it.
        mVideoView.setVideoPath(url);
    }

    public void start() {
        if (mNeedReopen && mUrl != null) {
            // After stop or an error the player is gone; it is opened again for the same url,
            // keeping a seek asked for meanwhile.
            mNeedReopen = false;
            // Read before setUrl and reapplied after it; a position of 0 starts from the
            // beginning.
            int pendingSeek = mVideoView.getCurrentPosition();
            setUrl(mUrl);
            if (pendingSeek > 0) {
                mVideoView.seekTo(pendingSeek);
            }
        }
        showStatus(false);
        mVideoView.start();
        mHandler.removeCallbacks(mProgressRunnable);
        // Restarts polling; the runnable stops rescheduling itself once the state leaves playing,
        // preparing and prepared.
        mHandler.post(mProgressRunnable);
        updatePlayButton();
    }

    public void pause() {
        mVideoView.pause();
        updatePlayButton();
    }

    public void stop() {
        mHandler.removeCallbacks(mProgressRunnable);
        mVideoView.stopPlayback();
        // stopPlayback ends the player, so the next start has to open the url again.
        mNeedReopen = true;
        setLoadingVisible(false);
        updatePlayButton();
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    /**
     * The position onResume seeks to.
     */
    public void setCurrentPosition(int position) {
        mResumePosition = position;
    }

    /**
     * With showControlPanel the panel is shown for the default time after seeking.
     */
    public void seekTo(int msec, boolean showControlPanel) {
        mVideoView.seekTo(msec);
        // Refreshes the bar and time at once, unless a drag is in progress.
        updateProgress();
        if (showControlPanel) {
            show(DEFAULT_TIMEOUT);
        }
    }

    public void setUsingMediaCodec(boolean usingMediaCodec) {
        mVideoView.setUsingMediaCodec(usingMediaCodec);
    }

    public void setEnableDetachedSurfaceTextureView(boolean enable) {
        mVideoView.setEnableDetachedSurfaceTextureView(enable);
    }

    /**
     * With true the page is held in landscape.
     */
    public void setFullScreenOnly(boolean fullScreenOnly) {
        mFullScreenOnly = fullScreenOnly;
        // Only true changes orientation; setting false leaves the current one.
        if (fullScreenOnly && mActivity != null) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void onComplete(Runnable onComplete) {
        mOnComplete = onComplete;
    }

    public void onError(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void onInfo(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        mVideoView.setOnVideoSizeChangedListener(listener);
    }

    /**
     * Gestures on the video go to this listener. Without one, a single tap shows or hides the
     * control panel.
     */
    public void setSimpleOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        mUserGestureListener = listener;
    }

    public void setShowNavIcon(boolean showNavIcon) {
        mShowNavIcon = showNavIcon;
        if (mNavIcon != null) {
            // The icon shows only when it is enabled and the panel is showing.
            mNavIcon.setVisibility(showNavIcon && mPanelShowing ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the control panel. A timeout above 0 and below Integer.MAX_VALUE hides it again after
     * that many milliseconds.
     */
    public void show(int timeout) {
        mPanelShowing = true;
        if (mControlPanel != null) {
            mControlPanel.setVisibility(View.VISIBLE);
        }
        if (mNavIcon != null) {
            mNavIcon.setVisibility(mShowNavIcon ? View.VISIBLE : View.GONE);
        }
        mHandler.removeCallbacks(mHideRunnable);
        // Removing the pending hide first lets each call restart the countdown; 0, negatives and
        // Integer.MAX_VALUE keep the panel until hidden.
        if (timeout > 0 && timeout != Integer.MAX_VALUE) {
            mHandler.postDelayed(mHideRunnable, timeout);
        }
    }

    public void showControlPanel(int timeout) {
        show(timeout);
    }

    /**
     * Hides the control panel. Without force it stays while the seek bar is being dragged.
     */
    public void hideControlPanel(boolean force) {
        // The auto-hide passes false, so it never hides mid-drag; onStopTrackingTouch arms it
        // again.
        if (!force && mDragging) {
            return;
        }
        mHandler.removeCallbacks(mHideRunnable);
        mPanelShowing = false;
        if (mControlPanel != null) {
            mControlPanel.setVisibility(View.GONE);
        }
        if (mNavIcon != null) {
            mNavIcon.setVisibility(View.GONE);
        }
    }

    public void toggleFullScreen() {
        if (mActivity == null) {
            return;
        }
        mActivity.setRequestedOrientation(isPortraitNow()
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Landscape hides the status bar, portrait brings it back.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (mActivity == null) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Pauses and remembers the position and whether it was playing, for onResume.
     */
    public void onPause() {
        // Read before pause, which changes isPlaying.
        mPlayingBeforePause = isPlaying();
        int position = getCurrentPosition();
        // A position of 0 keeps any value set earlier by setCurrentPosition.
        if (position > 0) {
            mResumePosition = position;
        }
        mHandler.removeCallbacks(mProgressRunnable);
        pause();
    }

    /**
     * Returns to the remembered position and plays again if it was playing at onPause.
     */
    public void onResume() {
        if (mResumePosition > 0) {
            // Seeks before start so playback resumes at the saved point; clearing it stops a
            // second onResume from seeking back.
            mVideoView.seekTo(mResumePosition);
            mResumePosition = 0;
        }
        if (mPlayingBeforePause) {
            mPlayingBeforePause = false;
            start();
        }
        updateProgress();
    }

    public void onDestroy() {
        // A null token removes every pending runnable, ending polling and the auto-hide.
        mHandler.removeCallbacksAndMessages(null);
        mVideoView.stopPlayback();
    }

    private boolean isPortraitNow() {
        // Falls back to the video view's context when no activity was found.
        Context context = mActivity != null ? mActivity : mVideoView.getContext();
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    private void setLoadingVisible(boolean visible) {
        if (mLoading != null) {
            mLoading.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void showStatus(boolean error) {
        if (mStatus != null) {
            mStatus.setVisibility(error ? View.VISIBLE : View.GONE);
        }
        if (mStatusText != null) {
            if (error) {
                // Text is set only when showing; hiding leaves the old text in place.
                mStatusText.setText(R.string.video_play_error_tip);
            }
            mStatusText.setVisibility(error ? View.VISIBLE : View.GONE);
        }
    }

    private void updatePlayButton() {
        if (mPlayButton != null) {
            mPlayButton.setImageResource(isPlaying() ? R.drawable.video_pause : R.drawable.video_play);
        }
    }

    /**
     * Seek bar in thousandths of the duration, times as m:ss or h:mm:ss.
     */
    private void updateProgress() {
        if (mDragging) {
            return;
        }
        int position = mVideoView.getCurrentPosition();
        int duration = mVideoView.getDuration();
        if (mSeekBar != null && duration > 0) {
            // Example: position 30000 of duration 120000 gives 1000*30000/120000 = 250; the long
            // cast keeps 1000*position from overflowing past about 35 minutes.
            mSeekBar.setProgress((int) (SEEK_BAR_MAX * (long) position / duration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(formatTime(position));
        }
        // A duration of 0 or less, as before prepare, leaves the bar and end time as they were.
        if (mEndTime != null && duration > 0) {
            mEndTime.setText(formatTime(duration));
        }
    }

    private static String formatTime(int millis) {
        // Negative input shows as 00:00. Example: 3725000 ms is 3725 s, giving 1:02:05; 65000 ms
        // gives 01:05.
        int totalSeconds = Math.max(0, millis) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds / 60 % 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            updatePlayButton();
            int state = mVideoView.getmCurrentState();
            // Keeps polling while playback is running or about to start.
            if (state == IjkVideoView.STATE_PLAYING || state == IjkVideoView.STATE_PREPARING
                    || state == IjkVideoView.STATE_PREPARED) {
                // Any other state ends the chain; start and onPrepared post it again.
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControlPanel(false);
        }
    };

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mDragging = true;
            // The panel must not hide while the thumb is held.
            mHandler.removeCallbacks(mHideRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Changes from updateProgress's setProgress are skipped; only the user's drag updates
            // the label here.
            if (!fromUser) {
                return;
            }
            int duration = mVideoView.getDuration();
            if (duration > 0 && mCurrentTime != null) {
                // Only the time label follows the thumb; the seek waits until release.
                mCurrentTime.setText(formatTime((int) ((long) duration * progress / SEEK_BAR_MAX)));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int duration = mVideoView.getDuration();
            if (duration > 0) {
                // Example: duration 120000 and progress 250 seek to 30000 ms; an unknown duration
                // skips the seek.
                mVideoView.seekTo((int) ((long) duration * seekBar.getProgress() / SEEK_BAR_MAX));
            }
            // Cleared before updateProgress, which would otherwise return early.
            mDragging = false;
            updateProgress();
            if (mPanelShowing) {
                // Arms again the auto-hide that onStartTrackingTouch cancelled, only if the panel
                // is still shown.
                show(DEFAULT_TIMEOUT);
            }
        }
    };

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Without a user listener the down is reported as handled.
            return mUserGestureListener == null || mUserGestureListener.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mUserGestureListener != null) {
                // A user listener takes over taps entirely, so the panel toggle below is skipped.
                return mUserGestureListener.onSingleTapUp(e);
            }
            if (mPanelShowing) {
                hideControlPanel(true);
            } else {
                show(DEFAULT_TIMEOUT);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The remaining gestures go only to a user listener and report false without one.
            return mUserGestureListener != null && mUserGestureListener.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return mUserGestureListener != null && mUserGestureListener.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return mUserGestureListener != null && mUserGestureListener.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return mUserGestureListener != null && mUserGestureListener.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mUserGestureListener != null) {
                mUserGestureListener.onLongPress(e);
            }
        }
    };
}
