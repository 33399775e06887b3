/*
 * Renders one entry of the discovery grid as a square thumbnail with an optional centered play
 * icon. FlexibleAdapter calls createViewHolder to inflate the layout and find both image views. It
 * then calls bindViewHolder, which sizes the views from the screen width, loads the thumbnail, and
 * shows the play icon for one media type. If the thumbnail fails to load, the error callback loads
 * the model's media url into the same view instead.
 */
package com.syvolin.snssdk.community.discovery.item;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.model.FindModel;
import com.syvolin.snssdk.utils.YiImageLoader;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class DiscoveryItem extends AbstractFlexibleItem<DiscoveryItem.DiscoveryViewHolder> {
    public FindModel model;
    /**
     * Set on each bind from the holder's view and read later by the asynchronous error callback.
     */
    Context mContext;

    public DiscoveryItem(FindModel model) {
        this.model = model;
    }

    /**
     * An item never equals any object, itself included.
     */
    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.sns_fragment_community_share_item;
    }

    @Override
    public DiscoveryViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new DiscoveryViewHolder(inflater.inflate(getLayoutRes(), null), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, DiscoveryViewHolder holder, int position, List payloads) {
        mContext = holder.itemView.getContext();
        // Three items fill the screen width. For example, a 1080 px screen gives 360 px squares
        // and a 90 px play icon, with integer division dropping any remainder.
        int mItemWidth = DensityUtil.getScreenWidth(mContext) / 3;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mItemWidth, mItemWidth);
        holder.showImage.setLayoutParams(params);
        FrameLayout.LayoutParams params_play = new FrameLayout.LayoutParams(mItemWidth / 4, mItemWidth / 4);
        params_play.gravity = Gravity.CENTER;
        holder.playButton.setLayoutParams(params_play);

        final String showImageUrl = model.thumbnailUrl;
        model.thumbnailUrl = showImageUrl;
        // Falls back to the media url when the thumbnail cannot be loaded
        YiImageLoader.loadYiImage(mContext, showImageUrl, holder.showImage, R.drawable.default_icon_grid, new YiImageLoader.LoadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                Logger.print("fail media url: " + model.mediaUrl);
                Logger.print("fail media thumbnailUrl: " + model.thumbnailUrl);
                YiImageLoader.loadYiImage(mContext, model.mediaUrl, holder.showImage, R.drawable.default_icon_grid);
            }
        });
        // Type 1 shows the play icon and every other type hides it. Both branches are needed
        // because a recycled holder may still show the icon from a previous item.
        if (model.mediaType == 1) {
            holder.playButton.setVisibility(View.VISIBLE);
        } else {
            holder.playButton.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the image and play icon once per holder so that binds don't search the view tree
     * again.
     */
    class DiscoveryViewHolder extends FlexibleViewHolder {
        ImageView showImage;
        ImageView playButton;

        public DiscoveryViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            showImage = (ImageView) itemView.findViewById(R.id.ivCommunityShareImage);
            playButton = (ImageView) itemView.findViewById(R.id.ivPlayIcon);
        }
    }
}
