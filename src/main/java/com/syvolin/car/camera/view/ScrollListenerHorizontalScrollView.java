/*
 * Forwards the protected onScrollChanged hook, which View calls whenever the scroll position
 * changes, to the one listener, if one is set. A later call to setOnScrollChangeListener replaces
 * it. The setter takes this class's own interface, so it overloads View's
 * setOnScrollChangeListener of the same name rather than overriding it.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports every scroll position change, on any API level, to one
 * listener.
 */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {
    private OnScrollChangeListener mOnScrollChangeListener;

    public ScrollListenerHorizontalScrollView(Context context) {
        super(context);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first, so its own handling of the change is done before the listener
        // hears of it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            // The values are the new and old scroll offsets, in pixels.
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
