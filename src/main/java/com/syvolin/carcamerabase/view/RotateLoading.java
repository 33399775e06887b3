/*
 * A self-driving spinner: start and stop only flip a flag, and onDraw paints the two arcs,
 * advances the angle and schedules its own next frame, so the animation runs only as long as that
 * flag stays set. onSizeChanged fits the arc rectangle into the padded content area, and onMeasure
 * falls back to a default square when the parent leaves the size open.
 */
package com.syvolin.carcamerabase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.carcamerabase.R;

/**
 * Spinning loading indicator: two arcs facing each other turn around the centre while started.
 * Nothing is drawn while stopped.
 */
public class RotateLoading extends View {
    /**
     * Converted to pixels in the constructor; at density 2.0 this is 96px.
     */
    private static final int DEFAULT_SIZE_DP = 48;
    /**
     * With 10 degrees per 16ms frame, one full turn takes 36 frames, about 0.58 seconds.
     */
    private static final int FRAME_DELAY_MS = 16;
    private static final int DEGREES_PER_FRAME = 10;
    private static final int ARC_DEGREES = 90;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final float strokeWidth;
    private final int defaultSize;
    /**
     * Start angle of the first arc, kept in 0..359 by onDraw.
     */
    private int topDegree;
    private boolean started;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Subtracted from the arc size in onSizeChanged, so half the stroke on each side still
        // fits inside the content area.
        strokeWidth = 3 * density;
        defaultSize = (int) (DEFAULT_SIZE_DP * density + 0.5f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(ContextCompat.getColor(context, R.color.primary));
    }

    public void start() {
        started = true;
        // start makes the view visible, but stop does not hide it; a stopped view just draws
        // nothing.
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        started = false;
        // The redraw this requests returns early in onDraw, which clears the arcs and posts no
        // further frame, ending the loop.
        invalidate();
    }

    /**
     * wrap_content gives a 48dp square instead of all the room the parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize takes the parent's size when it is exact, the smaller of the default and the
        // limit under AT_MOST, and the default when unspecified.
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        // For a 100x100px view without padding and a 6px stroke, size is 94 and the bounds run
        // from 3 to 97 on both axes.
        float size = Math.min(contentWidth, contentHeight) - strokeWidth;
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        bounds.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning here also schedules no next frame, so padding that leaves no room for the arc
        // stops the loop too.
        if (!started || bounds.width() <= 0) {
            return;
        }
        canvas.drawArc(bounds, topDegree, ARC_DEGREES, false, paint);
        // The second arc starts half a turn after the first, so the two always face each other.
        canvas.drawArc(bounds, topDegree + 180, ARC_DEGREES, false, paint);
        topDegree = (topDegree + DEGREES_PER_FRAME) % 360;
        // Each drawn frame asks for the next one; once started is false the chain ends at the
        // following onDraw.
        postInvalidateDelayed(FRAME_DELAY_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view that is attached again stays blank until start is called again.
        started = false;
    }
}
