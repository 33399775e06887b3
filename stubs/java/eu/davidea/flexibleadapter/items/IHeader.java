// Stand-in for FlexibleAdapter (eu.davidea, header contract): only the members this app calls.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

/** Marks an item as a section header. */
public interface IHeader<VH extends RecyclerView.ViewHolder> extends IFlexible<VH> {
}
