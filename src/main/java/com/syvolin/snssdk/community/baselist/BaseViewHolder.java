package com.syvolin.snssdk.community.baselist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder used by BaseRecyclerListAdapter. A tap on the row is passed to onItemClick with the row's
 * adapter position, unless the row view already had its own click listener.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public BaseViewHolder(View itemView) {
        super(itemView);
        if (itemView != null && !itemView.hasOnClickListeners()) {
            itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            onItemClick(v, position);
        }
    }

    public abstract void onBindViewHolder(int position);

    public abstract void onItemClick(View view, int position);
}
