/*
 * Loops a short video bundled as a raw resource, full screen, with a button that leaves for
 * InstallCourseActivity. One MediaPlayer is created in onCreate. setupMediaPlayer resets it and
 * sets the source, preparation runs asynchronously once the surface exists, and the prepared
 * listener starts playback. onPause stops the player, onResume resets it and prepares it again if
 * the surface is still up, and onDestroy releases it.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syvolin.car.camera.R;

import java.io.IOException;

public class ShortVideoPlayActivity extends BaseActivity implements SurfaceHolder.Callback {
    private Unbinder unbinder;
    private Uri resourceUri;
    private MediaPlayer mediaPlayer;
    private boolean isPrepared;
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_play);
        unbinder = ButterKnife.bind(this);
        // Points at the raw resource named five_second_video inside this app's own package.
        resourceUri = Uri.parse("android.resource://" + getPackageName() + "/raw/five_second_video");
        surfaceView.getHolder().addCallback(this);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The data source must be set before surfaceCreated calls prepareAsync.
        setupMediaPlayer();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Installed before any prepareAsync can run, since preparation waits for the surface.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                mediaPlayer.start();
            }
        });
    }

    private void setupMediaPlayer() {
        try {
            // reset returns the player to idle from any state, including stopped after onPause, so
            // setDataSource is valid on each call from onCreate and onResume.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getApplicationContext(), resourceUri);
            mediaPlayer.setLooping(true);
            mediaPlayer.setScreenOnWhilePlaying(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btnAppStart)
    public void onBtnAppStartClick() {
        Intent intent=new Intent(this,InstallCourseActivity.class);
        intent.putExtra("open_source",1);
        startActivity(intent);
        // Finishing here means back from the install course does not return to this video.
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(surfaceView.getHolder());
        // Returns immediately; playback begins in the prepared listener.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupMediaPlayer();
        // After a pause without a stop the surface stays up and surfaceCreated does not fire
        // again, so the reset player is prepared here.
        Surface surface = surfaceView.getHolder().getSurface();
        // On first launch the surface is not valid yet, so only the reset runs here and the later
        // surfaceCreated callback does the preparing.
        if (surface != null && surface.isValid()) {
            surfaceCreated(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isPlaying and stop throw IllegalStateException in some player states, so both are inside
        // the try.
        try {
            if(mediaPlayer.isPlaying())
                mediaPlayer.stop();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // A released player cannot be used again, so the field is cleared after release.
        mediaPlayer.release();
        mediaPlayer=null;
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }
}
