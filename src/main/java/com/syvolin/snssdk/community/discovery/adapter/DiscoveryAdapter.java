/*
 * Narrows FlexibleAdapter to DiscoveryItem rows. Each constructor passes its arguments unchanged
 * to the matching FlexibleAdapter constructor, so the item list may be null, and the listeners and
 * stable ids are optional.
 */
package com.syvolin.snssdk.community.discovery.adapter;

import android.support.annotation.Nullable;

import com.syvolin.snssdk.community.discovery.item.DiscoveryItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class DiscoveryAdapter extends FlexibleAdapter<DiscoveryItem> {


    public DiscoveryAdapter(@Nullable List<DiscoveryItem> items) {
        super(items);
    }

    public DiscoveryAdapter(@Nullable List<DiscoveryItem> items, @Nullable Object listeners) {
        super(items, listeners);
    }

    public DiscoveryAdapter(@Nullable List<DiscoveryItem> items, @Nullable Object listeners, boolean stableIds) {
        super(items, listeners, stableIds);
    }

}
