/*
 * Draws a rounded block in the progress colour that fills the view from a top edge down to the
 * bottom, plus a white status caption centred horizontally near the bottom. setProgress moves the
 * top edge down to progress percent of the height, so a higher value leaves a shorter block, and
 * onLayout repeats the same calculation. The caption shows the waiting string while progress is
 * zero and the transcoding string otherwise. Colour and corner radius come from XML attributes and
 * default to 0.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class TransCodingProgress extends View {
    private int progressColor;
    private int roundRadius;
    private Paint paint;
    private Paint textPaint;
    private Rect bounds;
    private int progress;
    private Context context;
    private RectF rectF;

    public TransCodingProgress(Context context) {
        this(context, null);
    }

    public TransCodingProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransCodingProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The attributes are read before init so the paint picks up the colour, and the TypedArray
        // is recycled even if a read throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TransCodingProgress, defStyleAttr, 0);
        try {
            progressColor = ta.getColor(R.styleable.TransCodingProgress_progressColor, 0);
            roundRadius = ta.getDimensionPixelSize(R.styleable.TransCodingProgress_roundRadius, 0);
        } finally {
            ta.recycle();
        }
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(progressColor);
        paint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // A text size of 42 is in raw pixels and does not scale with screen density.
        textPaint.setTextSize(42);
        textPaint.setAntiAlias(true);
        bounds = new Rect();
        // Width and height are still 0 during construction, so this rectangle stays empty until
        // onLayout or setProgress sets it.
        rectF = new RectF(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each measure pass shrinks both dimensions by 4 dp from whatever the default measure
        // produced.
        int width = getMeasuredWidth() - ScreenUtil.dip2px(4);
        int height = getMeasuredHeight() - ScreenUtil.dip2px(4);
        setMeasuredDimension(width, height);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Example: a height of 200 and progress 25 put the top at 50, so the block covers the
        // lower 150 pixels, while progress 100 leaves it empty.
        int top = getHeight() * progress / 100;
        rectF.set(0, top, getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass recomputes the fill from the stored progress.
        rectF.set(0, getHeight() * progress / 100, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(rectF, roundRadius, roundRadius, paint);

        canvas.save();
        String text;
        if (progress == 0) {
            text = context.getString(R.string.wait_trans_coding);
        } else {
            text = context.getString(R.string.trans_coding);
        }
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        // The baseline is the view height minus the text's measured height plus 30 pixels, so a
        // caption 30 pixels tall puts its baseline exactly on the bottom edge.
        int y = getHeight() - bounds.height() + 30;
        canvas.drawText(text, getWidth() / 2, y, textPaint);
    }
}
