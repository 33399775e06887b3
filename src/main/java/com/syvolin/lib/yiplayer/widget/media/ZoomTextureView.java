/*
 * Lets a texture-based video surface be zoomed and panned by pinch, drag and double tap, and
 * renders the result through a view transform matrix. Gesture callbacks only update the shared
 * scale and focus fields. onTouchEvent then calls viewChange, which rebuilds the matrix and clamps
 * the focus so the edges of the scaled picture never pull inside the view. Pinch and drag act only
 * after a non-portrait configuration change, and the transform is applied only after
 * setSupportScale(true). The maximum scale comes from the video width measured against the view
 * width at layout.
 */
package com.syvolin.lib.yiplayer.widget.media;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.LinearInterpolator;

public class ZoomTextureView extends TextureRenderView {


    /**
     * Current zoom factor. Pinch clamps it to between 1 and mMaxScaleFactor, and double tap
     * animates only toward 1 or mMaxScaleFactor.
     */
    private float mScaleFactor = 1.f;
    /**
     * mFocusX and mFocusY give the view position where the center of the scaled picture is placed.
     * viewChange turns them into a translation and writes back a clamped value.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * Upper zoom bound, set in onLayout from the video width. A value of 1 leaves no room to zoom.
     */
    private float mMaxScaleFactor = 1.f;

    private Matrix mMatrix;
    private ScaleGestureDetector mScaleDetector;
    private MoveGestureDetector mMoveDetector;
    private GestureDetector mGestureDetector;
    private IjkVideoView.OnScaleChangeListener mOnScaleChangeListener;
    /**
     * Only when true do animation frames re-center on the tapped point. When shrinking, the clamp
     * in viewChange pulls the picture back instead.
     */
    private boolean mIsExpand;//是否需要变大
    private GestureDetector.OnDoubleTapListener doubleTapListener = null;
    /**
     * When false, viewChange returns early, so the transform is never touched.
     */
    private boolean mIsSupportScale;
    /**
     * Updated only by onConfigurationChanged. It starts false, so pinch and drag are ignored until
     * a non-portrait configuration arrives.
     */
    private boolean mIsFullScreen;
    private int mVideoWidth;
    /**
     * Reused buffer for reading the matrix. Indices 2 and 5 hold the x and y translation.
     */
    private float[] matrixValues = new float[9];

    public ZoomTextureView(Context context) {
        super(context);
        init(context);
    }

    public ZoomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ZoomTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mMatrix = new Matrix();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mMoveDetector = new MoveGestureDetector(context, new MoveListener());
        mGestureDetector = new GestureDetector(context,new SimpleGestureListener());
    }

    /**
     * Integer division happens before the float conversion, so an odd size loses half a pixel; for
     * example, 1081 gives 540.
     */
    public void setDisplayMetrics(int width, int height) {
        mFocusX = width / 2;
        mFocusY = height / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mIsFullScreen) {
            mScaleDetector.onTouchEvent(ev);
            mMoveDetector.onTouchEvent(ev);
        }
        mGestureDetector.onTouchEvent(ev);
        viewChange();
        return true;
    }

    private void viewChange() {
        if (!mIsSupportScale) {
            return;
        }

        // centerX is half the scaled width, so mFocusX minus centerX is the left-edge translation.
        float centerX = getWidth() * mScaleFactor / 2;
        float centerY = getHeight() * mScaleFactor / 2;
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        float postTranslateX = mFocusX-centerX;
        float postTranslateY = mFocusY-centerY;

        Log.d("ZoomTextureView", "postTranslate111 dx: " + postTranslateX + ",dy : " + postTranslateY);
        Log.d("ZoomTextureView", "postTranslate111 scaledImageCenterX: " + centerX * 2 + ",scaledImageCenterY : " + centerY * 2);

        // The translation must lie between (1 - scale) * width and 0. With width 1000 and scale 2
        // the range is -1000..0: focus 500 gives -500, while focus 2200 gives 1200, which is
        // clamped to 0 with the focus rewritten to 1000. Writing back the clamped focus stops drag
        // deltas from piling up past an edge.
        if (postTranslateX < (1 - mScaleFactor) * getWidth()) {
            postTranslateX = (1 - mScaleFactor) * getWidth();
            mFocusX = postTranslateX + centerX;
        }
        if (postTranslateY < (1 - mScaleFactor) * getHeight()) {
            postTranslateY = (1 - mScaleFactor) * getHeight();
            mFocusY = postTranslateY + centerY;
        }
        //左上
        if (postTranslateX > 0) {
            postTranslateX = 0;
            mFocusX = postTranslateX + centerX;
        }
        if (postTranslateY > 0) {
            postTranslateY = 0;
            mFocusY = postTranslateY + centerY;
        }

        // Scaling is applied first about the origin, then the clamped translation, so the
        // translation is in scaled pixels.
        mMatrix.postTranslate(postTranslateX, postTranslateY);
        setTransform(mMatrix);
        setAlpha(1.f);
        invalidate();
    }

    public void setOnScaleChangeListener(IjkVideoView.OnScaleChangeListener listener) {
        mOnScaleChangeListener = listener;
    }

    //双击放大缩小
    private void scaleWithAnim(float scaleNum, final float offX, final float offY) {
        // Each frame sets the scale, moves the focus only when expanding, notifies the listener
        // and rebuilds the transform.
        ValueAnimator oa = ValueAnimator.ofFloat(this.mScaleFactor, scaleNum);
        oa.setInterpolator(new LinearInterpolator());
        oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScaleFactor = (Float) animation.getAnimatedValue();
                if (mIsExpand) {
                    //点击处为中心点
                    mFocusX = -offX * mScaleFactor + getWidth() / 2 * (mScaleFactor + 1);
                    mFocusY = -offY * mScaleFactor + getHeight() / 2 * (mScaleFactor + 1);
                }
                if (mOnScaleChangeListener != null) {
                    // Reports scale divided by the maximum, so full zoom is 1; for example, scale
                    // 1.5 with max 2 gives 0.75.
                    mOnScaleChangeListener.onChange(mScaleFactor / mMaxScaleFactor);
                }
                viewChange();
            }
        });
        oa.start();
    }

    public void setDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    @Override
    public void setVideoSize(int w, int h) {
        super.setVideoSize(w, h);
        mVideoWidth = w;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed only when bounds change and a video width is known; height plays no part. A
        // 1920-wide video in a 960 view gives max 2, while a 720-wide video in a 1080 view keeps
        // max at 1.
        if (changed && mVideoWidth != 0) {
            float scaleX = (float) mVideoWidth * 1.f / getWidth();
            if (scaleX >= 1) {
                mMaxScaleFactor = scaleX;
            } else {
                //无需手势变大
                mMaxScaleFactor = 1.f;
            }
            Log.d("onLayout", "onLayout mMaxScaleFactor : " + mMaxScaleFactor);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //即时改变横竖屏状态
        mIsFullScreen = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? false : true;
    }

    public void setSupportScale(boolean supportScale) {
        mIsSupportScale = supportScale;
    }

    public void resetZoom() {
        // Only the scale is reset. viewChange then clamps the old focus into the single value
        // allowed at scale 1, width/2, which gives zero translation.
        mScaleFactor = 1.0f;
        viewChange();
    }

    public class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // offX is the tap position measured from the current left edge of the scaled picture.
            mMatrix.getValues(matrixValues);
            float offX = e.getX() - matrixValues[2];
            float offY = e.getY() - matrixValues[5];
            // Any zoom above 1 shrinks back to 1 without re-centering; otherwise the view zooms to
            // the maximum around the tap. With a max of 1, the animation runs from 1 to 1.
            if (mScaleFactor > 1.f) {
                mIsExpand = false;
                scaleWithAnim(1.0f, offX, offY);
            } else {
                mIsExpand = true;
                scaleWithAnim(mMaxScaleFactor, offX, offY);
            }
            // The external listener is called after the animation has started, whichever direction
            // was chosen.
            if (doubleTapListener != null) {
                doubleTapListener.onDoubleTap(e);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (doubleTapListener != null) {
                doubleTapListener.onSingleTapConfirmed(e);
            }
            return true;
        }

    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies by the detector's step factor and then clamps; for example, 1.8 * 1.25 =
            // 2.25 is clamped to a max of 2. The focus is unchanged, so the picture grows about
            // where its center currently sits.
            float scale = mScaleFactor * detector.getScaleFactor();
            mScaleFactor = scale;
            mScaleFactor = Math.max(1.f, Math.min(mScaleFactor, mMaxScaleFactor));

            if (mOnScaleChangeListener != null) {
                mOnScaleChangeListener.onChange(mScaleFactor / mMaxScaleFactor);
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // The raw delta is added here; viewChange, run on the same touch event, bounds the
            // result.
            PointF d = detector.getFocusDelta();
            ZoomTextureView.this.mFocusX += d.x;
            ZoomTextureView.this.mFocusY += d.y;
            return true;
        }
    }

}
