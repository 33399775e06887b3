/*
 * Builds the community discovery screen. It inflates a scrolling layout, places list, hot-tag,
 * banner and market child fragments into its frames, and asks a DiscoveryPresenterImpl for the
 * banner and the first list page. Presenter callbacks find those child fragments again by
 * container id, pass the results on, and stop the swipe-refresh spinner. mCurPageId holds the page
 * last requested and mNextPageId the page id the last success reported. Pull-to-refresh goes back
 * to page 0, and reaching the bottom of the scroll view asks for mNextPageId.
 */
package com.syvolin.car.camera.sns.discovery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.InvalidSignatureEvent;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.community.discovery.BannerFragment;
import com.syvolin.snssdk.community.discovery.DiscoveryContract;
import com.syvolin.snssdk.community.discovery.DiscoveryListFragment;
import com.syvolin.snssdk.community.discovery.DiscoveryPresenterImpl;
import com.syvolin.snssdk.community.discovery.HotTagsFragment;
import com.syvolin.snssdk.community.discovery.item.DiscoveryItem;
import com.syvolin.snssdk.community.discovery.item.HotTagItem;
import com.syvolin.snssdk.community.discovery.item.HotUserItem;
import com.syvolin.snssdk.model.BannerModel;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;

import java.util.List;

public class DiscoveryFragment extends BasePresentFragment<DiscoveryContract.Presenter> implements DiscoveryContract
				.View, SwipeRefreshLayout.OnRefreshListener, NestedScrollView.OnScrollChangeListener{

	private TextView emptyView;
	/**
	 * Page id of the request in flight or last sent; it is passed to the list fragment with the
	 * data so it can tell page 0 from later pages.
	 */
	private int mCurPageId;
	/**
	 * Page id returned by the last successful list load, used as the next page to request when the
	 * user scrolls to the bottom.
	 */
	private int mNextPageId;
	private BaseSwipeRefreshLayout mSwipeRefreshLayout;
	private NestedScrollView mScrollView;

	private View flBanner;
	private View flMarket;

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
		View contentView = inflater.inflate(R.layout.sns_discover_layout, container, false);
		emptyView = (TextView) contentView.findViewById(R.id.error_view);
		mScrollView = (NestedScrollView) contentView.findViewById(R.id.mScrollView);

		flBanner = contentView.findViewById(R.id.flBanner);
		flMarket = contentView.findViewById(R.id.flMarket);
		// AppUtil.isChinaApp always returns true, so the market section is always shown here.
		flMarket.setVisibility(AppUtil.isChinaApp() ? View.VISIBLE : View.GONE);

		mSwipeRefreshLayout = (BaseSwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_widget);
		// The four child fragments are added to this fragment's manager under fixed container ids,
		// and the success callbacks below look them up by those same ids and cast them.
		getFragmentManager().beginTransaction().replace(R.id.flDiscovery, new DiscoveryListFragment())
						.commitAllowingStateLoss();
		getFragmentManager().beginTransaction().replace(R.id.flHotTags, new HotTagsFragment())
						.commitAllowingStateLoss();
		getFragmentManager().beginTransaction().replace(R.id.flBanner, new BannerFragment())
						.commitAllowingStateLoss();
		getFragmentManager().beginTransaction().replace(R.id.flMarket, new MarketFragment())
						.commitAllowingStateLoss();
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mScrollView.setOnScrollChangeListener(this);
		// Runs after the listeners are set and the child fragments are committed, so the first
		// load starts as soon as the view is built.
		fetchData();
		return contentView;
	}

	@Override
	public void getDiscoveryDataSuccess(List<DiscoveryItem> datas, int next) {
		mSwipeRefreshLayout.setRefreshing(false);
		emptyView.setVisibility(View.GONE);
		// The id reported here is what the next bottom-of-scroll load will request.
		mNextPageId = next;
		((DiscoveryListFragment) getFragmentManager().findFragmentById(R.id.flDiscovery))
				.setRecoveryDatas(datas, mCurPageId);
	}

	@Override
	public void getDataFailure(String error) {
		L.d("error : " + error);
		// Only touches views while attached to an activity, since the failure can arrive after the
		// fragment has left its host.
		if (getActivity() != null) {
			mSwipeRefreshLayout.setRefreshing(false);
			bindEmptyView(R.string.remind_no_content);
		}
	}

	@Override
	public void getFansSuccess(List<HotUserItem> datas) {

	}

	@Override
	public void getTagsSuccess(List<HotTagItem> datas) {

		((HotTagsFragment) getFragmentManager()
			.findFragmentById(R.id.flHotTags)).updateData(datas);

	}

	@Override
	public void getBannerSuccess(List<BannerModel> datas) {
		// An empty banner list collapses the banner frame, but the list is still handed to
		// BannerFragment below.
		if (datas.size() == 0) {
			flBanner.setVisibility(View.GONE);
		} else {
			flBanner.setVisibility(View.VISIBLE);
		}
		((BannerFragment) getFragmentManager()
			.findFragmentById(R.id.flBanner)).updateData(datas);
	}

	@Override
	public void invalidSignatureError() {
		BusUtil.postEvent(new InvalidSignatureEvent());
	}

	@Override
	public void fetchData() {
		getPresenter().getBanner();
		getData(0);
	}


	private void getData(int page) {
		mCurPageId = page;
		// Turning the spinner on also marks a load as in flight; onScrollChange skips loading
		// while it is on.
		mSwipeRefreshLayout.setRefreshing(true);
		getPresenter().getFindList(page);
	}

	private void bindEmptyView(int stringId) {
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setText(stringId);
	}

	@Override
	public void onRefresh() {
		getData(0);
		getPresenter().getBanner();
		StatisticHelper.refreshCommunity(1);
	}

	@Override
	public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		// True only when scrolled exactly to the end: with a child 3000 px tall and a scroll view
		// 1000 px tall, this fires at scrollY 2000, then getData sets refreshing so later scroll
		// events at the bottom do not repeat the request.
		if (mScrollView.getChildAt(0).getHeight() - mScrollView.getHeight() == mScrollView.getScrollY()
				&& !mSwipeRefreshLayout.isRefreshing()) {
			//底部
			getData(mNextPageId);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
