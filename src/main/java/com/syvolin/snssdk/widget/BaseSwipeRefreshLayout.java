/*
 * Decides for each touch gesture whether SwipeRefreshLayout may intercept it. The down point is
 * stored and each move is compared with it. Once a drag is judged sideways, every further move
 * returns false without reaching the superclass, until the gesture ends.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.syvolin.snssdk.R;

/**
 * Pull-to-refresh layout in the app colour. A drag that is mostly sideways is left to the children
 * (banners, swipe menus), so only vertical pulls start a refresh.
 */
public class BaseSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontalDrag;

    public BaseSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system touch slop is how far a finger must travel before a move counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setColorSchemeColors(ContextCompat.getColor(context, R.color.primary));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // This stays true until the next up, cancel or down, so a gesture that has turned
                // sideways cannot start a refresh later, even if it bends downwards.
                if (horizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // Example with a touchSlop of 16px: dx 30 and dy 10 is sideways; dx 12 and dy 2 is
                // still within the slop and goes to the superclass.
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalDrag = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
