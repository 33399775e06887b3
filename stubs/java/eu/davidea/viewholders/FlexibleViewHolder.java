// Stand-in for FlexibleAdapter (eu.davidea, viewholders.FlexibleViewHolder): only the members this app calls.
package eu.davidea.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.SelectableAdapter;

/** Holder that forwards clicks and long clicks on its itemView to the adapter's listeners. */
public class FlexibleViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    protected final FlexibleAdapter mAdapter;
    protected final boolean mStickyHeader;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        this(view, adapter, false);
    }

    /**
     * The sticky-header flag is only stored here. The library wraps a sticky header's view in a
     * FrameLayout, but this stub always uses the given view as itemView.
     */
    public FlexibleViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view);
        mAdapter = adapter;
        mStickyHeader = stickyHeader;
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public int getFlexibleAdapterPosition() {
        return getAdapterPosition();
    }

    @Override
    public void onClick(View view) {
        int position = getFlexibleAdapterPosition();
        if (mAdapter == null || position == RecyclerView.NO_POSITION) return;
        FlexibleAdapter.OnItemClickListener listener = mAdapter.mItemClickListener;
        if (listener != null && listener.onItemClick(position)
                && mAdapter.getMode() != SelectableAdapter.MODE_IDLE) {
            mAdapter.toggleSelection(position);
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int position = getFlexibleAdapterPosition();
        if (mAdapter == null || position == RecyclerView.NO_POSITION) return false;
        FlexibleAdapter.OnItemLongClickListener listener = mAdapter.mItemLongClickListener;
        if (listener == null) return false;
        listener.onItemLongClick(position);
        return true;
    }
}
