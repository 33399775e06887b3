/*
 * Shows a horizontal bar that shrinks toward its left edge over drawTime seconds, labelled with
 * the whole seconds left. startShot resets the state and starts a worker that raises the shared
 * progress fraction every 17 ms and requests redraws. When progress reaches 1, the next draw hides
 * the view and notifies the listener. isOver stops both drawing and the worker, and it is set by
 * setIsOver and on detach. Detaching also drops the paints, which are rebuilt on reattach from the
 * stored colour and sizes.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class YiShotProgressBar extends View {

    private int drawColor = Color.BLACK;
    private float sweepAngle = 0;
    private Paint paint;
    private boolean enableDraw = false;
    private boolean isFinished = false;
    private boolean isOver = false;
    private int drawTime = 10;
    private ShotListener shotListener;
    private Paint textPaint;
    private int defaultTextSpace;
    private float progress = 0;
    private volatile StartShotThread shotThread;

    private boolean isFirst = true;
    /**
     * textSize and textSpace are in dp and are read from XML as plain integers.
     */
    private int textSize = 16;
    private int textSpace = 3;

    public YiShotProgressBar(Context context) {
        super(context);
        initView(context, null);
    }

    public void setShotListener(ShotListener shotListener) {
        this.shotListener = shotListener;
    }

    public YiShotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public YiShotProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void setIsOver(boolean isOver) {
        this.isOver = isOver;
        // postInvalidate lets this setter be called from any thread.
        postInvalidate();
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.YiShotProgressBar);
            drawColor = ta.getColor(R.styleable.YiShotProgressBar_shotColor, getResources().getColor(R.color.yiclicp_progressbar_color));
            drawTime = ta.getInt(R.styleable.YiShotProgressBar_shotTime, 10);
            textSize = ta.getInt(R.styleable.YiShotProgressBar_textSize, 16);
            textSpace = ta.getInt(R.styleable.YiShotProgressBar_textSpace, 3);
            ta.recycle();
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(drawColor);
        paint.setStyle(Paint.Style.FILL);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ScreenUtil.dip2px(textSize));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);
        defaultTextSpace = ScreenUtil.dip2px(textSpace);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing needs a started run that isOver has not stopped.
        if (enableDraw && !isOver) {
            if (isFirst) {
                isFirst = false;
            }
            // The bar width is the measured width times the fraction left, so a width of 300 at
            // progress 0.4 gives 180.
            canvas.drawRect(0, 0, getMeasuredWidth() * (1 - progress), getMeasuredHeight(), paint);

            // Example with drawTime 10: progress 0.05 gives (int)9.5 + 1 = 10, progress 0.95 gives
            // (int)0.5 + 1 = 1, and at progress 0 the value 11 is capped to 10.
            int temptime = (int) ((1 - progress) * drawTime) + 1;
            if (temptime >= drawTime) {
                temptime = drawTime;
            }
            String showText = temptime + getContext().getString(R.string.second);
            float textLength = textPaint.measureText(showText);
            // The label's right end sits textSpace dp inside the bar's right end, and the y offset
            // centres it vertically because ascent is negative.
            canvas.drawText(showText,
                    (getMeasuredWidth() * (1 - progress) - textLength - defaultTextSpace)
                    , getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2
                    , textPaint);

        }
        // This is checked outside the drawing branch because the worker clears enableDraw and sets
        // isOver before this final draw.
        if (isFinished) {
            isOver = false;
            isFinished = false;
            setVisibility(GONE);
            if (shotListener != null) {
                shotListener.onFinished();
            }
        }
    }

    public void startShot() {
        // Assigning the new thread first makes any older worker exit at its next check.
        shotThread = new StartShotThread();
        // State is reset before the worker starts, so each start begins from zero.
        sweepAngle = 0;
        progress = 0;
        isFinished = false;
        isOver = false;
        enableDraw = true;
        setVisibility(View.VISIBLE);
        shotThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        isOver = false;
        if (paint == null || textPaint == null) {
            // initView with null attributes keeps the colour and sizes already stored in the
            // fields, so the rebuilt paints match the originals.
            initView(getContext(), null);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Setting isOver stops a running worker and suppresses drawing until the view is
        // reattached or restarted.
        isOver = true;
        super.onDetachedFromWindow();
        textPaint = null;
        paint = null;
    }

    private class StartShotThread extends Thread {
        @Override
        public void run() {
            super.run();
            int wait = 17;
            // drawTime 10 gives 17 / 10000 = 0.0017 per tick, so progress reaches 1 after about
            // 589 ticks.
            float step = wait / (drawTime * 1000f );
            while (true) {
                if (isOver || shotThread != this) {
                    break;
                }
                progress = progress + step;
                if (progress > 1) {
                    progress = 1;
                }
                postInvalidate();
                synchronized (this) {
                    try {
                        wait(wait);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The clamp above guarantees progress becomes exactly 1, so this equality check
                // ends the run.
                if (progress == 1) {
                    enableDraw = false;
                    isFinished = true;
                    isOver = true;
                    postInvalidate();
                    break;
                }
            }

        }
    }


    public interface ShotListener {
        void onFinished();
    }

}
