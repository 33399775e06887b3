// Stand-in for the camera's native RTSP player (CameraMediaPlayer, a GL renderer over native
// code): only the members this app calls. Nothing is decoded or drawn; the player only keeps
// its settings and its status (read by reflection: 2 = playing, 0 = stopped).
package com.greenbamboo.prescholleducation.MediaFramework;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class CameraMediaPlayer {

    /** Callbacks from the player to its host. */
    public interface IPlayerListener {
        void onBufferingComplete();

        void onError(String message);
    }

    private static final int STATUS_STOPPED = 0;
    private static final int STATUS_PLAYING = 2;

    private static CameraMediaPlayer instance;

    private GLSurfaceView surface;
    private IPlayerListener playerListener;
    private String url;
    private int surfaceWidth;
    private int surfaceHeight;
    private String recordPath;
    private int mStatus = STATUS_STOPPED;

    private CameraMediaPlayer() {
    }

    public static synchronized CameraMediaPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new CameraMediaPlayer();
        }
        return instance;
    }

    public void setGLSurface(GLSurfaceView view) {
        surface = view;
    }

    public void setPlayerListener(IPlayerListener listener) {
        playerListener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /** Playing only begins once a source URL has been given. */
    public void play() {
        if (url != null && url.length() > 0) {
            mStatus = STATUS_PLAYING;
        }
    }

    public void stop() {
        stopRecord();
        mStatus = STATUS_STOPPED;
    }

    /** Lifecycle hooks for the renderer; no renderer is attached to the surface here. */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Records the stream to a file while playing; there is no stream to record here. */
    public void startRecord(String path) {
        recordPath = path;
    }

    public void stopRecord() {
        recordPath = null;
    }

    public void destroy() {
        stop();
        playerListener = null;
        surface = null;
        synchronized (CameraMediaPlayer.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
