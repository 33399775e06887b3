/*
 * Draws one vertical bar that fills the bottom fraction of its height, as a single item of a count
 * chart. setValue either applies the fraction at once or animates to it over 500 ms from the value
 * currently shown. onDraw paints the bar from mPercent and picks its colour from the parity of
 * mPosition, so neighbouring bars alternate between the even and uneven colours.
 */
package com.syvolin.car.camera.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class CountItemView extends View {
    private Paint mTotalPaint;
    private Paint mValuePaint;
    private int mUnEvenColor, mEvenColor;
    /**
     * Filled fraction of the height; setValue clamps negative values to 0.
     */
    private float mPercent;
    /**
     * Only its parity is used, to choose between mEvenColor and mUnEvenColor.
     */
    private int mPosition;
    private ValueAnimator mAnimator;

    public CountItemView(Context context) {
        this(context, null);
    }

    public CountItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources res = context.getResources();

        mTotalPaint = new Paint();
        mTotalPaint.setColor(res.getColor(R.color.transparent));
        mTotalPaint.setStyle(Paint.Style.FILL);

        mEvenColor = res.getColor(R.color.white);
        mUnEvenColor = res.getColor(R.color.white50);

        mValuePaint = new Paint();
        mValuePaint.setColor(mEvenColor);
        mValuePaint.setStyle(Paint.Style.FILL);
    }

    public void setValue(float percent, int position, boolean needAnimation) {
        // The position is stored even when animating, so the colour changes on the next frame.
        mPosition = position;

        if (percent < 0) {
            percent = 0;
        }

        if (needAnimation) {
            // The animation starts from the value currently shown, so an interrupted animation
            // continues from where it stopped.
            startAnimation(mPercent, percent);
        } else {
            mPercent = percent;
            invalidate();
        }
    }

    public void startAnimation(float from, float to) {
        // The previous animator is cancelled first so two animators never write mPercent at the
        // same time.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }

        mAnimator = ValueAnimator.ofFloat(from, to);
        mAnimator.setDuration(500);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPercent = (float) animation.getAnimatedValue();
                // Schedules the redraw for the next display frame rather than drawing immediately.
                ViewCompat.postInvalidateOnAnimation(CountItemView.this);
            }
        });
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = getWidth();
        final int height = getHeight();
        // Skips drawing before layout has given the view a size.
        if (width <= 0 || height <= 0) {
            return;
        }

        //绘制总频率
        canvas.drawRect(0, 0, width, height, mTotalPaint);

        //绘制当前频率
        if (mPosition % 2 == 0) {
            mValuePaint.setColor(mEvenColor);
        } else {
            mValuePaint.setColor(mUnEvenColor);
        }

        // For example, height 200 and mPercent 0.25 give top 150, a bar 50 px tall. At 0 the top
        // is raised by 2 dp, so an empty bar still shows a stub.
        float top = height * (1 - mPercent);
        if (mPercent == 0) {
            top -= ScreenUtil.dip2px(2);
        }
        // Rounded corners are used on API 21 and above; older versions draw square corners. The
        // bar respects left, right and top padding, but its bottom edge is the full height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(getPaddingLeft(), top + getPaddingTop(), width - getPaddingRight(), height, ScreenUtil.dip2px
                    (1), ScreenUtil.dip2px(1), mValuePaint);
        } else {
            canvas.drawRect(getPaddingLeft(), top + getPaddingTop(), width - getPaddingRight(), height, mValuePaint);
        }
    }
}
