/*
 * Recycler adapter base that can show one header view at adapter position 0, in front of the
 * subclass's data rows. While a header is set, getItemCount adds one row and getItemViewType
 * reports TYPE_HEADER for position 0. onCreateViewHolder then wraps the header view in a holder
 * that binds nothing. Each holder is bound with a position shifted back by one through
 * getRealPosition, so subclasses index their data from zero. Subclasses supply the data count, the
 * data holders, optional data view types and the layout manager used to size the header in a grid.
 */
package com.syvolin.snssdk.community.baselist;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseRecyclerListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    //head
    public final static int TYPE_HEADER = 100;
    private View mHeaderView = null;


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(null != mHeaderView && viewType == TYPE_HEADER) {
            return onCreatHeadViewHolder();
        } else {
            return onCreateNormalViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if(getItemViewType(position) == TYPE_HEADER){
            if(holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams){
                StaggeredGridLayoutManager.LayoutParams lp1 = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                lp1.setFullSpan(true);
            } else if(holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams){
                // setLayoutManager must return the GridLayoutManager in use, or this cast fails;
                // the lookup gives the header the full span count and every other row one column,
                // so with 3 spans position 0 fills a row and later rows sit three to a row.
                final RecyclerView.LayoutManager layoutManager = setLayoutManager();
                final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return (getItemViewType(position) == TYPE_HEADER) ? gridManager.getSpanCount() : 1;
                    }
                });
            }
        }

        // Uses the holder's layout position, not the position argument; for the header holder this
        // gives -1, which its empty bind ignores.
        int pos = getRealPosition(holder);
        holder.onBindViewHolder(pos);

    }

    public int getRealPosition(BaseViewHolder holder) {
        int position = holder.getLayoutPosition();
        // With a header set, layout position 5 maps to data index 4.
        return null == mHeaderView ? position : position - 1;
    }

    protected abstract BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.LayoutManager setLayoutManager();

    /**
     * Reports position 0 as inserted, removed or changed, to match the item that getItemCount adds
     * for a non-null header.
     */
    public void setHeaderView(View headerView) {
        View oldHeaderView = mHeaderView;
        mHeaderView = headerView;
        if (oldHeaderView == null && headerView != null) {
            notifyItemInserted(0);
        } else if (oldHeaderView != null && headerView == null) {
            notifyItemRemoved(0);
        } else if (headerView != null) {
            notifyItemChanged(0);
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemCount() {
        return getDataCount() + (null == mHeaderView ? 0 : 1);
    }

    protected abstract int getDataCount();


    @Override
    public int getItemViewType(int position) {

        if(null != mHeaderView && position == 0) {
            return TYPE_HEADER;
        }else {
            // The adapter position is passed unshifted, so with a header the first data row is
            // asked about as position 1.
            return getDataViewType(position);
        }
    }

    protected int getDataViewType(int position) {
        return 0;
    }

    protected BaseViewHolder onCreatHeadViewHolder() {
        return new LoadHeadViewHolder(getHeaderView());
    }

    private class LoadHeadViewHolder extends BaseViewHolder{

        public LoadHeadViewHolder(View view) {
            super(view);
        }

        @Override
        public void onBindViewHolder(int position) {
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }
}
