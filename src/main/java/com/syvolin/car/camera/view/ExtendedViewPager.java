/*
 * A ViewPager whose paging can be switched off, and which lets a TouchImageView child keep a
 * horizontal drag while that image can still pan.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ExtendedViewPager extends ViewPager {
	private boolean enable = true;

	public ExtendedViewPager(Context context) {
		super(context);
	}

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {

		// When disabled, both touch methods return false, so the pager neither intercepts nor
		// consumes touches.
		return enable ? super.onTouchEvent(arg0) : false;

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		return enable ? super.onInterceptTouchEvent(arg0) : false;
	}

	public void setScrollEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// When this returns true, ViewPager leaves the drag to the image instead of changing page.
		if (v instanceof TouchImageView) {
			return ((TouchImageView) v).canScrollHorizontallyFroyo(-dx);
		} else {
			return super.canScroll(v, checkV, dx, x, y);
		}
	}

}
