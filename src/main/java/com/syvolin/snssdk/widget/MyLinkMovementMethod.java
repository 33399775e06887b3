package com.syvolin.snssdk.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement for the tag and reply views. The TouchableSpan under the finger is marked
 * isSelect while pressed (so it draws its pressed colour) and clicked on release; a ReplyTextView
 * is told through linkHit that the touch hit a link. Touches off the spans only scroll.
 */
public class MyLinkMovementMethod extends LinkMovementMethod {

    private static MyLinkMovementMethod sInstance;
    private TouchableSpan pressedSpan;

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new MyLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        TouchableSpan span = findSpan(widget, buffer, event);
        boolean hit;
        if (action == MotionEvent.ACTION_DOWN) {
            setPressed(buffer, span);
            hit = span != null;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Sliding off the pressed span cancels it.
            if (pressedSpan != null && span != pressedSpan) {
                setPressed(buffer, null);
            }
            hit = pressedSpan != null;
        } else {
            hit = pressedSpan != null;
            if (action == MotionEvent.ACTION_UP && pressedSpan != null && span == pressedSpan) {
                span.onClick(widget);
            }
            setPressed(buffer, null);
        }
        widget.invalidate();
        if (hit) {
            if (widget instanceof ReplyTextView) {
                ((ReplyTextView) widget).linkHit = true;
            }
            return true;
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }

    private void setPressed(Spannable buffer, TouchableSpan span) {
        if (pressedSpan != null) {
            pressedSpan.isSelect = false;
        }
        pressedSpan = span;
        if (span != null) {
            span.isSelect = true;
            Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
        } else {
            Selection.removeSelection(buffer);
        }
    }

    /**
     * The span under the touch point, or null when the point is past the end of its line.
     */
    private TouchableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        TouchableSpan[] spans = buffer.getSpans(offset, offset, TouchableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
