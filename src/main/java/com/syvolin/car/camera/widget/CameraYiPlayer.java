/*
 * Extends YIPlayer to play a bounded stretch of media and to keep the controls shown in portrait.
 * playRange seeks and starts playback, then polls the position every 50 ms on a Handler; each poll
 * reports progress or, at endPlayTime, pauses and reports completion. pauseRange pauses only while
 * playing and reports where it stopped.
 */
package com.syvolin.car.camera.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.syvolin.carcamerabase.utils.L;
import com.syvolin.lib.yiplayer.widget.media.YIPlayer;

public class CameraYiPlayer extends YIPlayer {
    private boolean isPortrait = true;
    /**
     * Created without a Looper argument, so it uses the constructing thread's Looper and
     * checkProgress runs there.
     */
    private Handler handler = new Handler();
    private int startPlayTime;
    private int endPlayTime;
    private ProgressListener listener;

    public CameraYiPlayer(Activity activity) {
        super(activity);
    }

    public CameraYiPlayer(Activity activity, int playerType, int render) {
        super(activity, playerType, render);
    }

    public CameraYiPlayer(View rootView) {
        super(rootView);
    }

    public CameraYiPlayer(View rootView, int playerType, int render) {
        super(rootView, playerType, render);
    }

    @Override
    public void show(int timeout) {
        // In portrait the requested timeout is replaced by Integer.MAX_VALUE.
        super.show((isPortrait()) ? Integer.MAX_VALUE : timeout);
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    public void setPortrait(boolean portrait) {
        isPortrait = portrait;
    }

    public void setPlayTimeRange(int startTime, int endTime) {
        startPlayTime = startTime;
        endPlayTime = endTime;
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void playRange(int currentTime) {
        // Removing any pending check first keeps a single 50 ms polling chain alive when playRange
        // is called again.
        handler.removeCallbacks(checkProgress);
        handler.postDelayed(checkProgress, 50);
        seekTo(currentTime, false);
        start();
    }

    public void pauseRange() {
        if (isPlaying()) {
            super.pause();
            if (listener != null) {
                listener.pause(getCurrentPosition());
            }
        }
    }

    private Runnable checkProgress = new Runnable() {
        public void run() {
            // Reaching or passing endPlayTime pauses and ends polling; a stop for any other reason
            // also ends it, since only the playing branch reposts.
            if (getCurrentPosition() >= endPlayTime) {
                pauseRange();
                handler.removeCallbacks(checkProgress);
                if (listener != null) {
                    listener.completion();
                }
            } else {
                if (!isPlaying()) {
                    pauseRange();
                } else {
                    L.d("progress======>" + getCurrentPosition());
                    if (listener != null) {
                        listener.play(getCurrentPosition());
                    }
                    handler.postDelayed(checkProgress, 50);
                }
            }
        }
    };

    public interface ProgressListener {
        void completion();

        void play(int currentTime);

        void pause(int currentTime);
    }
}
