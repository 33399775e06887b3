/*
 * Clickable span base carrying a pressed flag for drawing.
 */
package com.syvolin.snssdk.widget;

import android.text.style.ClickableSpan;

public abstract class TouchableSpan extends ClickableSpan {
    public boolean isSelect = false;//选中为true，默认为false
}
