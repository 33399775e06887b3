/*
 * Reads the optional text attributes once in the constructor and then draws everything in onDraw
 * from max and progress. The synchronized setters change those two values and follow with
 * postInvalidate, so any thread may call them. The ring and the arc share one radius, chosen so
 * the stroke stays inside the padded area, and the arc is swept in proportion to progress over
 * max.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.ScreenUtil;

/**
 * Circular progress: a grey ring, an arc over it from 12 o'clock clockwise for the progress, and
 * the percentage in the middle. Text colour and size come from roundTextColor and roundTextSize.
 */
public class RoundProgressBar extends View {
    private int mMax = 100;
    private int mProgress = 0;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int accent = context.getResources().getColor(R.color.color_f84d00);
        // Unless roundTextColor is given, the text uses the same colour as the arc.
        int textColor = accent;
        float textSize = ScreenUtil.dip2px(18);
        if (attrs != null) {
            // Attributes are read only when an AttributeSet is supplied; each missing attribute
            // keeps the default above, and recycle releases the TypedArray.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
            textColor = a.getColor(R.styleable.RoundProgressBar_roundTextColor, accent);
            textSize = a.getDimension(R.styleable.RoundProgressBar_roundTextSize, textSize);
            a.recycle();
        }
        float stroke = ScreenUtil.dip2px(4);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(0xFFE0E0E0);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        // Round caps add a half-stroke cap beyond each end of the swept angle, so the arc looks
        // slightly longer than its angle.
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(accent);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Values below 1 are ignored. Progress above the new max is clamped to it.
     */
    public synchronized void setMax(int max) {
        // A max of zero or below is refused because onDraw divides by mMax twice.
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
    protected synchronized void onDraw(Canvas canvas) {
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float half = mRingPaint.getStrokeWidth() / 2;
        // Taking half the stroke off keeps the stroke inside the content area. For example, 100 by
        // 80 of content with an 8-pixel stroke gives 40 - 4 = 36.
        float radius = Math.min(contentWidth, contentHeight) / 2 - half;
        // A view too small to hold the stroke draws nothing at all.
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentWidth / 2;
        float cy = getPaddingTop() + contentHeight / 2;
        canvas.drawCircle(cx, cy, radius, mRingPaint);
        mArcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Angle 0 is at 3 o'clock, so -90 starts at the top. For example, 25 of 100 sweeps 90
        // degrees clockwise, and false draws an open arc rather than a wedge to the centre.
        canvas.drawArc(mArcBounds, -90, 360f * mProgress / mMax, false, mArcPaint);
        // The long product avoids overflow, and the result is truncated, so 999 of 1000 gives
        // "99%".
        String text = (int) (mProgress * 100L / mMax) + "%";
        // Centres the text vertically on cy, in the same way as the text in NumberProgressBar.
        float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, cx, baseline, mTextPaint);
    }
}
