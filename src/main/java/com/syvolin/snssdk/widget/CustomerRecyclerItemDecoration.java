/*
 * Reserves space under each row in getItemOffsets and paints a rectangle into that space in
 * onDraw. Both methods use the same rule, an adapter position below itemCount - 1, so the last
 * item and views without an adapter position get neither the space nor the line.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin horizontal line under each row of a vertical list, except the last one. The line is 1dp
 * (at least 1px) high and light grey until setDecorationColor changes it.
 */
public class CustomerRecyclerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int dividerHeight;

    public CustomerRecyclerItemDecoration(Context context) {
        // Example: at density 2.75 the line is round(2.75) = 3px. A density below 0.5 would round
        // to 0, and the max lifts that to 1.
        dividerHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setDecorationColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed can report NO_POSITION; it gets no offset.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The line spans the list's width inside its horizontal padding, not the child's width.
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin and follows translationY, so it
            // moves with the row while the row is animated.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
