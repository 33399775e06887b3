/*
 * Plays the single URL passed under PLAY_URL with sharing turned off. Playback starts when the
 * surface is created and pauses when it is destroyed.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.syvolin.car.camera.base.VideoPlayBaseActivity;

public class VideoPlayWithoutShareActivity extends VideoPlayBaseActivity {

    public static final String PLAY_URL = "play_url";

    private String url;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(PLAY_URL);
    }

    /**
     * Left empty so the share action does nothing on this screen.
     */
    @Override
    public void shareBtnClick() {
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        super.surfaceCreated(holder);
        Surface surface = holder.getSurface();
        // Playback starts only on a usable surface; otherwise nothing starts from this callback.
        boolean surfaceUnusable = surface == null || !surface.isValid();

        if (!surfaceUnusable) {
            doStartPlay(url);
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // Pauses while the surface still exists, before the base class tears it down.
        if (mMediaPlayer.isPlaying()) {
            pausePlay();
        }
        super.surfaceDestroyed(holder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
