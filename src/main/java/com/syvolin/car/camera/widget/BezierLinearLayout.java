/*
 * Reveals and hides the layout with a filled shape whose left edge is a quadratic Bezier curve
 * sweeping leftward from the right side. show() and hide() run the same integer animation, from 0
 * to 90% of the width or back, and share one update listener that moves the start, control and end
 * points and invalidates. onDraw builds a new Path from those points each frame and closes it
 * along the right screen edge and the top. Both must be called after layout, since the animation
 * range and every point use getWidth() and getHeight().
 */
package com.syvolin.car.camera.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class BezierLinearLayout extends LinearLayout {
    private Paint mPaint;

    /**
     * Curve points rewritten on every animation frame; all start at (0,0), which gives a zero-area
     * path and so no fill before the first animation.
     */
    private PointF start;
    private PointF end;
    private PointF control;

    private int color;
    private int duration;

    private AnimatorProgressListener mAnimatorProgressListener;
    /**
     * Maps the animated offset to the curve points. With width 1000 and value 300, start is (700,
     * -height/10), rate 0.6 puts end at x 430 on the bottom edge, and control is at x 602.5 on the
     * top, since its offset reduces to 0.325 × value. Progress is value over 90% of the width, 0
     * at rest and 1 when fully shown.
     */
    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int value = (int) animation.getAnimatedValue();
            if (mAnimatorProgressListener != null) {
                mAnimatorProgressListener.onProgress((float) value / (getWidth() * 0.9f));
            }
            // Start sits a tenth of the height above the top edge, so the curve begins above the
            // view.
            start.set(getWidth() - value, getHeight() / -10.0f);
            // the end point moves out at double speed, capped at 45% of the width
            float rate = value * 2.0f / getWidth();
            // At value 900 of width 1000 the rate is 1.8 and is capped to 1, so end x is 100 - 450
            // = -350, past the left edge.
            end.set(start.x - getWidth() * 0.45f * (rate < 1.0f ? rate : 1.0f), getHeight());
            control.set(start.x - 0.325f * getWidth() * value / getWidth(), 0);
            invalidate();
        }
    };

    public BezierLinearLayout(Context context) {
        this(context, null);
    }

    public BezierLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezierLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BezierLinearLayout, defStyleAttr, 0);
        color = typedArray.getColor(0, context.getResources().getColor(R.color.accent));
        duration = typedArray.getInt(1, 800);
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        start = new PointF(0, 0);
        end = new PointF(0, 0);
        control = new PointF(0, 0);
        typedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path runs from start along the curve to end, then to the right screen edge at end's
        // y, up to the top-right corner and left to start's x, and the fill closes it; it reaches
        // ScreenUtil.screenWidth rather than the view width.
        Path path = new Path();
        path.moveTo(start.x, start.y);
        path.quadTo(control.x, control.y, end.x, end.y);
        path.lineTo(ScreenUtil.screenWidth, end.y);
        path.lineTo(ScreenUtil.screenWidth, 0);
        path.lineTo(start.x, 0);
        canvas.drawPath(path, mPaint);
    }


    /**
     * Runs show with no listener, which clears any earlier one because setAnimatorProgressListener
     * replaces it.
     */
    public void show() {
        show(null);
    }

    public void show(AnimatorProgressListener listener) {
        setAnimatorProgressListener(listener);
        setVisibility(VISIBLE);
        // The offset runs from 0 to 90% of the width as read now, with DecelerateInterpolator so
        // the sweep slows as it finishes.
        final ValueAnimator anim = ValueAnimator.ofInt(0, (int) (getWidth() * 0.9))
                .setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mAnimatorProgressListener != null) {
                    mAnimatorProgressListener.onShowAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimatorProgressListener != null) {
                    mAnimatorProgressListener.onShowAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
        anim.addUpdateListener(mAnimatorUpdateListener);
    }

    public void hide() {
        hide(null);
    }

    public void hide(AnimatorProgressListener listener) {
        setAnimatorProgressListener(listener);

        // The reverse range with AccelerateInterpolator starts slowly and speeds up as the shape
        // retracts; the shared update listener maps it back to the same points.
        final ValueAnimator anim = ValueAnimator.ofInt((int) (getWidth() * 0.9), 0)
                .setDuration(duration);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.addUpdateListener(mAnimatorUpdateListener);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mAnimatorProgressListener != null) {
                    mAnimatorProgressListener.onHideAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set before the end callback, mirroring show() making the view VISIBLE
                // before it starts.
                setVisibility(GONE);
                if (mAnimatorProgressListener != null) {
                    mAnimatorProgressListener.onHideAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    public void setAnimatorProgressListener(AnimatorProgressListener listener) {
        this.mAnimatorProgressListener = listener;
    }

    public interface AnimatorProgressListener {
        void onProgress(float rate);//0-1

        void onShowAnimationStart(Animator animation);

        void onShowAnimationEnd(Animator animation);

        void onHideAnimationStart(Animator animation);

        void onHideAnimationEnd(Animator animation);
    }
}
