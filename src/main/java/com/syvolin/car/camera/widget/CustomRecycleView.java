package com.syvolin.car.camera.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView that can be told to swallow touches: while set, it takes every touch from its items
 * and ignores it, so a settling scroll cannot be disturbed.
 */
public class CustomRecycleView extends RecyclerView {
    private boolean mShouldInterceptTouchEvent = false;

    public CustomRecycleView(Context context) {
        super(context);
    }

    public CustomRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShouldInterceptTouchEvent(boolean shouldInterceptTouchEvent) {
        mShouldInterceptTouchEvent = shouldInterceptTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return mShouldInterceptTouchEvent || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mShouldInterceptTouchEvent) {
            return true;
        }
        return super.onTouchEvent(e);
    }
}
