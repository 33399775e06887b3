/*
 * Shows hot tags as a horizontally scrolling RecyclerView list and opens a tag's detail page when
 * one is tapped. The host pushes items in through updateData, which must come after onCreateView
 * has built the adapter. The fragment keeps its own copy of the items in mDataList so onItemClick
 * can map a clicked position back to the tag. A click records a statistic, then sends an intent
 * with the tag's id and name through SnsRouter.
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
import com.syvolin.snssdk.community.discovery.item.HotTagItem;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class HotTagsFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener {
    RecyclerView mRecycerView;
    LinearLayoutManager mLinearLayoutManager;
    FlexibleAdapter mListAdapter;

    /**
     * Mirrors the adapter's items in the same order; onItemClick looks up the clicked position
     * here, so both lists must stay in step.
     */
    List<HotTagItem> mDataList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sns_fragment_hot_tags, null);
        mRecycerView = (RecyclerView) v.findViewById(R.id.mRecycerView);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycerView.setLayoutManager(mLinearLayoutManager);
        mRecycerView.setItemAnimator(new DefaultItemAnimator());
        mRecycerView.setHasFixedSize(true);
        // The adapter starts with the fragment's own list, which is empty until updateData runs,
        // and reports clicks back to this fragment.
        mListAdapter = new FlexibleAdapter<>(mDataList).addListener(this);
        mRecycerView.setAdapter(mListAdapter);
        return v;
    }

    /**
     * Calling this before onCreateView throws a NullPointerException because mListAdapter is still
     * null. The caller's list, not mDataList, goes to the adapter, but both then hold the same
     * items in the same order.
     */
    public void updateData(List<HotTagItem> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        mListAdapter.updateDataSet(dataList);
    }

    @Override
    public boolean onItemClick(int position) {
        StatisticHelper.tagClick(String.valueOf(position));
        Intent intent = new Intent("action.PAGE_TAG_DETAIL");
        // The numeric id is sent as a string under the key TAG, built by concatenating it onto a
        // string.
        intent.putExtra("TAG", "" + mDataList.get(position).mClassify.id);
        intent.putExtra("NAME", mDataList.get(position).mClassify.name);
        SnsRouter.with(getContext()).startActivity(intent);
        return false;
    }
}
