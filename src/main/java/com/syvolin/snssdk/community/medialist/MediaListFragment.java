/*
 * A fragment that shows a paged list of IndexModel items, fetched 20 at a time through
 * MediaListPresenter, along with an upload banner for posting a new share. A cached JSON list from
 * preferences is bound first for an instant display, and a network request for page 0 follows.
 * Pull-to-refresh resets paging, while scrolling near the end asks for the next page. Results come
 * back through bindData or getMediaListFailed. requestedPageId and autoLoadId keep stale or
 * repeated page replies from being appended. Upload progress reaches the banner through the
 * presenter's view callbacks, and new tasks arrive as EventBus events.
 */
package com.syvolin.snssdk.community.medialist;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresentFragment;
import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.event.UpdateNotificationEvent;
import com.syvolin.snssdk.event.UpdateUserInfo;
import com.syvolin.snssdk.event.UploadTaskEvent;
import com.syvolin.snssdk.fragment.CustomBottomDialogFragment;
import com.syvolin.snssdk.fragment.DimPanelFragment;
import com.syvolin.snssdk.model.IndexModel;
import com.syvolin.snssdk.model.NotificationModel;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.BaseSwipeRefreshLayout;
import com.syvolin.snssdk.widget.NoAlphaItemAnimator;
import com.syvolin.snssdk.widget.SpaceItemDecoration;
import com.syvolin.snssdk.widget.UploadView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MediaListFragment extends BasePresentFragment implements MediaListView {
  /**
   * Only DATA_INDEX switches requests to getMediaList; any other value, including null, falls back
   * to getRecommendList.
   */
  public static final String DATA_RECOMMENT = "DATA_RECOMMENT";
  public static final String DATA_INDEX = "DATA_INDEX";

  public RecyclerView mListView;

  private BaseSwipeRefreshLayout mSwipeRefreshLayout;

  private MediaListAdapter adapter;
  private List<IndexModel> mCommunityList;

  private View contentView;

  private TextView emptyView;

  private UploadView uploadView;

  /**
   * Next page to request. It is reset to 0 on refresh and advanced only after a non-empty,
   * non-cache reply for the current page.
   */
  private int mPageId = 0;

  private boolean hasLocalData = false;

  /**
   * This is read from the recommend cache whatever mDataType is, so both list types start from the
   * same cached data.
   */
  private String localJson;

  //vars for lazyload

  private LinearLayoutManager layoutManager;
  /**
   * Written in onScrolled and read in onScrollStateChanged to detect a drag that starts at the
   * last item.
   */
  private int lastVisibleItem;

  /**
   * Page for which the near-end auto load has already fired, or -1 for none, so continued
   * scrolling does not request the same page repeatedly.
   */
  private int autoLoadId = -1;

  /**
   * Page id of the latest request; a reply is only bound while mPageId still matches it.
   */
  private int requestedPageId = 0;

  String mDataType = DATA_RECOMMENT;

  /**
   * The type is stored under "data_type", which onCreate reads back into mDataType.
   */
  public static MediaListFragment newInstance(String dataType) {
    Bundle arg = new Bundle();
    arg.putString("data_type", dataType);
    MediaListFragment fragment = new MediaListFragment();
    fragment.setArguments(arg);
    return fragment;
  }

  @Override
  public void fetchData() {
    // The cache is bound synchronously before the network request, so the list is filled while the
    // request runs.
    bindCache();
    refreshData();
  }

  @Override
  protected IBasePresenter createPresenter() {
    return new MediaListPresenter(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here and unregistered in onDestroy, so events are delivered during the whole
    // fragment lifetime, even while the view is gone.
    EventBus.getDefault().register(this);
    if (getArguments() != null) {
      mDataType = getArguments().getString("data_type");
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      checkNetWork();
    }
  }

  @Override
  protected View initView(LayoutInflater inflater, @Nullable ViewGroup container) {
    contentView = inflater.inflate(R.layout.sns_recommend_fragment_layout, container, false);
    localJson = PreferenceUtil.getInstance().getRecommendJson();
    // An empty or absent cached string leaves hasLocalData false, and bindCache then does nothing.
    hasLocalData = !TextUtils.isEmpty(localJson);
    mSwipeRefreshLayout = (BaseSwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_widget);
    emptyView = (TextView) contentView.findViewById(R.id.error_view);
    mListView = (RecyclerView) contentView.findViewById(R.id.list_view);
    layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mListView.setLayoutManager(layoutManager);
    mListView.setItemAnimator(new NoAlphaItemAnimator());
    mListView.addItemDecoration(new SpaceItemDecoration(true, 8));
    mListView.setHasFixedSize(true);
    uploadView = (UploadView) contentView.findViewById(R.id.upload_layout);
    // The list survives view recreation, so a rebuilt view can be rebound to the items already
    // loaded.
    if (mCommunityList == null) {
      mCommunityList = new ArrayList<>();
    }
    if (getActivity() != null) {
      adapter = new MediaListAdapter(getActivity());
      adapter.setPresenter(getPresenter());
      mListView.setAdapter(adapter);
    }

    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // Refresh restarts from page 0 and clears autoLoadId; the flag passed to getNewShare is
        // true here, whereas refreshData passes false.
        mPageId = 0;
        autoLoadId = -1;
        getPresenter().getNewShare(true);
        doRequest();
        EventBus.getDefault().post(new UpdateNotificationEvent());
        StatisticHelper.refreshCommunity(0);
      }
    });
    mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // A drag that begins with the last adapter item visible re-requests the current page, even
        // if the auto-load below has already fired for it.
        if (!mSwipeRefreshLayout.isRefreshing()
            && newState == RecyclerView.SCROLL_STATE_DRAGGING
            && adapter != null && lastVisibleItem + 1 == adapter.getItemCount()) {
          autoLoadId = -1;
          doRequest();
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        // Example: 20 items loaded and mPageId 1; when the last visible position reaches 15 (20 -
        // 5) while scrolling down, page 1 is requested and autoLoadId becomes 1, so no further
        // auto-load fires until a reply moves mPageId to 2.
        if (!mSwipeRefreshLayout.isRefreshing() && autoLoadId != mPageId &&
            lastVisibleItem >= totalItemCount - 5 && dy > 0) {
          doRequest();
          autoLoadId = mPageId;
          StatisticHelper.communityLoadMore(1, String.valueOf(mPageId));
        }
      }
    });
    uploadView.setOnCancelClicked(new UploadView.OnCancelClicked() {
      @Override
      public void onClick() {
        Bundle bundle = new Bundle();
        bundle.putString("right_button", getString(R.string.ok));
        bundle.putString("left_button", getString(R.string.cancel));
        bundle.putString("message", getResources().getString(R.string.sure_to_delete));
        CustomBottomDialogFragment dialogFragment = (CustomBottomDialogFragment)
            Fragment.instantiate(getActivity(),
                CustomBottomDialogFragment.class.getName(), bundle);
        dialogFragment.setArguments(bundle);
        dialogFragment.setOpClickListener(new DimPanelFragment.OpClickListener() {
          @Override
          public void onLeftClicked(DialogFragment dialog) {

          }

          @Override
          public void onRightClicked(DialogFragment dialog) {
            // Only the right button cancels the upload task; the left button and the empty area
            // leave the dialog as it is.
            getPresenter().cancelClicked();
            dialog.dismiss();
          }

          @Override
          public void onEmptyAreaClicked(DialogFragment dialog) {

          }
        });
        dialogFragment.show(getActivity());
      }
    });
    uploadView.setOnRetryClicked(new UploadView.OnRetryClicked() {
      @Override
      public void onClick() {
        getPresenter().retryCliecked();
      }
    });
    // The failed upload tasks are queried before the first list request, so the banner can show a
    // pending failure.
    getPresenter().getFailedTask();
    refreshData();
    return contentView;
  }

  @Override
  public MediaListPresenter getPresenter() {
    return (MediaListPresenter) super.getPresenter();
  }

  private void checkNetWork() {
  }

  public void getData() {
    bindCache();
    // The request runs 500 ms after the cache is bound, on the looper of the thread that called
    // getData.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        doRequest();
      }
    }, 500);
  }

  private void doRequest() {
    // The spinner stays on until bindData (non-cache) or getMediaListFailed turns it off.
    mSwipeRefreshLayout.setRefreshing(true);
    // The page is recorded so bindData can drop a reply that arrives after mPageId has moved on.
    requestedPageId = mPageId;
    if (DATA_INDEX.equals(mDataType)) {
      getPresenter().getMediaList(mPageId, 20);
    } else {
      getPresenter().getRecommendList(mPageId, 20);
    }
  }

  @Override
  public void getMediaListFailed() {
    if (getActivity() != null) {
      mSwipeRefreshLayout.setRefreshing(false);
      // If items are already shown, a failure only toasts while visible; with nothing shown, the
      // empty message appears instead.
      if (mCommunityList != null && mCommunityList.size() > 0) {
        if (isVisibleToUser)
          Toast.makeText(getActivity(), R.string.http_failed, Toast.LENGTH_SHORT).show();
      } else {
        bindEmptyView(R.string.remind_no_content);
      }
    }
  }

  @Override
  public void bindData(List<IndexModel> communityList, boolean cache) {
    if (getActivity() != null) {
      mSwipeRefreshLayout.setVisibility(View.VISIBLE);
      // Cached data replaces the list wholesale and leaves paging and the spinner untouched.
      if (cache) {
        mCommunityList = communityList;
      } else {
        mSwipeRefreshLayout.setRefreshing(false);
        // An empty or null reply, or one for a page other than the current one, leaves the list
        // and mPageId unchanged but still stops the spinner.
        if (communityList != null && communityList.size() > 0 && mPageId == requestedPageId) {
          // A page-0 reply is a fresh load: it jumps to the top and drops old items before
          // appending.
          if (mPageId == 0) {
            mListView.scrollToPosition(0);
            mCommunityList.clear();
          }
          mCommunityList.addAll(communityList);
          mPageId++;
        }
      }

      if (mCommunityList != null && mCommunityList.size() > 0) {
        emptyView.setVisibility(View.GONE);
      } else {
        bindEmptyView(R.string.remind_no_content);
      }
      // The adapter is handed the fragment's own list instance, including the cached list when
      // cache is true.
      adapter.setData(mCommunityList);
    }
  }

  public void refreshData() {
    mPageId = 0;
    autoLoadId = -1;
    getPresenter().getNewShare(false);
    doRequest();
  }


  private void bindCache() {
    if (hasLocalData) {
      List<IndexModel> communityList = IndexModel.parse(localJson);
      bindData(communityList, true);
    }
  }

  /**
   * The message is shown only when there is no cached data to fall back on; the spinner is stopped
   * either way.
   */
  private void bindNoNetEmptyView(int resId) {
    mSwipeRefreshLayout.setRefreshing(false);
    if (!hasLocalData) {
      emptyView.setVisibility(View.VISIBLE);
      emptyView.setText(resId);
    } else {
      emptyView.setVisibility(View.GONE);
    }
  }

  private void bindEmptyView(int resId) {
    emptyView.setVisibility(View.VISIBLE);
    emptyView.setText(resId);
  }

  @SuppressWarnings("unused")
  @Subscribe
  public void onEvent(UpdateUserInfo event) {
    // Both branches call refreshData, so every UpdateUserInfo event, null included, reloads the
    // list from page 0.
    if (event != null && event.type == 1) {
      refreshData();
    } else {
      refreshData();
    }
  }

  @Subscribe
  public void onEvent(UploadTaskEvent event) {
    // Events carrying no argument are ignored.
    if (event.argument != null) {
      getPresenter().addUploadTask(event.argument);
    }
  }

  @Override
  public void updateUploadStatus(String uploadText, boolean isUploading) {
    if (uploadView != null) {
      // Any status update makes the banner visible before setting its text.
      updateUploadView(true);
      if (isUploading) {
        uploadView.setUploadStatus(uploadText);
      } else {
        uploadView.setFailStatus(uploadText);
      }
    }
  }

  @Override
  public void updatePlayIcon(boolean isShow) {
    if (uploadView != null) {
      uploadView.showPlayIcon(isShow);
    }
  }

  @Override
  public void updateThumb(String thumb) {
    if (uploadView != null) {
      YiImageLoader.loadFileImage(getActivity(), thumb, uploadView.getThumbView(), R.drawable.default_bg_white);
    }
  }

  @Override
  public void updateProgress(int progerss) {
    if (uploadView != null) {
      uploadView.setProgress(progerss);
    }
  }

  @Override
  public void onUploadSuccess(int type) {
    if (getActivity() == null) {
      Logger.print("activity is null");
    } else {
      if (uploadView != null) {
        // A successful upload hides the banner and resets its progress for the next task.
        updateUploadView(false);
        uploadView.setProgress(0);
      }
      int tid = R.string.share_community_success;
      // type 1 is a video upload
      if (YiSnsSdk.getUserManager().isChinaUser() && type == 1 && YiSnsSdk.enableReview) {
        tid = R.string.china_share_video_success;
      }

      // After the success message, the list reloads from page 0 so the new share can appear.
      getPresenter().doUpload();
      Toast.makeText(getActivity(), getResources().getString(tid), Toast.LENGTH_SHORT).show();
      refreshData();
    }
  }

  @Override
  public void onUploadFailed(String reason) {
    if (getActivity() != null) {
      Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void updateUploadView(boolean hasUploadTask) {
    if (uploadView != null) {
      if (hasUploadTask) {
        uploadView.setVisibility(View.VISIBLE);
      } else {
        uploadView.setVisibility(View.GONE);
      }
    }
    // A pending argument left in the NotificationModel singleton is handed to the presenter and
    // then cleared, so it is queued only once.
    if (NotificationModel.getInstance().argument != null) {
      UploadTaskEvent event = new UploadTaskEvent();
      getPresenter().addUploadTask(NotificationModel.getInstance().argument);
      NotificationModel.getInstance().argument = null;
      EventBus.getDefault().post(event);
    }
  }
}
