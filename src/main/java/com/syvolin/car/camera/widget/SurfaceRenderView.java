/*
 * Forwards the SurfaceHolder lifecycle to every registered IRenderCallback, wrapping the platform
 * holder in an InternalSurfaceHolder whose bindToMediaPlayer hands it to a player through
 * setDisplay. The setters store video size, sample aspect ratio, rotation and aspect mode and
 * request a layout; onMeasure turns the stored values into the measured size. The created flag and
 * the last format and size are kept so that a callback added later can be brought up to the
 * current state.
 */
package com.syvolin.car.camera.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * IRenderView on a SurfaceView. A callback added while the surface exists is told about it at once.
 * A SurfaceView cannot turn its picture, so the size is measured from the frames as decoded and
 * the rotation is only kept.
 */
public class SurfaceRenderView extends SurfaceView implements IRenderView {
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoSarNum;
    private int mVideoSarDen;
    private int mVideoRotation;
    private int mAspectRatio = AR_ASPECT_FIT_PARENT;

    /**
     * Used as a set, with each callback as its own key. ConcurrentHashMap lets a callback add or
     * remove callbacks while an event loops over the key set, without a
     * ConcurrentModificationException.
     */
    private final Map<IRenderCallback, Object> mCallbacks = new ConcurrentHashMap<>();
    private boolean mSurfaceCreated;
    private int mFormat;
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    public SurfaceRenderView(Context context) {
        super(context);
        init();
    }

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SurfaceRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceCreated = true;
                // A new surface has no known size until surfaceChanged, so the stored values are
                // reset and callbacks get 0 x 0 here.
                mFormat = 0;
                mSurfaceWidth = 0;
                mSurfaceHeight = 0;
                ISurfaceHolder surfaceHolder = new InternalSurfaceHolder(SurfaceRenderView.this, holder);
                for (IRenderCallback callback : mCallbacks.keySet()) {
                    callback.onSurfaceCreated(surfaceHolder, 0, 0);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Kept so addRenderCallback can replay this format and size to callbacks added
                // later.
                mFormat = format;
                mSurfaceWidth = width;
                mSurfaceHeight = height;
                ISurfaceHolder surfaceHolder = new InternalSurfaceHolder(SurfaceRenderView.this, holder);
                for (IRenderCallback callback : mCallbacks.keySet()) {
                    callback.onSurfaceChanged(surfaceHolder, format, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the flag is cleared; the stale format and size stay until the next
                // surfaceCreated resets them.
                mSurfaceCreated = false;
                ISurfaceHolder surfaceHolder = new InternalSurfaceHolder(SurfaceRenderView.this, holder);
                for (IRenderCallback callback : mCallbacks.keySet()) {
                    callback.onSurfaceDestroyed(surfaceHolder);
                }
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        // Always true, since setVideoSize resizes the surface buffer to the video.
        return true;
    }

    /**
     * The surface buffer takes the video size, so the picture is scaled by the view, not the
     * decoder.
     */
    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Non-positive sizes are ignored and the previous size is kept, so onMeasure never divides
        // by a zero height set here.
        if (videoWidth > 0 && videoHeight > 0) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        // Non-positive values are ignored; onMeasure applies the ratio only when both stored
        // values are positive.
        if (videoSarNum > 0 && videoSarDen > 0) {
            mVideoSarNum = videoSarNum;
            mVideoSarDen = videoSarDen;
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        mVideoRotation = degree;
        requestLayout();
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public void addRenderCallback(@NonNull IRenderCallback callback) {
        mCallbacks.put(callback, callback);
        // Replays the current state: onSurfaceCreated with the last known size, then
        // onSurfaceChanged only if surfaceChanged has already reported a positive size.
        if (mSurfaceCreated) {
            ISurfaceHolder surfaceHolder = new InternalSurfaceHolder(this, getHolder());
            callback.onSurfaceCreated(surfaceHolder, mSurfaceWidth, mSurfaceHeight);
            if (mSurfaceWidth > 0 && mSurfaceHeight > 0) {
                callback.onSurfaceChanged(surfaceHolder, mFormat, mSurfaceWidth, mSurfaceHeight);
            }
        }
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int videoWidth = mVideoWidth;
        int videoHeight = mVideoHeight;
        // Until a video size arrives, the default SurfaceView measuring applies.
        if (videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // getDefaultSize gives the spec size for AT_MOST and EXACTLY, and the video size for
        // UNSPECIFIED.
        int maxWidth = getDefaultSize(videoWidth, widthMeasureSpec);
        int maxHeight = getDefaultSize(videoHeight, heightMeasureSpec);
        if (mAspectRatio == AR_MATCH_PARENT) {
            setMeasuredDimension(maxWidth, maxHeight);
            return;
        }

        // The display ratio is the pixel ratio times the sample aspect ratio. For example, 720x576
        // with SAR 16:15 gives 1.25 * 16/15 ≈ 1.333.
        float ratio = (float) videoWidth / videoHeight;
        if (mVideoSarNum > 0 && mVideoSarDen > 0) {
            ratio = ratio * mVideoSarNum / mVideoSarDen;
        }
        // The fixed-ratio modes overwrite the ratio after SAR has been applied.
        if (mAspectRatio == AR_16_9_FIT_PARENT) {
            ratio = 16f / 9f;
        } else if (mAspectRatio == AR_4_3_FIT_PARENT) {
            ratio = 4f / 3f;
        }
        // The box is capped at the video's own pixels, so a small video is not enlarged.
        if (mAspectRatio == AR_ASPECT_WRAP_CONTENT) {
            maxWidth = Math.min(maxWidth, videoWidth);
            maxHeight = Math.min(maxHeight, videoHeight);
        }

        // Example with ratio 16/9 ≈ 1.778 in a 1080x600 box: 1.8 > ratio, so the view is wider.
        // Fit keeps height 600 and sets width (int) 1066.67 = 1066. Fill keeps width 1080 and sets
        // height (int) 607.5 = 607, overflowing vertically.
        boolean viewIsWider = (float) maxWidth / maxHeight > ratio;
        int width;
        int height;
        // Fitting keeps the whole picture inside; filling lets it overflow the shorter side.
        if (viewIsWider != (mAspectRatio == AR_ASPECT_FILL_PARENT)) {
            height = maxHeight;
            width = (int) (maxHeight * ratio);
        } else {
            width = maxWidth;
            height = (int) (maxWidth / ratio);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * A fresh instance is made for each event and in addRenderCallback, and equals is not
     * overridden, so callbacks cannot match holders by identity.
     */
    private static final class InternalSurfaceHolder implements ISurfaceHolder {
        private final SurfaceRenderView mRenderView;
        private final SurfaceHolder mSurfaceHolder;

        InternalSurfaceHolder(SurfaceRenderView renderView, SurfaceHolder surfaceHolder) {
            mRenderView = renderView;
            mSurfaceHolder = surfaceHolder;
        }

        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            if (mp != null) {
                mp.setDisplay(mSurfaceHolder);
            }
        }

        @NonNull
        @Override
        public IRenderView getRenderView() {
            return mRenderView;
        }
    }
}
