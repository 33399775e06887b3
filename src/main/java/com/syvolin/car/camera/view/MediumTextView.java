/*
 * Every constructor sets the text paint, once, to fill and also stroke each glyph, so the added
 * outline thickens the letters.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView drawn a little heavier than regular and lighter than bold, by stroking the glyph
 * outlines thinly.
 */
public class MediumTextView extends AppCompatTextView {
    /**
     * Paint stroke widths are in pixels and are not scaled by density, so the extra weight looks
     * lighter on denser screens.
     */
    private static final float STROKE_WIDTH = 0.8f;

    public MediumTextView(Context context) {
        super(context);
        init();
    }

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MediumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Paint paint = getPaint();
        // FILL_AND_STROKE keeps the normal fill and adds the outline around it; plain STROKE would
        // draw hollow letters.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
    }
}
