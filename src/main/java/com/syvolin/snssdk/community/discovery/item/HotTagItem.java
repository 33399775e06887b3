/*
 * Renders one hot tag as an image and a name inside a horizontal list. The view holder finds the
 * image, text and container views once. bindViewHolder loads the tag's img through YiImageLoader
 * with a grid placeholder and sets the name. It also adjusts the container's left margin by
 * position so only the first item is inset from the list edge.
 */
package com.syvolin.snssdk.community.discovery.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.model.Classify;
import com.syvolin.snssdk.utils.YiImageLoader;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class HotTagItem extends AbstractFlexibleItem<HotTagItem.HotTagViewHolder> {

    /**
     * Read here for the image and label, and by HotTagsFragment on click for the tag's id and
     * name.
     */
    public Classify mClassify;

    public HotTagItem(Classify classify) {
        mClassify = classify;
    }


    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.sns_classify_item;
    }

    @Override
    public HotTagViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new HotTagViewHolder(inflater.inflate(getLayoutRes(), null), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HotTagViewHolder holder, int position, List payloads) {
        YiImageLoader.loadYiImage(YiSnsSdk.getAppContext(), mClassify.img, holder.ivClassity, R.drawable.default_icon_grid);
        final LinearLayout.LayoutParams params1_2 = (LinearLayout.LayoutParams) holder.llContainer.getLayoutParams();
        // Position 0 gets an 8 dp left margin and every other position gets 0 dp. The else branch
        // resets the margin on holders recycled from the first slot.
        if(position == 0){
            //左边空出的间距
            params1_2.leftMargin = DensityUtil.dip2px(holder.itemView.getContext(), 8f);
        }
        else {
            params1_2.leftMargin = DensityUtil.dip2px(holder.itemView.getContext(), 0f);
        }
        holder.tvClassity.setText(mClassify.name);
    }

    class HotTagViewHolder extends FlexibleViewHolder {
        ImageView ivClassity;
        TextView tvClassity;
        LinearLayout llContainer;

        HotTagViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            ivClassity = (ImageView) ButterKnife.findById(view, R.id.classity_img);
            tvClassity = (TextView) ButterKnife.findById(view, R.id.classity);
            llContainer = (LinearLayout) ButterKnife.findById(view, R.id.llContainer);

        }
    }
}
