/*
 * Keeps a pull-to-refresh container from taking over a gesture that is mostly a horizontal drag,
 * so a child that scrolls sideways can handle it.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.syvolin.carcamerabase.utils.L;

public class ViewPagerSwipeLayout extends SwipeRefreshLayout {

    private int mTouchSlop;
    /**
     * X of the latest ACTION_DOWN; it is not updated on moves, so the distance is measured from
     * where the touch began.
     */
    private float mPrevX;


    public ViewPagerSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()  ) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                final float evX = ev.getX();
                float xDiff = Math.abs(evX - mPrevX);
                L.d("refresh","move----"+evX+"   "+mPrevX+"   "+mTouchSlop);
                // mostly horizontal drag: leave it to the child (e.g. a ViewPager)
                if (xDiff > mTouchSlop+70f) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
