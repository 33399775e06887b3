/*
 * Shows discovery items in a three-column grid backed by DiscoveryAdapter and opens a community
 * detail page when an item is tapped. The host pushes data through setRecoveryDatas along with the
 * page id it requested: page 0 replaces the list, and later pages are appended. The grid does not
 * scroll on its own, so the outer scroll view drives scrolling and paging.
 */
package com.syvolin.snssdk.community.discovery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseFragment;
import com.syvolin.snssdk.community.discovery.adapter.DiscoveryAdapter;
import com.syvolin.snssdk.community.discovery.item.DiscoveryItem;
import com.syvolin.snssdk.model.FindModel;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.widget.GridItemDecoration;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryListFragment extends BaseFragment implements FlexibleAdapter.OnItemClickListener {
    RecyclerView mRecyclerView;
    GridLayoutManager mGridLayoutManager;
    DiscoveryAdapter mListAdapter;
    /**
     * Starts as the adapter's empty initial list; later data goes through adapter methods rather
     * than this list.
     */
    List<DiscoveryItem> mDataList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sns_fragment_discovery_list, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);

        // Three columns; the presenter sizes thumbnails at one third of the screen width to match.
        mGridLayoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        GridItemDecoration gridItemDecoration = new GridItemDecoration(getContext(), false);
        gridItemDecoration.setDecorationColor(Color.WHITE);
        gridItemDecoration.setDecorationSize(getResources().getDimensionPixelSize(R.dimen.length_4));
        mRecyclerView.addItemDecoration(gridItemDecoration);
        // With nested scrolling off, the enclosing NestedScrollView scrolls the whole page, and
        // its bottom-of-scroll check is what loads more.
        mRecyclerView.setNestedScrollingEnabled(false);

        FindModel findModel = new FindModel();
        findModel.mediaType = 2;

        FlexibleAdapter.enableLogs(true);
        mListAdapter = new DiscoveryAdapter(mDataList);
        mListAdapter.addListener(this);
        mRecyclerView.setAdapter(mListAdapter);

        return view;
    }

    /**
     * mListAdapter is created in onCreateView, so this needs the view to exist first.
     */
    public void setRecoveryDatas(List<DiscoveryItem> models, int curPageId){
        if(curPageId==0){
            // updateDataSet replaces the contents for page 0, and onLoadMoreComplete adds the
            // items of any later page.
            mListAdapter.updateDataSet(models);
        }else{
            mListAdapter.onLoadMoreComplete(models);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onItemClick(int position) {
        DiscoveryItem item = mListAdapter.getItem(position);
        Intent i = new Intent("action.PAGE_COMMUNITY_DETAIL");
        // Opens the community detail page for the tapped item's media id.
        i.putExtra("CommunityModel", item.model.mediaId);
        SnsRouter.with(getActivity()).startActivity(i);
        // Returning false tells FlexibleAdapter not to mark the item as activated.
        return false;
    }

}
