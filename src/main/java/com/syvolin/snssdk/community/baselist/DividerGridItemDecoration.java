/*
 * Reserves space for divider lines around RecyclerView items and paints them. getItemOffsets and
 * onDraw apply the same last-row and last-column tests, so each line is painted in the gap that
 * was reserved for it. The span count comes from the grid layout managers, and any other layout
 * manager is treated as a one-column list.
 */
package com.syvolin.snssdk.community.baselist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Divider lines for lists and grids, drawn with the theme's list divider. Every item gets a line
 * below it, and grid cells also one on their right. With drawLastLine false, the last row has no
 * bottom line and the last column no right line.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int lineSize;
    private final boolean drawLastLine;

    public DividerGridItemDecoration(Context context, boolean drawLastLine) {
        this.drawLastLine = drawLastLine;
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable d = a.getDrawable(0);
        a.recycle();
        // Themes without a list divider fall back to a light grey colour drawable, which has no
        // intrinsic height.
        divider = d != null ? d : new ColorDrawable(Color.LTGRAY);
        // Half the density, rounded, and at least 1: density 3 gives 2 px (1.5 rounds up), density
        // 1 gives 1.
        int onePx = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density / 2f));
        lineSize = divider.getIntrinsicHeight() > 0 ? divider.getIntrinsicHeight() : onePx;
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            return ((GridLayoutManager) lm).getSpanCount();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) lm).getSpanCount();
        }
        return 1;
    }

    private boolean isLastRow(int position, int spanCount, int itemCount) {
        // Counts back from the end by the size of the last row: 10 items in 3 spans leave 1 in the
        // last row, so it starts at 9; 9 items leave a full row of 3, starting at 6.
        int lastRowStart = itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
        return position >= lastRowStart;
    }

    private boolean isLastColumn(int position, int spanCount) {
        // Treats positions as filling one span each, in order, so with 3 spans positions 2, 5 and
        // 8 end their rows.
        return (position + 1) % spanCount == 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Zeroed first so that a view with no adapter position reserves no space.
        outRect.set(0, 0, 0, 0);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        if (drawLastLine || !isLastRow(position, spanCount, itemCount)) {
            outRect.bottom = lineSize;
        }
        if (spanCount > 1 && (drawLastLine || !isLastColumn(position, spanCount))) {
            outRect.right = lineSize;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (drawLastLine || !isLastRow(position, spanCount, itemCount)) {
                // In a grid the line spans the cell plus the gap on its right, so the bottom and
                // right lines meet at the corner; in a list it runs across the parent's padded
                // width.
                int left = spanCount > 1 ? child.getLeft() - lp.leftMargin : parent.getPaddingLeft();
                int right = spanCount > 1 ? child.getRight() + lp.rightMargin + lineSize
                        : parent.getWidth() - parent.getPaddingRight();
                int top = child.getBottom() + lp.bottomMargin;
                divider.setBounds(left, top, right, top + lineSize);
                divider.draw(c);
            }
            if (spanCount > 1 && (drawLastLine || !isLastColumn(position, spanCount))) {
                int left = child.getRight() + lp.rightMargin;
                int top = child.getTop() - lp.topMargin;
                int bottom = child.getBottom() + lp.bottomMargin;
                divider.setBounds(left, top, left + lineSize, bottom);
                divider.draw(c);
            }
        }
    }
}
