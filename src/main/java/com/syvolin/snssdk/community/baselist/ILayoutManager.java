/*
 * Contract for supplying a RecyclerView layout manager and its last visible position, and for
 * attaching the list adapter.
 */
package com.syvolin.snssdk.community.baselist;

import android.support.v7.widget.RecyclerView;

public interface ILayoutManager {
    public RecyclerView.LayoutManager getLayoutManager();
    public int findLastVisiblePosition();
    public void setUpAdapter(BaseRecyclerListAdapter adapter);
}
