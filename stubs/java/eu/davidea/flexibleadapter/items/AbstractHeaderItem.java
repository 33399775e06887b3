// Stand-in for FlexibleAdapter (eu.davidea, base header item): only the members this app calls.
package eu.davidea.flexibleadapter.items;

import android.support.v7.widget.RecyclerView;

/** Base for section headers. */
public abstract class AbstractHeaderItem<VH extends RecyclerView.ViewHolder>
        extends AbstractFlexibleItem<VH> implements IHeader<VH> {
}
