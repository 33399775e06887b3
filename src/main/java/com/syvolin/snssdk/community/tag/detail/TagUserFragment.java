/*
 * Pages through the users linked to a tag, twenty per request, into a list shown by
 * TagUserAdapter. The first load comes from fetchData, which the activity triggers when the tab is
 * selected. Further pages come from a scroll listener once the list comes to rest on its last
 * item. Both paths go through getCategoryData, whose isLoading flag allows one request at a time
 * until a success or failure callback clears it. bindData then appends the results and advances
 * the page number.
 */
package com.syvolin.snssdk.community.tag.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.community.tag.adapter.TagUserAdapter;
import com.syvolin.snssdk.community.tag.media.TagMediaPresenter;
import com.syvolin.snssdk.model.SearchUserModel;
import com.syvolin.snssdk.model.SearchUserResult;

import java.util.ArrayList;
import java.util.List;

public class TagUserFragment extends TagBaseFragment {

    /**
     * True from sending a request until its callback returns, which blocks duplicate requests from
     * repeated scroll stops.
     */
    private boolean isLoading;

    private String mTagId;

    private TagUserAdapter adapter;
    /**
     * Next page to request, starting at 0. It advances only after a non-empty page, so an empty
     * reply leaves it set to ask for the same page again.
     */
    private int mPageId = 0;

    /**
     * The activity reads this to decide whether selecting the tab should trigger fetchData.
     */
    public List<SearchUserModel> mUserList = new ArrayList<SearchUserModel>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mTagId = args.getString(TAG_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View mView = super.onCreateView(inflater, container, savedInstanceState);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once scrolling stops at the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && adapter != null && (lastVisibleItem + 1) == adapter.getItemCount()) {
                    // With 20 users loaded the last index is 19, so 19 + 1 == 20 triggers the next
                    // page. A null adapter means nothing has been bound yet, so no paging happens.
                    getCategoryData(mTagId);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll so the idle check sees the latest position.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
        return mView;
    }

    @Override
    public void fetchData() {
        // Without a tag id from the arguments, nothing is requested.
        if (TextUtils.isEmpty(mTagId)) {
            return;
        }
        getCategoryData(mTagId);
    }

    @Override
    protected TagDetailConstract.MediaPresenter createPresenter() {
        return new TagMediaPresenter(this);
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }


    public void getCategoryData(String tag) {
        if (!YiSnsSdk.getNetworkState().isNetWorkConnected()) {
            // Offline, the error panel is shown and no request is sent, so isLoading stays false
            // and a later call can retry.
            errorViewShow(true, getString(R.string.remind_no_content));
        } else {
            if (isLoading) {
                return;
            }
            isLoading = true;
            // Requests page mPageId with a page size of 20.
            getPresenter().getTagDetailUserList(tag,
                    mPageId, 20);
        }
    }

    @Override
    public void onGetTagUserListSuccess(SearchUserResult searchUserResult) {
        isLoading = false;
        // isLoading is cleared first, so the flag is reset even when the fragment is already
        // destroyed and the view update is skipped.
        if (mContext == null) {
            return;
        }
        bindData(searchUserResult.items);
    }
    @Override
    public void onGetTagUserListFailure() {
        isLoading = false;
        if (mContext == null) {
            return;
        }
        errorViewShow(true, getString(R.string.remind_no_content));
    }

    private void bindData(List<SearchUserModel> communityList) {
        if (communityList != null && communityList.size() > 0) {
            isDataInitiated = true;
            errorViewShow(false, null);
            // Page 0 replaces the list and later pages append to it; for example, after pages 0
            // and 1 of 20 each, mUserList holds 40 and mPageId is 2.
            if (mPageId == 0) {
                mUserList.clear();
            }
            mUserList.addAll(communityList);
            mPageId++;
        } else if (mPageId == 0) {
            errorViewShow(true, getString(R.string.remind_no_content));
        }
        if (adapter == null) {
            // The adapter is created on the first bind and then reused, and setData is passed the
            // same mUserList each time.
            adapter = new TagUserAdapter(mContext);
            mListView.setAdapter(adapter);
        }
        adapter.setData(mUserList);
    }
}
