/*
 * Draws a spinner by scheduling its own redraws. start sets started and shows the view; each
 * onDraw then paints two 90-degree arcs half a turn apart at the current angle, advances the angle
 * and posts the next invalidate, so the motion lasts only as long as draws keep coming with
 * started set. stop and detaching clear the flag, so the next draw paints nothing and schedules no
 * further frames; stop does not hide the view.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.snssdk.R;

/**
 * Loading spinner: two opposite arcs that turn while started. Nothing is drawn while stopped.
 */
public class RotateLoading extends View {
    /**
     * 10 degrees every 16 ms gives 36 frames per turn, about 576 ms at best; a slower frame rate
     * slows the turn.
     */
    private static final int FRAME_DELAY = 16;
    private static final int ROTATE_STEP = 10;
    private static final int ARC_SWEEP = 90;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float strokeWidth;
    private int angle;
    private boolean started;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = 3 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(ContextCompat.getColor(context, R.color.primary));
    }

    public void start() {
        started = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        started = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fits the largest square inside the padding and centres it. For example, with w 100, h
        // 60, no padding and a 6 px stroke: size 60, left 20, top 0, inset 3, so the bounds are
        // 23, 3, 77, 57.
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // Half the stroke width is inset because a stroke is centred on its path; without this,
        // the outer half would be clipped at the edges.
        float inset = strokeWidth / 2f;
        arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A width of zero or less happens when the padding leaves no room. Returning early also
        // stops the chain of frames.
        if (!started || arcBounds.width() <= 0) {
            return;
        }
        canvas.drawArc(arcBounds, angle, ARC_SWEEP, false, paint);
        canvas.drawArc(arcBounds, angle + 180, ARC_SWEEP, false, paint);
        // Kept within 0 to 359 degrees, so the angle cannot overflow however long the spinner
        // runs.
        angle = (angle + ROTATE_STEP) % 360;
        postInvalidateDelayed(FRAME_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        started = false;
    }
}
