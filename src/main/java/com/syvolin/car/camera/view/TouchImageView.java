package com.syvolin.car.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that can be pinch-zoomed (1x to 3x), double-tap zoomed and panned. At 1x the image is
 * fitted and centred. A single tap performs a click. Every new image resets the zoom.
 */
public class TouchImageView extends ImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private final PointF mLast = new PointF();
    private float mScale = 1f;
    private boolean mDragging;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private OnScaleChangedListener mOnScaleChangedListener;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    public void setOnScaleChangedListener(OnScaleChangedListener listener) {
        mOnScaleChangedListener = listener;
    }

    public boolean isZoomed() {
        return Math.abs(mScale - 1f) > 0.001f;
    }

    /**
     * Back to the fitted, centred image. The listener hears it only if the image was zoomed.
     */
    public void resetZoom() {
        boolean wasZoomed = isZoomed();
        fitImage();
        if (wasZoomed) {
            notifyScale();
        }
    }

    /**
     * Same contract as View.canScrollHorizontally: a negative direction asks whether the image can
     * still move to reveal its left part, a positive one its right part.
     */
    public boolean canScrollHorizontallyFroyo(int direction) {
        Drawable d = getDrawable();
        if (d == null || !isZoomed()) {
            return false;
        }
        mMatrix.getValues(mValues);
        float x = mValues[Matrix.MTRANS_X];
        float imageWidth = d.getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
        int viewWidth = getViewWidth();
        if (imageWidth <= viewWidth) {
            return false;
        }
        if (direction < 0) {
            return x < -1;
        }
        return x + imageWidth > viewWidth + 1;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return canScrollHorizontallyFroyo(direction);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The base constructor sets the layout's image before this class's fields exist;
        // onSizeChanged fits it later.
        if (mMatrix != null) {
            fitImage();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLast.set(event.getX(), event.getY());
                mDragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a one-finger drag pans; a pinch moves the image through the scale focus.
                if (mDragging && !mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    float dx = event.getX() - mLast.x;
                    float dy = event.getY() - mLast.y;
                    if (isZoomed()) {
                        mMatrix.postTranslate(dx, dy);
                        fixTranslation();
                        setImageMatrix(mMatrix);
                    }
                }
                mLast.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger continues the drag from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLast.set(event.getX(remaining), event.getY(remaining));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        // Always consumed. A surrounding ViewPager asks canScrollHorizontally before it takes a
        // horizontal drag, so it pages only once the image is at that edge.
        return true;
    }

    /**
     * Multiplies the zoom around a focus point, keeping the total within MIN_SCALE..MAX_SCALE.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(MIN_SCALE, Math.min(mScale * factor, MAX_SCALE));
        factor = target / mScale;
        mScale = target;
        mMatrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
        setImageMatrix(mMatrix);
    }

    /**
     * Fits the whole image in the view, centred, at zoom 1.
     */
    private void fitImage() {
        mScale = 1f;
        Drawable d = getDrawable();
        int viewWidth = getViewWidth();
        int viewHeight = getViewHeight();
        mMatrix.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            float fit = Math.min((float) viewWidth / d.getIntrinsicWidth(),
                    (float) viewHeight / d.getIntrinsicHeight());
            mMatrix.postScale(fit, fit);
            mMatrix.postTranslate((viewWidth - d.getIntrinsicWidth() * fit) / 2f,
                    (viewHeight - d.getIntrinsicHeight() * fit) / 2f);
        }
        setImageMatrix(mMatrix);
    }

    /**
     * An image smaller than the view on an axis is centred on it; a larger one may not leave a gap
     * at either edge.
     */
    private void fixTranslation() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        mMatrix.getValues(mValues);
        float imageWidth = d.getIntrinsicWidth() * mValues[Matrix.MSCALE_X];
        float imageHeight = d.getIntrinsicHeight() * mValues[Matrix.MSCALE_Y];
        float dx = fixAxis(mValues[Matrix.MTRANS_X], getViewWidth(), imageWidth);
        float dy = fixAxis(mValues[Matrix.MTRANS_Y], getViewHeight(), imageHeight);
        if (dx != 0 || dy != 0) {
            mMatrix.postTranslate(dx, dy);
        }
    }

    private static float fixAxis(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2f - trans;
        }
        float min = viewSize - contentSize;
        if (trans < min) {
            return min - trans;
        }
        if (trans > 0) {
            return -trans;
        }
        return 0;
    }

    private int getViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getViewHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private void notifyScale() {
        if (mOnScaleChangedListener != null) {
            mOnScaleChangedListener.onScale(mScale);
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            notifyScale();
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return performClick();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Zoomed images go back to fit; a fitted one zooms in around the tapped point.
            if (isZoomed()) {
                fitImage();
            } else {
                zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
            }
            notifyScale();
            return true;
        }
    }

    public interface OnScaleChangedListener {
        void onScale(double scale);
    }
}
