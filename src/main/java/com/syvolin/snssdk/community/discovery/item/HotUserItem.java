/*
 * Renders one recommended user as an avatar, a nickname and a verification badge. The view holder
 * looks up the three views once. bindViewHolder loads the avatar from fansModel.icon with a
 * default head placeholder, sets the name, and picks the badge from fansModel.isv.
 * HotUsersFragment reads fansModel.userId from the item when it is tapped.
 */
package com.syvolin.snssdk.community.discovery.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.community.constants.Constants;
import com.syvolin.snssdk.model.FansModel;
import com.syvolin.snssdk.utils.YiImageLoader;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class HotUserItem extends AbstractFlexibleItem<HotUserItem.HotUserViewHolder> implements Constants {

    /**
     * Supplies the avatar, name and badge level for this row, and the user id for the profile
     * intent.
     */
    public FansModel fansModel;
    public HotUserItem(FansModel fansModel) {
        this.fansModel = fansModel;
    }


    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.sns_v_user_item;
    }

    @Override
    public HotUserViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new HotUserViewHolder(inflater.inflate(getLayoutRes(), null), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HotUserViewHolder holder, int position, List payloads) {
        YiImageLoader.loadYiImage(YiSnsSdk.getAppContext(), fansModel.icon, holder.headShow, R.drawable.head_default);
        holder.nickName.setText(fansModel.name);
        // An isv of 0 hides the badge, 2 shows the blue badge, and any other value, such as 1,
        // shows the other badge. The badge is set on every bind because holders are reused across
        // users.
        if (fansModel.isv == 0) {
            holder.vLogo.setVisibility(View.GONE);
        } else {
            holder.vLogo.setVisibility(View.VISIBLE);
            if(fansModel.isv == 2)
            {
                holder.vLogo.setImageResource(R.drawable.v_persional_blue);
            }
            else
            {
                holder.vLogo.setImageResource(R.drawable.v_personal);
            }
        }
    }

    class HotUserViewHolder extends FlexibleViewHolder {
        ImageView headShow;
        TextView nickName;
        ImageView vLogo;

        public HotUserViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            ButterKnife.bind(this, view);
            nickName = (TextView) ButterKnife.findById(view, R.id.nick_name);
            headShow = (ImageView) ButterKnife.findById(view, R.id.head_show);
            vLogo = (ImageView) ButterKnife.findById(view, R.id.v);
        }
    }
}
