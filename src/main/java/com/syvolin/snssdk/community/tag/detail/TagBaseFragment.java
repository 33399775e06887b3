/*
 * Shared base for the tag detail list pages: it inflates one layout holding a vertical
 * RecyclerView and an error panel, and configures the list once. It exposes the layout manager and
 * lastVisibleItem so subclasses can drive paging. Subclasses supply fetchData and override only
 * the MediaView callbacks they need, since each callback here is an empty no-op. mContext is set
 * in onCreate and cleared in onDestroy, and subclasses test it for null before touching views from
 * late callbacks.
 */
package com.syvolin.snssdk.community.tag.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.community.baselist.DividerGridItemDecoration;
import com.syvolin.snssdk.model.IndexResultModel;
import com.syvolin.snssdk.model.SearchUserResult;

public abstract  class TagBaseFragment extends BasePresentFragment<TagDetailConstract.MediaPresenter> implements TagDetailConstract.MediaView {
    /**
     * Argument keys that subclasses read from getArguments; MEDIA_TYPE holds MEDIA_TYPE_HOT or
     * MEDIA_TYPE_NEW, as the tag detail activity sets them.
     */
    public static final String TAG_ID = "tag_id";
    public static final String TAG_NAME = "tag_name";
    public static final String MEDIA_TYPE = "media_type";
    public static final int MEDIA_TYPE_NEW = 0;
    public static final int MEDIA_TYPE_HOT = 1;


    private TextView errorView;
    private View errorParent;
    public Context mContext;
    public RecyclerView mListView;
    private View mView;
    /**
     * Subclasses update this from their scroll listener and compare it with the item count to
     * detect that the list has reached its end.
     */
    public int lastVisibleItem;
    public LinearLayoutManager layoutManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each creation; a subclass sets it to true once it has bound a non-empty page.
        isDataInitiated = false;
        mContext = getActivity();
    }

    @Override
    public abstract void fetchData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.sns_tag_media_layout, container, false);
        errorView = (TextView) mView.findViewById(R.id.error_view);
        errorParent = mView.findViewById(R.id.error_parent);

        mListView = (RecyclerView) mView.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(mContext);
        mListView.setLayoutManager(layoutManager);
        mListView.setItemAnimator(new DefaultItemAnimator());
        mListView.addItemDecoration(new DividerGridItemDecoration(mContext,false));
        mListView.setHasFixedSize(true);
        return mView;
    }


    /**
     * Shows the panel with the given text, or hides the whole panel; when hiding, content is
     * ignored, so null may be passed.
     */
    public void errorViewShow(boolean isShow, String content) {
        if (isShow) {
            errorParent.setVisibility(View.VISIBLE);
            errorView.setText(content);
        } else {
            errorParent.setVisibility(View.GONE);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that network callbacks arriving after destruction can see the fragment is
        // gone and skip view updates.
        mContext = null;
    }

    /**
     * Default no-op; each subclass overrides the callbacks for the list it shows.
     */
    @Override
    public void onGetTagDetailMediaListSuccess(IndexResultModel indexResultModel) {

    }

    @Override
    public void onGetTagDetailMediaListFailure() {

    }

    @Override
    public void onGetTagUserListSuccess(SearchUserResult searchUserResult) {

    }

    @Override
    public void onGetTagUserListFailure() {

    }

}
