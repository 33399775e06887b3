/*
 * Loads the media list for one tag inside a fragment, fetching pages through TagMediaPresenter
 * rather than calling the data source itself. onCreate reads the tag id and media type from the
 * arguments. fetchData starts the first load when the tag id is non-empty, and the list's scroll
 * listener asks for the next page when scrolling stops on the last item. isLoading is set before
 * each presenter call and cleared in both callbacks, so only one request runs at a time. bindData
 * appends results to mCommunityList and advances mPageId.
 */
package com.syvolin.snssdk.community.tag.media;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.community.medialist.MediaListAdapter;
import com.syvolin.snssdk.community.tag.detail.TagBaseFragment;
import com.syvolin.snssdk.community.tag.detail.TagDetailConstract;
import com.syvolin.snssdk.model.IndexModel;
import com.syvolin.snssdk.model.IndexResultModel;

import java.util.ArrayList;
import java.util.List;

public class TagMediaFragment extends TagBaseFragment {

    private String mTagId;
    /**
     * Passed to the presenter unchanged. It stays 0 when there are no arguments, and Bundle.getInt
     * also gives 0 when the "media_type" key is absent.
     */
    private int mMediaType = 0;
    /**
     * True from the moment a request is sent until its success or failure callback runs; while
     * true, further load calls are dropped.
     */
    private boolean isLoading;
    private MediaListAdapter adapter;
    private int mPageId = 0;
    public List<IndexModel> mCommunityList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTagId = bundle.getString("tag_id");
            mMediaType = bundle.getInt("media_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This trigger has no in-flight test of its own. A repeated idle state at the end
                // is ignored by getCategoryData while isLoading is set.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && adapter != null
                        && lastVisibleItem + 1 == adapter.getItemCount()) {
                    getCategoryData(mTagId);
                }
            }
        });
        return view;
    }

    @Override
    public void fetchData() {
        Logger.print("debug", "------------------------- mMediaType = " + mMediaType);
        if (!TextUtils.isEmpty(mTagId)) {
            getCategoryData(mTagId);
        }
    }

    @Override
    protected TagDetailConstract.MediaPresenter createPresenter() {
        return new TagMediaPresenter(this);
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    public void getCategoryData(final String tag) {
        // The offline path shows the no-content message without setting isLoading, so a later call
        // can still start a request.
        if (!YiSnsSdk.getNetworkState().isNetWorkConnected()) {
            errorViewShow(true, getString(R.string.remind_no_content));
        } else if (!isLoading) {
            isLoading = true;
            // Pages hold 20 items. mMediaType and the tag are forwarded together with the current
            // page index.
            getPresenter().getTagDetailMediaList(mMediaType, tag, mPageId, 20);
        }
    }

    @Override
    public void onGetTagDetailMediaListSuccess(IndexResultModel indexResultModel) {
        // Cleared before binding so the next end-of-list scroll can request another page.
        isLoading = false;
        bindData(indexResultModel.items);
    }

    @Override
    public void onGetTagDetailMediaListFailure() {
        isLoading = false;
        // On failure, mPageId and the list stay as they were, so the next load asks for the same
        // page.
        if (mContext != null) {
            errorViewShow(true, getString(R.string.remind_no_content));
        }
    }


    private void bindData(final List<IndexModel> communityList) {
        if (mContext != null) {
            if (communityList != null && communityList.size() > 0) {
                // The inherited flag is set only when a response actually contains items.
                isDataInitiated = true;
                errorViewShow(false, null);
                if (mPageId == 0) {
                    mCommunityList.clear();
                }
                mCommunityList.addAll(communityList);
                // Only a non-empty page advances the index. An empty later page is re-requested on
                // the next scroll.
                mPageId++;
            } else {
                // An empty response shows the no-content message only on page 0. An empty later
                // page leaves the existing items on screen.
                if (mPageId == 0) {
                    errorViewShow(true, getString(R.string.remind_no_content));
                }
            }
            if (adapter == null) {
                adapter = new MediaListAdapter(mContext);
                mListView.setAdapter(adapter);
            }
            Logger.print("debug", "------------------------- bindData ---------" + mMediaType);
            adapter.setData(mCommunityList);
        }
    }

}
