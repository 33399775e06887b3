/*
 * Shows a vertical, paginated list of media items for the tag named by the "TAG" intent extra,
 * titled with the "NAME" extra. onCreate wires the views, and the first page loads at once when a
 * tag is given. Pull-to-refresh resets the page index to 0, and reaching the end of the list loads
 * the next page. getCategoryData issues the request and keeps its subscription in mRequest, which
 * is cancelled before any new request. bindData then merges each response into mCommunityList and
 * pushes the whole list to the adapter.
 */
package com.syvolin.snssdk.community.tag.media;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.community.medialist.MediaListAdapter;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.IndexModel;
import com.syvolin.snssdk.model.IndexResultModel;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;
import com.syvolin.snssdk.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 标签对应的图片视频列表
 */
public class TagMediaActivity extends BaseActivity {
    /**
     * Zero-based index of the next page to request. Refresh sets it back to 0, and only a
     * non-empty response advances it, so page 0 is where the list gets replaced rather than
     * extended.
     */
    private int mPageId = 0;
    private CustomTitleBar titleBar;
    private TextView errorView;
    private String name;
    private String tag;
    private RecyclerView mListView;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private MediaListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Items accumulated across every page loaded so far; the adapter is given this same list on
     * each bind.
     */
    private List<IndexModel> mCommunityList;
    /**
     * Position of the last visible row, refreshed on every scroll event and compared with the
     * adapter's item count to detect the end of the list.
     */
    private int lastVisibleItem;
    /**
     * Subscription of the latest request, which is also used as the in-flight test for
     * scroll-triggered loading.
     */
    private Subscription mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_category_layout);
        initView();
    }

    private void initView() {
        tag = getIntent().getStringExtra("TAG");
        name = getIntent().getStringExtra("NAME");
        errorView = (TextView) findViewById(R.id.error_view);
        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mListView = (RecyclerView) findViewById(R.id.recyclerView);
        titleBar = (CustomTitleBar) findViewById(R.id.titleBar);
        if (name != null) {
            titleBar.setMiddleTitle(name);
        }
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.setHasFixedSize(true);
        if (mCommunityList == null) {
            mCommunityList = new ArrayList<>();
        }
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 0 makes bindData clear the old items, so a refresh replaces
                // the list instead of appending duplicates.
                mPageId = 0;
                getCategoryData(tag);
            }
        });
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Next-page trigger: scrolling has stopped, and the last visible position is the
                // final item. For example, when getItemCount() returns 20, this fires once
                // lastVisibleItem is 19. It is skipped while mRequest is still subscribed, and
                // also until the first response has created the adapter.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && adapter != null
                        && lastVisibleItem + 1 == adapter.getItemCount()
                        && (mRequest == null || mRequest.isUnsubscribed())) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    getCategoryData(tag);
                }
            }
        });
        titleBar.setTitleClickListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onMiddleClick() {
            }
        });
        // With no tag extra, nothing loads at startup.
        if (tag != null) {
            getCategoryData(tag);
        }
    }

    /**
     * Requests 20 items of page mPageId for the tag. When offline, the error text is shown and
     * the refresh indicator is stopped. A failure only stops the indicator, leaving the list
     * and the page index as they were.
     */
    public void getCategoryData(final String tag) {
        // The offline branch leaves mRequest and mPageId untouched, so a later refresh or scroll
        // retries the same page.
        if (!YiSnsSdk.getNetworkState().isNetWorkConnected()) {
            errorView.setText(R.string.remind_no_content);
            errorView.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            mSwipeRefreshLayout.setRefreshing(true);
            // Cancelling the previous request lets only one response reach bindData. Without it, a
            // pending next-page response could land after a refresh reset mPageId to 0 and append
            // to the fresh list.
            if (mRequest != null) {
                mRequest.unsubscribe();
            }
            // Asks for pages of 20 items, starting at mPageId.
            mRequest = RetrofitSourceData.getInstance().getTagMediaList(tag, mPageId, 20)
                    .subscribe(new Action1<IndexResultModel>() {
                        @Override
                        public void call(IndexResultModel indexResultModel) {
                            bindData(indexResultModel.items);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
        }
    }

    private void bindData(final List<IndexModel> communityList) {
        // The indicator is stopped on every response, including an empty one.
        mSwipeRefreshLayout.setRefreshing(false);
        if (communityList != null && communityList.size() > 0) {
            errorView.setVisibility(View.GONE);
            // A first-page response replaces whatever was shown before.
            if (mPageId == 0) {
                mCommunityList.clear();
            }
            mCommunityList.addAll(communityList);
            // Only a non-empty page moves the index forward. An empty later page keeps it, so the
            // next scroll to the end requests that same page again.
            mPageId++;
        } else {
            // An empty response shows the no-content text only on page 0. An empty later page
            // leaves the loaded items visible.
            if (mPageId == 0) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(R.string.remind_no_content);
            }
        }
        // The adapter is created lazily on the first response, which keeps the scroll listener's
        // adapter != null check false until then.
        if (adapter == null) {
            adapter = new MediaListAdapter(this);
            mListView.setAdapter(adapter);
        }
        adapter.setData(mCommunityList);
        adapter.notifyDataSetChanged();
    }
}
