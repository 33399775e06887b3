/*
 * Reveals the layout with an expanding filled circle and hides it with a full-colour fill that
 * fades out, each driven by a ValueAnimator. show() records the origin, computes a start and end
 * radius and animates drawRiadus; the shared update listener stores each value, redraws and
 * reports progress. hide() animates an alpha from 1 to 0 into drawColor and makes the view GONE
 * when it finishes. onDraw chooses between the two by animStatus, so the latest show or hide call
 * decides what is painted. A single AnimatorProgressListener is replaced on each call and receives
 * progress plus start and end events.
 */
package com.syvolin.car.camera.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class AnimShapeLinearLayout extends LinearLayout {
    private static final int ANIM_HIDE = 0;
    private static final int ANIM_SHOW = 1;
    private PointF start;
    private PointF end;
    private PointF control;
    private Paint mPaint;
    /**
     * Used by show(): stores the animated radius, requests a redraw and reports progress as
     * (radius - min) / (max - min), which is 0 at the start radius and 1 at the end; for example
     * min -200, max 876 and radius 338 give 538 / 1076 = 0.5.
     */
    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            drawRiadus = value;
            postInvalidate();
            if (mAnimatorProgressListener != null) {
                mAnimatorProgressListener.onProgress((drawRiadus - minRiadus) / (maxRidaus - minRiadus));
            }
        }
    };
    private float mPointX;
    private float mPonitY;
    private float drawRiadus;//当前画笔将要画的半径
    private float minRiadus;//动画起始半径
    private float maxRidaus;//动画结束半径
    /**
     * Fill colour from the styled attribute; hide() keeps its RGB bits and replaces only the
     * alpha.
     */
    private int color;
    private int duration;
    private AnimatorProgressListener mAnimatorProgressListener;
    /**
     * Stays 0, fully transparent, until hide() first writes it.
     */
    private int drawColor;//绘制的颜色
    /**
     * Holds ANIM_SHOW or ANIM_HIDE and starts at 0, which is ANIM_HIDE, so before any show()
     * onDraw fills with drawColor.
     */
    private int animStatus;//动画状态


    public AnimShapeLinearLayout(Context context) {
        this(context, null);
    }

    public AnimShapeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimShapeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Reads the BezierLinearLayout styleable by index: 0 is the fill colour, defaulting to the
        // accent colour, and 1 the duration in milliseconds, defaulting to 800. The TypedArray is
        // recycled only after both values are read.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BezierLinearLayout, defStyleAttr, 0);
        color = typedArray.getColor(0, context.getResources().getColor(R.color.accent));
        duration = typedArray.getInt(1, 800);
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        typedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The show state paints only the circle around the origin; the hide state floods the whole
        // canvas with the fading colour instead.
        if (animStatus == ANIM_SHOW) {
            canvas.drawCircle(mPointX, mPonitY, drawRiadus, mPaint);
        } else {
            canvas.drawColor(drawColor);
        }
    }


    /**
     * 扩散动画展示布局
     *
     * @param listener 事件监听器
     * @param pointX   扩散起点x
     * @param ponitY   扩散起点y
     */
    public void show(AnimatorProgressListener listener, float pointX, float ponitY) {
        animStatus = ANIM_SHOW;
        mPointX = pointX;
        mPonitY = ponitY;
        // The start radius is the origin's y minus the view height, e.g. y 300 in a 500-pixel-high
        // view gives -200.
        minRiadus = ponitY - getHeight();
        setAnimatorProgressListener(listener);
        setAlpha(1);
        // Made visible here because a finished hide() leaves the view GONE.
        setVisibility(VISIBLE);
        //找到离起始点水平最远的屏幕角的坐标
        float leftLength = (float) Math.sqrt(pointX * pointX + ponitY * ponitY);
        float rightLength = (float) Math.sqrt((ScreenUtil.screenWidth - pointX) * (ScreenUtil.screenWidth - pointX) + ponitY * ponitY);
        maxRidaus = Math.max(leftLength, rightLength);
        final ValueAnimator anim = ValueAnimator.ofFloat(minRiadus, maxRidaus)
                .setDuration(duration);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // Start and end events go to whichever listener is current when they fire, so a later show
        // or hide call redirects them.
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


    /**
     * 隐藏布局
     *
     * @param listener 事件监听器
     */
    public void hide(AnimatorProgressListener listener) {
        // Switching to ANIM_HIDE first makes onDraw use drawColor on the next frame.
        animStatus = ANIM_HIDE;
        setAnimatorProgressListener(listener);
        final ValueAnimator anim = ValueAnimator.ofFloat(1.0f, 0.0f)
                .setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Alpha falls from 255 to 0; at value 0.5 it is 127, so drawColor gets 0x7F in its
                // top byte over the original RGB. Progress is reported as this value, so hide
                // progress counts down from 1 to 0, unlike show's 0 to 1.
                int alpha = (int) (255 * value);
                drawColor = (alpha << 24) | (color & 0xffffff);
                postInvalidate();
                if (mAnimatorProgressListener != null) {
                    mAnimatorProgressListener.onProgress(value);
                }
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mAnimatorProgressListener != null) {
                    mAnimatorProgressListener.onHideAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set before the end callback, so the listener sees the view already out
                // of layout.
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
