/*
 * Applies or clears one color filter on each drawable state change, depending only on whether the
 * view is pressed.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView button that darkens its picture while pressed, to show the touch.
 */
public class ClickableImageView extends ImageView {
    /**
     * About one third opaque black. SRC_ATOP darkens only the pixels the picture covers, so
     * transparent parts stay clear.
     */
    private static final int PRESSED_TINT = Color.argb(0x55, 0, 0, 0);

    public ClickableImageView(Context context) {
        super(context);
    }

    public ClickableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            setColorFilter(PRESSED_TINT, PorterDuff.Mode.SRC_ATOP);
        } else {
            // Clearing also removes any color filter set on this view elsewhere.
            clearColorFilter();
        }
    }
}
