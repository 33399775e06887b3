package com.syvolin.car.camera.widget;

import android.support.annotation.NonNull;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A view that video is drawn on. It sizes itself from the video size, sample aspect ratio and the
 * chosen aspect mode, and reports its drawing surface through IRenderCallback.
 */
public interface IRenderView {
    /** The whole video inside the view, letterboxed. */
    int AR_ASPECT_FIT_PARENT = 0;
    /** The view covered by the video, cropped. */
    int AR_ASPECT_FILL_PARENT = 1;
    /** The video at its own size, shrunk only if it does not fit. */
    int AR_ASPECT_WRAP_CONTENT = 2;
    /** The video stretched over the whole view. */
    int AR_MATCH_PARENT = 3;
    /** Fitted as a 16:9 picture. */
    int AR_16_9_FIT_PARENT = 4;
    /** Fitted as a 4:3 picture. */
    int AR_4_3_FIT_PARENT = 5;

    View getView();

    /** True if playback should wait until the surface has the video's size. */
    boolean shouldWaitForResize();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);

    void addRenderCallback(@NonNull IRenderCallback callback);

    void removeRenderCallback(@NonNull IRenderCallback callback);

    /** The drawing surface of one render view. */
    interface ISurfaceHolder {
        /** Makes the player draw on this surface. */
        void bindToMediaPlayer(IMediaPlayer mp);

        @NonNull
        IRenderView getRenderView();
    }

    interface IRenderCallback {
        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);
    }
}
