package com.syvolin.car.camera.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Holds the player that a playing screen hands over, so only one is kept alive at a time. Setting
 * another player, or null, stops and releases the one held before.
 */
public class MediaPlayerService extends Service {
    private static IMediaPlayer sMediaPlayer;

    public static synchronized void setMediaPlayer(IMediaPlayer mediaPlayer) {
        if (sMediaPlayer != null && sMediaPlayer != mediaPlayer) {
            if (sMediaPlayer.isPlaying()) {
                sMediaPlayer.stop();
            }
            sMediaPlayer.release();
        }
        sMediaPlayer = mediaPlayer;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
