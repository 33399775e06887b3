/*
 * Two state fields drive the view: mCurrentState is what the player has reached, mTargetState is
 * what callers asked for. start, pause and seekTo record the request and act on the player only
 * when isInPlaybackState allows; the prepared callback then replays the pending seek and start.
 * openVideo is called both from setVideoURI and from the texture's surface callback and does
 * nothing until a URI and a surface both exist; each run releases the earlier player first. The
 * private player listeners update the state before forwarding to the listeners callers set.
 */
package com.syvolin.lib.yiplayer.widget.media;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view on an ijk player drawn on a zoomable texture. The player is opened once both a path
 * and a surface exist; start and seekTo given before it is prepared take effect when it is.
 * Gestures on the view go to the listener set with setOnGestureListener.
 */
public class IjkVideoView extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public interface OnScaleChangeListener {
        /**
         * The zoom as a fraction of the largest zoom, 1 when fully zoomed in.
         */
        void onChange(float scaleRate);
    }

    /**
     * Child view created in init that fills this frame; it receives the video size, the view size
     * and the zoom settings.
     */
    private ZoomTextureView mRenderView;
    /**
     * Surface last reported available by the texture, null once it is destroyed; openVideo needs
     * it.
     */
    private Surface mSurface;
    private IMediaPlayer mMediaPlayer;
    private Uri mUri;
    private int mCurrentState = STATE_IDLE;
    /**
     * Kept across release(false), so a start requested before the player exists still takes effect
     * after preparation.
     */
    private int mTargetState = STATE_IDLE;
    /**
     * Position in ms to seek to once prepared; 0 means no pending seek.
     */
    private int mSeekWhenPrepared;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Read only in openVideo, so a change affects the next player that is opened.
     */
    private boolean mUsingMediaCodec;
    /**
     * null means gestures are not forwarded.
     */
    private GestureDetector mGestureDetector;

    /**
     * Listeners set by callers; each is called after the view's own state has been updated.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    public IjkVideoView(Context context) {
        super(context);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mRenderView = new ZoomTextureView(context);
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Opening from this callback covers a path set before the texture had a surface.
        mRenderView.setSurfaceCallback(new TextureRenderView.SurfaceCallback() {
            @Override
            public void onSurfaceAvailable(Surface surface, int width, int height) {
                mSurface = surface;
                if (mMediaPlayer != null) {
                    // An existing player is handed the new surface instead of being opened again.
                    mMediaPlayer.setSurface(surface);
                } else {
                    openVideo();
                }
            }

            @Override
            public void onSurfaceDestroyed(Surface surface) {
                mSurface = null;
                if (mMediaPlayer != null) {
                    // The player loses its output surface, but its state fields are left as they
                    // are.
                    mMediaPlayer.setSurface(null);
                }
            }
        });
    }

    /**
     * An "async:" prefix (ijk's asynchronous reader) is dropped; the rest is the path or URL.
     */
    public void setVideoPath(String path) {
        // For example "async:/data/a.mp4" becomes "/data/a.mp4".
        if (path != null && path.startsWith("async:")) {
            path = path.substring("async:".length());
        }
        // A null or empty path gives a null URI, and openVideo then returns without creating a
        // player.
        setVideoURI(TextUtils.isEmpty(path) ? null : Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        // A new source drops any seek that was pending for the previous one.
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setUsingMediaCodec(boolean usingMediaCodec) {
        mUsingMediaCodec = usingMediaCodec;
    }

    public void setEnableDetachedSurfaceTextureView(boolean enable) {
        mRenderView.setKeepSurfaceOnDetach(enable);
    }

    private void openVideo() {
        if (mUri == null || mSurface == null) {
            return;
        }
        // release(false) leaves mTargetState alone, so an earlier start request survives the
        // reopen.
        release(false);
        AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            // Focus is requested on each open and given up again in release.
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        IjkMediaPlayer player = new IjkMediaPlayer();
        // The ijk player option "mediacodec" set to 1 turns on MediaCodec decoding, 0 keeps
        // software decoding.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", mUsingMediaCodec ? 1 : 0);
        // Stored before the data source is set, so a failed setup still leaves the player
        // reachable for the next release.
        mMediaPlayer = player;
        player.setOnPreparedListener(mPreparedListener);
        player.setOnVideoSizeChangedListener(mSizeChangedListener);
        player.setOnCompletionListener(mCompletionListener);
        player.setOnErrorListener(mErrorListener);
        player.setOnInfoListener(mInfoListener);
        try {
            String scheme = mUri.getScheme();
            if (TextUtils.isEmpty(scheme) || "file".equalsIgnoreCase(scheme)) {
                player.setDataSource(mUri.getPath());
            } else {
                player.setDataSource(getContext(), mUri, null);
            }
            player.setSurface(mSurface);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            // Returns at once; mPreparedListener later moves the state on to PREPARED.
            player.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // Both states go to ERROR and the error is passed through mErrorListener, so the
            // caller's error listener hears about setup failures too.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Set before the caller's listener runs, so that listener already sees a playable
            // player and can call start or seekTo.
            mCurrentState = STATE_PREPARED;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            // A zero width or height leaves the texture's video size unchanged.
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                mRenderView.setVideoSize(mVideoWidth, mVideoHeight);
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            // seekTo clears the field once it reaches the player, so the pending position is read
            // first.
            int seekToPosition = mSeekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            // Playback begins only if start was requested while preparing, for example
            // setVideoPath followed at once by start.
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                mRenderView.setVideoSize(mVideoWidth, mVideoHeight);
                // A new layout pass lets the texture adopt the new video proportions.
                requestLayout();
            }
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // PLAYBACK_COMPLETED still counts as a playback state, so a later start calls the
            // player's start again.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mp, what, extra);
            }
            // Reports the error to the player as handled.
            return true;
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(mp, what, extra);
            }
            return true;
        }
    };

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
        mOnVideoSizeChangedListener = l;
    }

    /**
     * Taps and other gestures anywhere on the view are passed to this listener as well.
     */
    public void setOnGestureListener(GestureDetector.OnGestureListener listener) {
        // A new detector is built for each listener; null stops forwarding.
        mGestureDetector = listener == null ? null : new GestureDetector(getContext(), listener);
    }

    public void setEnableScale(boolean enable) {
        mRenderView.setSupportScale(enable);
        if (!enable) {
            // Turning zoom off also returns the picture to its unzoomed state.
            mRenderView.resetZoom();
        }
    }

    public void resetZoom() {
        mRenderView.resetZoom();
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        mRenderView.setOnScaleChangeListener(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A disabled view swallows touches, so neither the gestures nor the zoom react.
        if (!isEnabled()) {
            return true;
        }
        if (mGestureDetector != null) {
            // The detector's result is ignored; the event still goes on to the children, where the
            // texture handles zoom.
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The texture uses the view size to fit and zoom the picture.
        mRenderView.setDisplayMetrics(w, h);
    }

    public void start() {
        // Before preparation only the target changes; mPreparedListener then starts the player.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        // Even when nothing is playing the target becomes PAUSED, which cancels a start still
        // waiting for preparation.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * Before the player is prepared the position is kept and applied once it is.
     */
    public void seekTo(int msec) {
        // Negative positions are clamped to 0, and a pending 0 means no seek, so seekTo(0) before
        // preparation only clears an earlier pending seek.
        msec = Math.max(0, msec);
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

    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getCurrentPosition();
        }
        // Before preparation this is the pending seek position, 0 if there is none.
        return mSeekWhenPrepared;
    }

    public int getDuration() {
        if (isInPlaybackState()) {
            return (int) mMediaPlayer.getDuration();
        }
        // -1 means the duration is not yet known.
        return -1;
    }

    /**
     * One of the STATE_ constants: 0 or less means no usable player (idle or failed).
     */
    public int getmCurrentState() {
        return mCurrentState;
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            // Stops playback before release(true) frees the player and clears the target state.
            mMediaPlayer.stop();
        }
        release(true);
    }

    /**
     * Frees the player, and a surface kept across a detach. The path stays, so setting a surface
     * or calling setVideoPath opens a new player.
     */
    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            // The player is reset before being released.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            // The target state is cleared only on request; openVideo passes false.
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
            AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.abandonAudioFocus(null);
            }
        }
        if (clearTargetState) {
            // The texture's kept surface is freed only on a full release.
            mRenderView.releaseSurface();
        }
    }

    /**
     * The playable states are PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED.
     */
    private boolean isInPlaybackState() {
        return mMediaPlayer != null
                && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }
}
