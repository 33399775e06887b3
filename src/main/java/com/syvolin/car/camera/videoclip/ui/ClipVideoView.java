/*
 * Wraps VideoView with its own play-state tracking and a preview window ending at endPlayTime.
 * play starts a 50 ms polling runnable that reports progress to the PlayListener and, once the
 * position reaches endPlayTime or playback has completed, routes to onCompletion, which stops
 * polling. While the state is IDLE, play, pause, seekTo and setVoiceState do nothing, and seekPlay
 * and setSpeed return false; onPrepared moves it to PREPARED. Surface destruction and destroy
 * return it to IDLE.
 */
package com.syvolin.car.camera.videoclip.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.VideoView;

public class ClipVideoView extends VideoView implements SurfaceHolder.Callback,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnErrorListener {
  private static final String TAG = ClipVideoView.class.getName();

  // 动作状态
  public static final int STATE_IDLE = 0;
  public static final int STATE_PREPARED = 2;
  public static final int STATE_PLAYING = 3;
  public static final int STATE_PAUSED = 4;
  public static final int STATE_COMPLETED = 5;

  private Handler handler = new Handler();
  private MediaPlayer mediaPlayer;
  /**
   * Static, so every instance of this view reads and writes one shared state value.
   */
  private static int mCurrentState = STATE_IDLE;
  private PlayListener listener;

  private int seekPoint;
  private float speed = 1;

  private static final long UPDATE_RANGE = 50; // 播放范围的更新频率

  /**
   * The runnable ends playback once the position reaches this value; while it is still 0 the first
   * check completes immediately, so setPlayTimeRange has to be called before play.
   */
  private long endPlayTime; // 预览结束的点

  private long startPlayTime; // 预览开始的点

  private Runnable checkProgress = new Runnable() {
    @Override
    public void run() {
      // Besides completion, only PAUSED stops the loop here; otherwise the runnable reposts itself
      // every UPDATE_RANGE ms, about 20 progress reports per second.
      if (getCurrentPosition() < endPlayTime &&
          mCurrentState != STATE_COMPLETED) {
        if (STATE_PAUSED == mCurrentState) {
          pause();
        } else {
          if (listener != null) {
            listener.onPlay(getCurrentPosition());
          }
          handler.postDelayed(checkProgress, UPDATE_RANGE);
        }
      } else {
        onCompletion(null);
      }
    }
  };

  public ClipVideoView(Context context) {
    this(context, null);
  }

  public ClipVideoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ClipVideoView(Context context, AttributeSet attrs,
                       int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Registering as surface callback lets surfaceCreated notify the listener and surfaceDestroyed
    // reset state next to VideoView's own surface handling.
    getHolder().addCallback(this);
    setOnPreparedListener(this);
    setOnCompletionListener(this);
    setOnErrorListener(this);
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width,
                             int height) {
    Log.d(TAG, "surfaceChanged : width = " + width + " height = " + height);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    Log.d(TAG, "surfaceCreated");
    if (listener != null) {
      listener.onSurfaceCreate();
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    Log.d(TAG, "surfaceDestroyed");
    mCurrentState = STATE_IDLE;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    Log.d(TAG, "onCompletion");
    mCurrentState = STATE_COMPLETED;
    if (listener != null) {
      listener.onComplete(getCurrentPosition());
    }
    // Removing the runnable stops polling whether completion came from the player or from
    // checkProgress reaching endPlayTime.
    handler.removeCallbacks(checkProgress);
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    if (listener != null) {
      listener.onError(String.valueOf(what));
    }
    // Returning true marks the error as handled, so MediaPlayer does not go on to call the
    // completion listener.
    return true;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    // Kept so setSpeed and setVoiceState can reach the player, which VideoView does not expose.
    mediaPlayer = mp;
    mCurrentState = STATE_PREPARED;
    Log.d(TAG, "endPlayTime = " + endPlayTime + "   seekPoint=" + seekPoint);
    if (listener != null) {
      listener.onPrepared(mp);
    }

    mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
      @Override
      public void onSeekComplete(MediaPlayer mediaPlayer) {
        if (listener != null) {
          listener.onSeekComplete();
        }
      }
    });
  }

  // 设置视频数据源
  public void setDataResource(final String dataPath) {
    setVideoPath(dataPath);
  }

  public void setPlayListener(PlayListener listener) {
    this.listener = listener;
  }

  /**
   * 播放
   */
  public void play() {
    Log.d(TAG, "play   mCurrentState=" + mCurrentState);
    // Refuses before preparation and avoids double starts; from PREPARED, PAUSED or COMPLETED it
    // removes any pending runnable before posting a new one so only one polling loop runs.
    if (mCurrentState != STATE_IDLE && mCurrentState != STATE_PLAYING) {
      mCurrentState = STATE_PLAYING;
      handler.removeCallbacks(checkProgress);
      handler.postDelayed(checkProgress, UPDATE_RANGE);
      super.start();
      if (listener != null) {
        listener.onStart();
      }
    }
  }

  @Override
  public void pause() {
    Log.d(TAG, "pause   mCurrentState=" + mCurrentState);
    if (mCurrentState != STATE_IDLE) {
      mCurrentState = STATE_PAUSED;
      super.pause();
      handler.removeCallbacks(checkProgress);
      if (listener != null) {
        listener.onPause(getCurrentPosition());
      }
    }
  }

  public void destroy() {
    Log.d(TAG, "destroy   mCurrentState=" + mCurrentState);
    mCurrentState = STATE_IDLE;
    super.stopPlayback();
    if (listener != null) {
      listener.onDestroy();
    }
    handler.removeCallbacks(checkProgress);
  }

  @Override
  public void seekTo(int msec) {
    Log.d(TAG, "seekTo   mCurrentState=" + mCurrentState + "   msec=" + msec);
    // Seeks requested while IDLE are dropped; seekPlay reports that case by returning false.
    if (mCurrentState != STATE_IDLE) {
      super.seekTo(msec);
    }
  }

  /**
   * 音视频偏移播放
   *
   * @param seekPoint 偏移量
   */
  public boolean seekPlay(int seekPoint) {
    Log.d(TAG, "seekPlay   mCurrentState=" + mCurrentState + "   seekPoint=" + seekPoint);
    // Stored even when the seek is refused.
    this.seekPoint = seekPoint;
    if (mCurrentState == STATE_IDLE) {
      return false;
    } else {
      seekTo(seekPoint);
      play();
      return true;
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  public boolean setSpeed(float speed, boolean isAction) {
    Log.d(TAG, "setSpeed   mCurrentState=" + mCurrentState + "   speed=" + speed + "   isAction=" + isAction);
    this.speed = speed;

    // Applied only after preparation, on API 23 or later where PlaybackParams exists, and only
    // when isAction is true; otherwise only the stored speed changes and false is returned.
    boolean isSetSpeed = mCurrentState != STATE_IDLE
        && mediaPlayer != null
        && Build.VERSION.SDK_INT >= 23 && isAction;

    if (isSetSpeed) {
      Log.d(TAG, "is playing : " + mediaPlayer.isPlaying());
      PlaybackParams playbackParams = new PlaybackParams();
      playbackParams.setAudioFallbackMode(1);
      try {
        playbackParams.setSpeed(speed);
        // Pitch follows speed, so speed 2 also plays audio at twice the pitch.
        playbackParams.setPitch(speed);
        mediaPlayer.setPlaybackParams(playbackParams);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
        Log.d(TAG, "IllegalArgumentException : " + e.getMessage());
        isSetSpeed = false;
      } catch (IllegalStateException e) {
        e.printStackTrace();
        Log.d(TAG, "IllegalStateException : " + e.getMessage());
        // Reported as not applied.
        isSetSpeed = false;
      }

      // Unless the state was PLAYING, pause() runs so the player ends paused after the change,
      // which also moves PREPARED to PAUSED; when playing, polling restarts and the listener hears
      // onStart.
      if (mCurrentState != STATE_PLAYING) {
        pause();
      } else {
        if (listener != null) {
          listener.onStart();
        }
        mCurrentState = STATE_PLAYING;
        handler.removeCallbacks(checkProgress);
        handler.postDelayed(checkProgress, UPDATE_RANGE);
      }
    }

    return isSetSpeed;
  }

  public void setVoiceState(boolean isOpen) {
    if (mCurrentState != STATE_IDLE && mediaPlayer != null) {
      if (isOpen) {
        mediaPlayer.setVolume(1, 1);
      } else {
        mediaPlayer.setVolume(0, 0);
      }
    }
  }

  public float getSpeed() {
    return speed;
  }

  public int getState() {
    return mCurrentState;
  }

  @Override
  public boolean isPlaying() {
    // Reports the tracked state rather than the player's, so it is true only between play and the
    // next pause, completion, destroy or surface loss.
    return mCurrentState == STATE_PLAYING;
  }

  public void setPlayTimeRange(long startTime, long endTime) {
    this.startPlayTime = startTime;
    // startPlayTime is only stored; polling checks the end alone.
    this.endPlayTime = endTime;
  }

  public interface PlayListener {

    void onPlay(int position);

    void onPause(int position);

    void onStart();

    void onPrepared(MediaPlayer mediaPlayer);

    void onDestroy();

    void onComplete(int position);

    void onError(String error);

    void onSeekComplete();

    void onSurfaceCreate();
  }
}
