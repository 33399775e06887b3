/*
 * Shows recommended users in a horizontally scrolling RecyclerView list and opens a user's profile
 * page when one is tapped. Items arrive through updateData, which only works once onCreateView has
 * created mListAdapter. mDataList keeps a copy of the items in adapter order so onItemClick can
 * resolve a position to a user. Each click records one statistic before sending the profile intent
 * through SnsRouter and another after it.
 */
package com.syvolin.snssdk.community.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseFragment;
import com.syvolin.snssdk.community.discovery.item.HotUserItem;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class HotUsersFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener {
    RecyclerView mRecycerView;
    LinearLayoutManager mLinearLayoutManager;
    FlexibleAdapter mListAdapter;

    /**
     * Position-indexed copy of the adapter's items, which onItemClick reads to find the clicked
     * user.
     */
    List<HotUserItem> mDataList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sns_fragment_hot_users, null);
        mRecycerView = (RecyclerView) v.findViewById(R.id.recommend_user);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycerView.setLayoutManager(mLinearLayoutManager);
        mRecycerView.setItemAnimator(new DefaultItemAnimator());
        mRecycerView.setHasFixedSize(true);
        mListAdapter = new FlexibleAdapter<>(mDataList).addListener(this);
        mRecycerView.setAdapter(mListAdapter);
        return v;
    }

    /**
     * Replaces the contents of mDataList rather than the list object, so the adapter, which was
     * built over mDataList, and the click handler keep sharing it. The new items are also handed
     * to the adapter so the list refreshes.
     */
    public void updateData(List<HotUserItem> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        mListAdapter.updateDataSet(dataList);
    }

    @Override
    public boolean onItemClick(int position) {
        // The clicked position is logged through the same tag-click statistic that the tags list
        // uses.
        StatisticHelper.tagClick(String.valueOf(position));
        Intent intent = new Intent("action.PAGE_USER_PROFILE");
        // Only the user's id goes to the profile page, as a string under the key CommunityModel.
        intent.putExtra("CommunityModel", String.valueOf(mDataList.get(position).fansModel.userId));
        SnsRouter.with(getContext()).startActivity(intent);
        StatisticHelper.onHotUserClick();
        return false;
    }
}
