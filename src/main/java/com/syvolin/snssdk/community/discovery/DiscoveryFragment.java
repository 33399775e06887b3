/*
 * Hosts the discovery screen: a swipe-to-refresh scroll view that embeds four child fragments for
 * hot users, the discovery grid, hot tags and banners, and forwards presenter results to each one.
 * After installing the children it calls fetchData, which asks for the banner payload and page 0
 * of the list. Pull-to-refresh repeats both requests, and scrolling to the bottom requests the
 * next page. mCurPageId records the page in flight so the list can tell a reset from an append,
 * and each callback finds its child fragment by container id.
 */
package com.syvolin.snssdk.community.discovery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.community.discovery.item.DiscoveryItem;
import com.syvolin.snssdk.community.discovery.item.HotTagItem;
import com.syvolin.snssdk.community.discovery.item.HotUserItem;
import com.syvolin.snssdk.model.BannerModel;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;

import java.util.List;

public class DiscoveryFragment extends BasePresentFragment<DiscoveryContract.Presenter> implements
        DiscoveryContract.View,SwipeRefreshLayout.OnRefreshListener, NestedScrollView.OnScrollChangeListener{
  
    private TextView emptyView;
    private NestedScrollView mScrollView;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * mCurPageId is the page last requested, where 0 means the first page. mNextPageId is the id
     * from the last successful list response and stays 0 until one arrives.
     */
    private int mCurPageId,mNextPageId;


    @Override
    protected DiscoveryContract.Presenter createPresenter() {
        return new DiscoveryPresenterImpl(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View contentView = inflater.inflate(
                R.layout.sns_discover_layout, container, false);
        emptyView = (TextView) contentView.findViewById(R.id.error_view);
        mScrollView = (NestedScrollView) contentView.findViewById(R.id.mScrollView);
        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_widget);

        // Each child goes into its own container; the callbacks below look them up by these same
        // ids. commitAllowingStateLoss lets the transaction proceed even after state has been
        // saved.
        getFragmentManager().beginTransaction().replace(R.id.flHotUsers, new HotUsersFragment()).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.flDiscovery, new DiscoveryListFragment()).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.flHotTags, new HotTagsFragment()).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.flBanner, new BannerFragment()).commitAllowingStateLoss();


        mSwipeRefreshLayout.setOnRefreshListener(this);
        mScrollView.setOnScrollChangeListener(this);
        fetchData();
        return contentView;
    }


    @Override
    public void getDiscoveryDataSuccess(List<DiscoveryItem> models, int nextPageId) {
        // Clearing the refresh state also lets onScrollChange issue page requests again.
        mSwipeRefreshLayout.setRefreshing(false);
        emptyView.setVisibility(View.GONE);
        mNextPageId = nextPageId;
        DiscoveryListFragment discoveryListFragment = (DiscoveryListFragment)getFragmentManager().findFragmentById(R.id.flDiscovery);
        // Passes mCurPageId rather than nextPageId: 0 makes the list replace its data, and any
        // other value makes it append.
        discoveryListFragment.setRecoveryDatas(models, mCurPageId);
    }

    @Override
    public void getDataFailure(String error) {
        L.d("error : " + error);
        // A reply can arrive after the fragment has left its activity; in that case no views are
        // touched.
        if(getActivity() != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            bindEmptyView(R.string.remind_no_content); //显示全局加载异常
        }
    }

    @Override
    public void getFansSuccess(List<HotUserItem> fansItems) {
       HotUsersFragment hotUsersFragment = (HotUsersFragment)getFragmentManager().findFragmentById(R.id.flHotUsers);
        hotUsersFragment.updateData(fansItems);
    }

    @Override
    public void getTagsSuccess(List<HotTagItem> hotTagItems) {
        HotTagsFragment hotTagsFragment = (HotTagsFragment)getFragmentManager().findFragmentById(R.id.flHotTags);
        hotTagsFragment.updateData(hotTagItems);
    }

    @Override
    public void getBannerSuccess(List<BannerModel> bannerModels) {
        BannerFragment bannerFragment = (BannerFragment)getFragmentManager().findFragmentById(R.id.flBanner);
        bannerFragment.updateData(bannerModels);
    }
    @Override
    public void invalidSignatureError() {
        //TODO 签名失败
    }

    @Override
    public void fetchData() {
        getPresenter().getBanner();
        // The banner and list requests are independent, and either may finish first.
        getData(0);
    }

    private void getData(int pageId) {
        // Recorded before the request so getDiscoveryDataSuccess can tell a first page from a
        // following one.
        mCurPageId = pageId;
        // While refreshing, onScrollChange issues no further page requests until a success or
        // failure clears the state.
        mSwipeRefreshLayout.setRefreshing(true);
        getPresenter().getFindList(pageId);
    }

    private void bindEmptyView(int error_text){
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(error_text);
    }

    @Override
    public void onRefresh() {
        // Restarting at page 0 makes the list replace its contents rather than append.
        getData(0);
        getPresenter().getBanner();
        StatisticHelper.refreshCommunity(1);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // True only when the view is scrolled exactly to the bottom: child height minus viewport
        // height equals scrollY. For example, with 3000px of content and an 1800px viewport, it
        // fires at scrollY 1200. Every exact hit issues another request unless one is still pending.
        if(!mSwipeRefreshLayout.isRefreshing() && mScrollView.getChildAt(0).getHeight()-mScrollView.getHeight() == mScrollView.getScrollY()){
            // For example, after a response with next_page_id 2, reaching the bottom requests page
            // 2 and the list appends it.
            getData(mNextPageId);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
