/*
 * Shows one user's shared or liked media in a three-column grid and loads it page by page. setType
 * chooses what fetchData requests (0 for shares, 1 for likes); with any other value fetchData does
 * nothing. Requests go through UserMediaPresenter with the current page id and a page size of 24.
 * onLoadDataSuccess appends the results, advances the page, and creates or refreshes the
 * MediaListAdapter. Scrolling to the last item while idle and not loading fetches the next page,
 * until a page of a different size sets the end flag.
 */
package com.syvolin.snssdk.community.userprofile.media;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.community.userprofile.UserProfileContract;
import com.syvolin.snssdk.community.userprofile.adapter.MediaListAdapter;
import com.syvolin.snssdk.model.FindModel;
import com.syvolin.snssdk.model.FindResultModel;
import com.syvolin.snssdk.widget.GridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class UserMediaFragment extends BasePresentFragment<UserProfileContract.UserMediaPresenter>
        implements UserProfileContract.UserMediaView {
    /**
     * A page that returns any count other than this is treated as the last page.
     */
    private static final int pageSize = 24;
    Context context;
    View view;
    ProgressBar mProgressBar;
    public MediaListAdapter adapter;
    public List<FindModel> mCommunityList;
    private RecyclerView mRecyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Zero-based page index sent with each request and advanced only after a non-empty page
     * arrives; at 0, bindData replaces the list instead of appending to it.
     */
    private int mPageId = 0;
    /**
     * Refreshed from the layout manager on every scroll and compared with the item count when
     * scrolling stops.
     */
    private int lastVisibleItem;
    private View scrollView;
    private TextView errorView;
    /**
     * Set when a page of a different size arrives, which stops scroll loading; cleared when page 0
     * loads again.
     */
    private boolean forbidPull;
    private final int TAG = 1;
    private String userId;
    /**
     * Stays -1 until setType is called.
     */
    private int mType = -1;

    @Override
    public void fetchData() {
        if(mType == 0){
            getUserShareData();
        }else if(mType == 1){
            getUserLikeData();
        }
    }

    @Override
    protected UserProfileContract.UserMediaPresenter createPresenter() {
        return new UserMediaPresenter(this);
    }

    public void setType(int type){
        mType = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            // userId comes from the arguments under the key userId and is sent with every request;
            // without arguments it stays null.
            userId = bundle.getString("userId");
        }
        context = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
        view = inflater.inflate(R.layout.sns_grid_media_layout, container, false);
        // view must be assigned before initView() runs, because initView() looks up its children
        // in it.
        initView();
        return view;
    }

    private void initView(){
        mProgressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.mrecycler);
        layoutManager = new GridLayoutManager(context,3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        GridItemDecoration gridItemDecoration = new GridItemDecoration(getContext(),false);
        // Grid spacing is drawn in opaque white at the length_2 dimension.
        gridItemDecoration.setDecorationColor(0XFFFFFFFF);
        gridItemDecoration.setDecorationSize(getResources().getDimensionPixelSize(R.dimen.length_2));
        mRecyclerView.addItemDecoration(gridItemDecoration);
        mRecyclerView.setHasFixedSize(true);
        // An adapter left over from an earlier view is attached to the new RecyclerView, so loaded
        // data survives recreation of the view.
        if (adapter != null) mRecyclerView.setAdapter(adapter);


        scrollView = view.findViewById(R.id.error_view);
        errorView = (TextView) view.findViewById(R.id.tvNoContentRemind);
        // The list is created only once, so pages already loaded survive a new view.
        if (mCommunityList==null) mCommunityList = new ArrayList<>();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page loads only when scrolling is idle, an adapter exists, no request
                // is pending, the last visible position is the final one and the end flag is
                // clear. For example, with 24 items, lastVisibleItem 23 plus 1 equals the count of
                // 24.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && adapter != null
                        && mProgressBar.getVisibility() == View.GONE
                        && lastVisibleItem + 1 == adapter.getItemCount()
                        && !forbidPull) {
                    fetchData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    public void getUserShareData(){
        // The visible spinner also blocks scroll-triggered loads until a result or failure hides
        // it.
        mProgressBar.setVisibility(View.VISIBLE);
        getPresenter().getUserShareData(userId,mPageId,pageSize);
    }

    private void getUserLikeData(){
        mProgressBar.setVisibility(View.VISIBLE);
        getPresenter().getUserLikeData(userId,mPageId,pageSize);
    }

    @Override
    public void onLoadDataSuccess(int type, FindResultModel findResultModel) {
        // The type argument is not used; the message for an empty list follows mType.
        final List<FindModel> datas = findResultModel.items;
        bindData(datas);
    }

    @Override
    public void onLoadDataFailure(int type) {
        // Hiding the spinner re-enables scroll loading; mPageId is unchanged, so the next trigger
        // requests the same page again.
        mProgressBar.setVisibility(View.GONE);
    }

    private void bindData(final List<FindModel> communityList){
        // Results that arrive after the fragment is detached are dropped.
        if(getActivity() != null) {
            mProgressBar.setVisibility(View.GONE);
            // A null or empty page leaves the page id and the list unchanged.
            if (communityList != null && communityList.size() > 0) {
                scrollView.setVisibility(View.GONE);
                if (mPageId == 0){
                    forbidPull = false; //第一次
                    mCommunityList.clear();
                }

                if (communityList.size()!=pageSize){
                    //数据量小于pageSize，没有下一页
                    forbidPull = true;
                }
                mCommunityList.addAll(communityList);
                mPageId++;
            }
            // The adapter is created on the first non-empty result and reused afterwards; setData
            // refreshes it with the same list object.
            if (mCommunityList!=null && mCommunityList.size()!=0){
                if (adapter==null){
                    adapter = new MediaListAdapter(getActivity(),TAG);
                    mRecyclerView.setAdapter(adapter);
                }
                adapter.setData(mCommunityList);
                adapter.setBg(R.drawable.default_bg_white);
            }else{
                // With nothing loaded, the empty view shows a message chosen by mType. For likes,
                // the text differs when the profile belongs to the logged-in user.
                scrollView.setVisibility(View.VISIBLE);
                if(mType == 0)
                    errorView.setText(R.string.no_share);
                else if (mType == 1){
                    // Concatenating with "" turns the logged-in user's id into a string so it can
                    // be compared with userId.
                    if(("" +
                            YiSnsSdk.getUserManager().
                                    getLoginUser().
                                    userId).
                            equals(userId))
                        errorView.setText(R.string.no_like);
                    else
                        errorView.setText(R.string.remind_no_content);
                }
            }
        }
    }
}
