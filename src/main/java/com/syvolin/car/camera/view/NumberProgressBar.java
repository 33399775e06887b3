/*
 * Holds max and progress under the object lock; each setter ends with postInvalidate, so it can be
 * called off the UI thread, and onDraw reads both values under the same lock. onMeasure takes its
 * width from the parent and its height from the taller of the text line and the bar, plus padding.
 * onDraw splits the padded width into the reached bar, the text and its two gaps, and the
 * unreached bar, so the text slides right as progress grows.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.ScreenUtil;

/**
 * Horizontal progress bar with the percentage written at the end of the reached part: the reached
 * bar, then "NN%", then the rest of the bar in a lighter colour.
 */
public class NumberProgressBar extends View {
    private int mMax = 100;
    private int mProgress = 0;

    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarHeight;
    /**
     * Gap in pixels on each side of the percentage text, between the text and both bars.
     */
    private final float mTextOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int reachedColor = context.getResources().getColor(R.color.color_f84d00);
        mReachedPaint.setColor(reachedColor);
        mUnreachedPaint.setColor(0xFFCCCCCC);
        mTextPaint.setColor(reachedColor);
        mTextPaint.setTextSize(ScreenUtil.dip2px(12));
        mBarHeight = ScreenUtil.dip2px(2);
        mTextOffset = ScreenUtil.dip2px(3);
    }

    /**
     * Values below 1 are ignored. Progress above the new max is clamped to it.
     */
    public synchronized void setMax(int max) {
        // A max of zero or below is refused because onDraw divides by mMax.
        if (max > 0) {
            mMax = max;
            if (mProgress > mMax) {
                mProgress = mMax;
            }
            postInvalidate();
        }
    }

    /**
     * Clamped to 0..max. Safe to call from any thread.
     */
    public synchronized void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // For example, a text line with descent minus ascent of 15.2 and a bar of 6 gives
        // ceil(15.2) = 16, plus top and bottom padding.
        int wantedHeight = (int) Math.ceil(Math.max(fm.descent - fm.ascent, mBarHeight))
                + getPaddingTop() + getPaddingBottom();
        // resolveSize uses the exact height of an EXACTLY spec and caps the wanted height at the
        // limit of an AT_MOST spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float width = right - left;
        if (width <= 0) {
            return;
        }
        // The product is computed as a long so that progress * 100 cannot overflow when max is
        // large; the result is truncated, so 3 of 8 gives 300 / 8 = 37, shown as "37%".
        String text = (int) (mProgress * 100L / mMax) + "%";
        float textWidth = mTextPaint.measureText(text);
        float centerY = getHeight() / 2f;
        float barSpace = width - textWidth - 2 * mTextOffset;
        // With a width of 300, text 30 wide and gaps of 6, barSpace is 300 - 30 - 12 = 258, and at
        // 50% the reached bar ends at left + 129. If the text leaves no room, Math.max keeps
        // reachedEnd at left.
        float reachedEnd = left + Math.max(0, barSpace) * ((float) mProgress / mMax);

        // At 0% the reached bar would have no width, so none is drawn.
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2, mReachedPaint);
        }
        float textStart = reachedEnd + mTextOffset;
        // The ascent is negative, so subtracting half of descent plus ascent moves the baseline
        // until the glyphs are centred on centerY.
        float textBaseline = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, textStart, textBaseline, mTextPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        // At 100%, unreachedStart works out to exactly right (left + barSpace + two gaps + text
        // width), so no grey bar is drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2, mUnreachedPaint);
        }
    }
}
