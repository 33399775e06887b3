/*
 * Links a TextureView's SurfaceTexture lifecycle to one SurfaceCallback and sizes the view to the
 * video's aspect ratio. The listener set in init wraps each new SurfaceTexture in a Surface kept
 * in mSurface, which setSurfaceCallback and getSurface hand out. When the texture is destroyed it
 * is either parked in mKeptTexture while keep-on-detach is on, or its Surface is reported to the
 * callback and released. A parked texture is put back by onAttachedToWindow or freed by
 * releaseSurface. setVideoSize stores the size and asks for a layout, and onMeasure turns it into
 * the largest size that keeps the ratio.
 */
package com.syvolin.lib.yiplayer.widget.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * TextureView that video is drawn on. It measures itself to fit the video's aspect ratio inside
 * the space it is given, and reports its surface to one SurfaceCallback. With keepSurfaceOnDetach,
 * the SurfaceTexture survives being detached and is put back on the next attach, so the player can
 * go on drawing on the same surface.
 */
public class TextureRenderView extends TextureView {

    /**
     * onSurfaceDestroyed gets the same Surface instance that was reported as available, just
     * before that Surface is released.
     */
    public interface SurfaceCallback {
        void onSurfaceAvailable(Surface surface, int width, int height);

        void onSurfaceDestroyed(Surface surface);
    }

    /**
     * Both stay 0 until setVideoSize gets two positive values; while they are 0, onMeasure falls
     * back to plain TextureView measuring.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private SurfaceCallback mSurfaceCallback;
    private Surface mSurface;
    private boolean mKeepSurfaceOnDetach;
    /**
     * Set only while keep-on-detach is on; cleared on the next attach or by releaseSurface.
     */
    private SurfaceTexture mKeptTexture;

    public TextureRenderView(Context context) {
        super(context);
        init();
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // The wrapper is shared through mSurface, so a callback set later and getSurface
                // see this same Surface.
                mSurface = new Surface(surfaceTexture);
                if (mSurfaceCallback != null) {
                    mSurfaceCallback.onSurfaceAvailable(mSurface, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (mKeepSurfaceOnDetach) {
                    // Not released: onAttachedToWindow puts it back, releaseSurface frees it.
                    mKeptTexture = surfaceTexture;
                    // Returning false tells TextureView not to release the texture; mSurface and
                    // the callback are left alone so the player keeps its surface.
                    return false;
                }
                // mSurface is cleared before the callback runs, so getSurface already returns null
                // inside onSurfaceDestroyed.
                Surface surface = mSurface;
                mSurface = null;
                if (mSurfaceCallback != null) {
                    mSurfaceCallback.onSurfaceDestroyed(surface);
                }
                if (surface != null) {
                    surface.release();
                }
                // True lets TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The identity check skips setSurfaceTexture when the view still holds that texture;
        // clearing mKeptTexture either way means a later releaseSurface only frees a texture
        // parked by a newer detach.
        if (mKeptTexture != null && getSurfaceTexture() != mKeptTexture) {
            setSurfaceTexture(mKeptTexture);
        }
        mKeptTexture = null;
    }

    public void setSurfaceCallback(SurfaceCallback callback) {
        mSurfaceCallback = callback;
        // A callback set after the surface exists gets it at once, with the view's current size.
        if (callback != null && mSurface != null) {
            callback.onSurfaceAvailable(mSurface, getWidth(), getHeight());
        }
    }

    public void setKeepSurfaceOnDetach(boolean keep) {
        mKeepSurfaceOnDetach = keep;
    }

    /**
     * Frees a surface kept across a detach. The player must no longer draw on it.
     */
    public void releaseSurface() {
        // Does nothing unless a texture is parked; the Surface is released before the
        // SurfaceTexture it wraps.
        if (mKeptTexture != null) {
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            mKeptTexture.release();
            mKeptTexture = null;
        }
    }

    public Surface getSurface() {
        return mSurface;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        // Zero or negative sizes are ignored, so the previous size and layout stay.
        if (videoWidth > 0 && videoHeight > 0) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mVideoWidth <= 0 || mVideoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // getDefaultSize gives the spec's size for EXACTLY and AT_MOST, and the video size for
        // UNSPECIFIED.
        int maxWidth = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int maxHeight = getDefaultSize(mVideoHeight, heightMeasureSpec);
        // The whole picture fits inside: the side that runs out first decides the size.
        if ((long) mVideoWidth * maxHeight > (long) maxWidth * mVideoHeight) {
            // Example: a 1920x1080 video in 1000x1000 gives 1920*1000 > 1000*1080, so width 1000
            // and height 1000*1080/1920 = 562; long math keeps the products from overflowing int.
            setMeasuredDimension(maxWidth, (int) ((long) maxWidth * mVideoHeight / mVideoWidth));
        } else {
            // Example: a 1080x1920 video in 1000x1000 takes this branch, giving height 1000 and
            // width 1000*1080/1920 = 562.
            setMeasuredDimension((int) ((long) maxHeight * mVideoWidth / mVideoHeight), maxHeight);
        }
    }
}
