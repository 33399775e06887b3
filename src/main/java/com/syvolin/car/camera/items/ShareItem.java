/*
 * Describes one share target as a FlexibleAdapter grid item. The adapter inflates share_item once
 * for each holder, and each bind copies this item's icon and name into that holder's views.
 */
package com.syvolin.car.camera.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.car.camera.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * One target in the share grid: its icon, its name and the app (package and activity) the share
 * goes to. id tells the targets apart.
 */
public class ShareItem extends AbstractFlexibleItem<ShareItem.ShareViewHolder> {
    /**
     * This is the item's only identity: equals and hashCode use nothing else, so each target in
     * one adapter needs its own id.
     */
    public final int id;
    public int iconResId;
    public String name;
    public String packageName;
    /**
     * Binding never reads packageName or activityName; only iconResId and name reach the views.
     */
    public String activityName;

    public ShareItem(int id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ShareItem && ((ShareItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.share_item;
    }

    @Override
    public ShareViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Inflating with attachToRoot false leaves attaching the row to the list, while the row
        // still gets layout params that fit the parent.
        return new ShareViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ShareViewHolder holder, int position, List payloads) {
        holder.ivLogo.setImageResource(iconResId);
        holder.tvLogo.setText(name);
    }

    public static class ShareViewHolder extends FlexibleViewHolder {
        final ImageView ivLogo;
        final TextView tvLogo;

        public ShareViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
            tvLogo = (TextView) view.findViewById(R.id.tvLogo);
        }
    }
}
