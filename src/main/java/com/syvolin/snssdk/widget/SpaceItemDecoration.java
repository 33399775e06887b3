package com.syvolin.snssdk.widget;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Empty gap of spaceDp dp between neighbouring items: above every item but the first for a
 * vertical list, left of every item but the first for a horizontal one.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final boolean vertical;
    private final int space;

    public SpaceItemDecoration(boolean vertical, int spaceDp) {
        this.vertical = vertical;
        this.space = Math.round(spaceDp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, 0, 0);
        if (position == RecyclerView.NO_POSITION || position == 0) {
            return;
        }
        if (vertical) {
            outRect.top = space;
        } else {
            outRect.left = space;
        }
    }
}
