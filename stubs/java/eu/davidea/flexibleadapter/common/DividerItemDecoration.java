// Stand-in for FlexibleAdapter (eu.davidea, common.DividerItemDecoration): only the members this app calls.
package eu.davidea.flexibleadapter.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Draws a drawable below and to the right of each row; withOffset(true) also reserves that space. */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private boolean mWithOffset;

    public DividerItemDecoration(Context context, int resId) {
        mDivider = resId != 0 ? ContextCompat.getDrawable(context, resId) : null;
    }

    public DividerItemDecoration withOffset(boolean withOffset) {
        mWithOffset = withOffset;
        return this;
    }

    private int width() {
        return mDivider == null ? 0 : Math.max(0, mDivider.getIntrinsicWidth());
    }

    private int height() {
        return mDivider == null ? 0 : Math.max(0, mDivider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mWithOffset) outRect.set(0, 0, width(), height());
        else outRect.set(0, 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) return;
        int w = width();
        int h = height();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            int right = child.getRight() + lp.rightMargin;
            int top = child.getTop() - lp.topMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            if (h > 0) {
                mDivider.setBounds(left, bottom, right + w, bottom + h);
                mDivider.draw(c);
            }
            if (w > 0) {
                mDivider.setBounds(right, top, right + w, bottom);
                mDivider.draw(c);
            }
        }
    }
}
