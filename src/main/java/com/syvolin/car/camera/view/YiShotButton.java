/*
 * Turns a button into a countdown ring with three states. Entering the recording state disables
 * the button and starts a worker thread that grows an arc clockwise from the top until it closes
 * after about drawTime seconds. The next draw then notifies the listener and returns the button to
 * the normal state. The waiting state draws a full ring with a saving caption and keeps the button
 * disabled. The worker and the UI thread share sweepAngle and the finish flags, and a worker stops
 * once it is no longer the current shotThread or once isInterrupt is raised.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.Button;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class YiShotButton extends Button {

    /**
     * updateYiShotStatus acts only on these three values and ignores any other.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_YISHOTING = 1;
    public static final int STATUS_YISHOTED_WATING = 2;

    private int status = STATUS_NORMAL;

    private int drawColor = Color.BLACK;
    private float sweepAngle = 0;
    private Paint paint;
    private boolean enableDrawArc = false;
    private RectF rect;
    private boolean isFinished = false;
    private boolean isInterrupt;
    /**
     * The ring duration in seconds, taken from the drawTime attribute, with a default of 10.
     */
    private int drawTime = 10;
    private ShotListener shotListener;
    private float textOffsetY;
    private TextPaint textPaint;
    private float strokeWith;

    private boolean isFirst = true;

    /**
     * Volatile, so a running worker sees at once when a newer startShot has replaced it.
     */
    private volatile StartShotThread shotThread;


    public YiShotButton(Context context) {
        super(context);
        initView(context, null);
    }

    public void setShotListener(ShotListener shotListener) {
        this.shotListener = shotListener;
    }

    public YiShotButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public YiShotButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.YiShotButton);
            drawColor = ta.getColor(R.styleable.YiShotButton_drawColor, Color.BLACK);
            drawTime = ta.getInt(R.styleable.YiShotButton_drawTime, 10);
            ta.recycle();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(drawColor);
        paint.setStyle(Paint.Style.STROKE);
        rect = new RectF(0, 0, 0, 0);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(drawColor);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenUtil.dip2px(11.33f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sizes depend on the laid-out width and height, so they are computed on the first
        // draw only, and a later size change keeps the old ring bounds.
        if (isFirst) {
            isFirst = false;
            initSize();
        }
        if (status == STATUS_YISHOTING) {
            if (enableDrawArc) {
                canvas.drawArc(rect, 270, sweepAngle, false, paint);
            }
            // The listener is called here on the UI thread rather than from the worker, and the
            // state then returns to normal.
            if (isFinished) {
                isFinished = false;
                if (shotListener != null) {
                    shotListener.onRecordFinished();
                }
                updateYiShotStatus(STATUS_NORMAL);
            }
        } else if (status == STATUS_NORMAL) {

        } else if (status == STATUS_YISHOTED_WATING) {
            canvas.drawText(getResources().getString(R.string.preview_saving), getWidth() / 2, getHeight() / 2 - textOffsetY, textPaint);
            canvas.drawArc(rect, 270, 360, false, paint);
        }
    }

    private void initSize() {
        // ascent is negative, so this midpoint is negative too, and subtracting it from the centre
        // lowers the baseline so the text sits vertically centred.
        textOffsetY = (textPaint.descent() + textPaint.ascent()) / 2;
        strokeWith = ScreenUtil.dip2px(3.33f);
        paint.setStrokeWidth(strokeWith);
        // Insetting by half the stroke width keeps the whole stroke inside the view.
        rect.set(strokeWith / 2, strokeWith / 2, getWidth() - strokeWith / 2, getHeight() - strokeWith / 2);
    }

    public void startShot() {
        enableDrawArc = true;
        isInterrupt = false;
        isFinished = false;
        setEnabled(false);
        shotThread = new StartShotThread();
        shotThread.start();
    }

    public void updateYiShotStatus(int stauts) {
        // Asking for the current state again does nothing, so a second recording request does not
        // start another worker.
        if (status != stauts) {
            if (stauts == STATUS_YISHOTING) {
                status = stauts;
                startShot();
            } else if (stauts == STATUS_NORMAL) {
                status = stauts;
                L.d("YishotButton status_normal updateYiShotStatus");
                // Raising isInterrupt stops a running worker on its next loop pass and abandons
                // the partial arc.
                isInterrupt = true;
                setEnabled(true);
                invalidate();
            } else if (stauts == STATUS_YISHOTED_WATING) {
                status = stauts;
                isInterrupt = true;
                setEnabled(false);
                invalidate();
            }
        }
    }

    private class StartShotThread extends Thread {
        @Override
        public void run() {
            super.run();
            sweepAngle = 0;
            int wait = 17;
            // With 17 ms per tick and drawTime 10, there are 10000 / 17 ≈ 588.2 ticks, so each
            // tick adds about 0.612 degrees and the arc closes after 589 ticks.
            float step = 360 / (drawTime * 1000f / wait);
            while (true) {
                if (isInterrupt || shotThread != this) {
                    break;
                }
                sweepAngle = sweepAngle + step;
                // Clamping makes sweepAngle land exactly on 360, which the equality check below
                // relies on.
                if (sweepAngle > 360) {
                    sweepAngle = 360;
                }
                postInvalidate();
                // wait needs the thread's own monitor, and since nothing notifies it here, it acts
                // as a 17 ms sleep.
                synchronized (this) {
                    try {
                        wait(wait);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (sweepAngle == 360) {
                    enableDrawArc = false;
                    isFinished = true;
                    isInterrupt = true;
                    postInvalidate();
                    break;
                }
            }

        }
    }

    public interface ShotListener {
        void onRecordFinished();
    }

}
