/*
 * For each cell, getItemOffsets works out the column the cell starts in, how many columns it spans
 * and whether it sits in the first row, then splits the gap between neighbouring cells. onDraw
 * paints each cell's decorated area outside the cell's own bounds. A GridLayoutManager answers
 * through its SpanSizeLookup and a StaggeredGridLayoutManager through the child's layout params;
 * any other layout manager is treated as a single column.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Even gaps between the cells of a grid, filled with the decoration colour. With includeEdge the
 * outer border gets the same gap; without it only the gaps between cells are added. The gap is 1dp
 * until setDecorationSize sets it in pixels.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final boolean includeEdge;
    private int size;

    public GridItemDecoration(Context context, boolean includeEdge) {
        this.includeEdge = includeEdge;
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        // Transparent by default, so onDraw paints nothing until a colour is set.
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setDecorationColor(int color) {
        paint.setColor(color);
    }

    public void setDecorationSize(int size) {
        // Only stores the size; offsets already computed stay in use until RecyclerView asks for
        // them again.
        this.size = size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = 1;
        int column = 0;
        int spanSize = 1;
        boolean firstRow = position == 0;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            GridLayoutManager.SpanSizeLookup lookup = glm.getSpanSizeLookup();
            spanCount = glm.getSpanCount();
            column = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            // A cell is in the first row when its span group is 0.
            firstRow = lookup.getSpanGroupIndex(position, spanCount) == 0;
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager) lm;
            spanCount = slm.getSpanCount();
            StaggeredGridLayoutManager.LayoutParams lp =
                    (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            column = lp.isFullSpan() ? 0 : lp.getSpanIndex();
            spanSize = lp.isFullSpan() ? spanCount : 1;
            // Staggered grids count the first spanCount positions as the top row.
            firstRow = position < spanCount;
        }
        int lastColumn = column + spanSize - 1;
        if (includeEdge) {
            // Each cell takes a share of both side gaps so all cells end up the same width.
            outRect.left = size - column * size / spanCount;
            // Example with size 12 and 3 columns: column 0 gets left 12 and right 4, column 1 gets
            // 8 and 8, column 2 gets 4 and 12. Each cell gives up 16px, and each inner gap is 4 +
            // 8 = 12.
            outRect.right = (lastColumn + 1) * size / spanCount;
            outRect.top = firstRow ? size : 0;
            outRect.bottom = size;
        } else {
            // Example with size 12 and 3 columns: column 0 gets left 0 and right 8, column 1 gets
            // 4 and 4, column 2 gets 8 and 0. The outer sides stay flush, and each inner gap is
            // 12.
            outRect.left = column * size / spanCount;
            outRect.right = size - (lastColumn + 1) * size / spanCount;
            // Every row except the first gets a top gap, so nothing is added below the last row.
            outRect.top = firstRow ? 0 : size;
            outRect.bottom = 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint.getColor() == Color.TRANSPARENT) {
            return;
        }
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm == null) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The decorated bounds include the offsets set in getItemOffsets, so the four
            // rectangles below fill exactly the strips between those bounds and the child's own
            // bounds.
            int left = lm.getDecoratedLeft(child);
            int top = lm.getDecoratedTop(child);
            int right = lm.getDecoratedRight(child);
            int bottom = lm.getDecoratedBottom(child);
            int childLeft = child.getLeft();
            int childTop = child.getTop();
            int childRight = child.getRight();
            int childBottom = child.getBottom();
            // The top and bottom strips span the full decorated width, and the side strips use
            // only the child's height, so the corners are not drawn twice.
            c.drawRect(left, top, right, childTop, paint);
            c.drawRect(left, childBottom, right, bottom, paint);
            c.drawRect(left, childTop, childLeft, childBottom, paint);
            c.drawRect(childRight, childTop, right, childBottom, paint);
        }
    }
}
