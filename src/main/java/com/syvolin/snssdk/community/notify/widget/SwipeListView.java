package com.syvolin.snssdk.community.notify.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose SwipeItemLayout rows can be dragged sideways to show their menu. At most one row
 * is open: dragging or opening another row shuts the open one.
 */
public class SwipeListView extends ListView {
    private final int touchSlop;
    private float downX;
    private float downY;
    private int dragStartScroll;
    private boolean dragging;
    private SwipeItemLayout touchedItem;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Shuts every open row with an animation. Returns true if one was open.
     */
    public boolean smoothCloseMenu() {
        return closeOpenMenus(null);
    }

    /**
     * Opens the menu of the row at this adapter position (headers included), shutting any other
     * open row. Rows scrolled out of sight are left alone.
     */
    public void smoothOpenMenu(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child instanceof SwipeItemLayout) {
            SwipeItemLayout item = (SwipeItemLayout) child;
            closeOpenMenus(item);
            item.smoothOpenMenu();
        }
    }

    private boolean closeOpenMenus(SwipeItemLayout except) {
        boolean closed = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeItemLayout && child != except && ((SwipeItemLayout) child).isOpen()) {
                ((SwipeItemLayout) child).smoothCloseMenu();
                closed = true;
            }
        }
        return closed;
    }

    private SwipeItemLayout findItemAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
    }

    /**
     * Starts a sideways drag once the finger has moved past the touch slop, more across than down.
     */
    private boolean checkStartDrag(MotionEvent ev) {
        if (dragging || touchedItem == null) {
            return dragging;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            dragStartScroll = touchedItem.getScrollX();
            closeOpenMenus(touchedItem);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                touchedItem = findItemAt(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkStartDrag(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE && !dragging && checkStartDrag(ev)) {
            // The list itself had the touch: cancel its pending click and long press.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (dragging && touchedItem != null) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    touchedItem.dragTo(dragStartScroll + (int) (downX - ev.getX()));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchedItem.settle();
                    dragging = false;
                    touchedItem = null;
                    return true;
                default:
                    return true;
            }
        }
        return super.onTouchEvent(ev);
    }
}
