/*
 * Shows the camera's SD-card media as a sectioned grid and handles selecting, viewing and
 * batch-deleting those files. A file-list command runs off the main thread. classifyVideo then
 * sorts the results newest first into videoItems and copies them into roadMapVideos. initAllData
 * inserts synthetic header entries, one per day or per gap of more than ten minutes, plus one
 * footer-header entry before the trailing block of items flagged isFooterView. The adapter and its
 * span lookup read roadMapVideos directly, so each change to it is followed by a notify call on
 * the main thread. Deletion walks allChooseItems one command at a time, with start as the cursor,
 * and rebuilds the sections when the last result arrives.
 */
package com.syvolin.car.camera.fragment;

import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.BaseActivity;
import com.syvolin.car.camera.activity.MediaViewerActivity;
import com.syvolin.car.camera.base.IBackListener;
import com.syvolin.car.camera.event.AlbumEditModeEvent;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.ExitDeleteModeEvent;
import com.syvolin.car.camera.event.HideDeleteModeEvent;
import com.syvolin.car.camera.event.LoadFilesFailureEvent;
import com.syvolin.car.camera.event.LoadFilesSuccessEvent;
import com.syvolin.car.camera.event.MainTabChangeEvent;
import com.syvolin.car.camera.event.OnDeleteOneEvent;
import com.syvolin.car.camera.event.OnSdCardItemClickEvent;
import com.syvolin.car.camera.event.RefreshDataEvent;
import com.syvolin.car.camera.event.SDFormatEvent;
import com.syvolin.car.camera.event.SelectSegmentEvent;
import com.syvolin.car.camera.event.StreamStateChangedEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.ItemHeader;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.car.camera.utils.CameraLiftHelper;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.car.camera.utils.WifiCommandHelper;
import com.syvolin.snssdk.widget.CircleImageView;
import com.syvolin.car.camera.view.MyGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the swipe-to-refresh listener for its own SwipeRefreshLayout and as a back handler for
 * its parent. Several subscribers and lifecycle methods cast getParentFragment() to
 * CameraFragment, so the fragment must be hosted inside one.
 */
public class AlbumFragmentV1 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, IBackListener {
    private Unbinder unbinder;
    private static final String TAG = "AlbumFragmentV1";

    /**
     * Page indexes compared with the parent CameraFragment's view pager position in onResume and
     * onWifiDisConnectedEvent, and with MainTabChangeEvent.tab for the roadmap page.
     */
    public static final int TAB_EMR = 0;
    public static final int TAB_ROADMAP = 1;
    public static final int TAB_LOCALMEDIA = 2;

    /**
     * Grid span counts: 27 spans in the collapsed view and 12 once a thumbnail tap switches to
     * expand mode. setItemWidth divides them into per-row item sizes.
     */
    private static final int MINI_NUM_COLUMNS = 12;
    private static final int MAX_NUM_COLUMNS = 27;
    /**
     * Plain file list from the camera, sorted newest first. Its size is compared with the
     * selection count to report whether every file is selected.
     */
    public List<MediaInfo> videoItems = new ArrayList<>();
    /**
     * Adapter backing list: the items of videoItems plus the header and footer-header entries that
     * initAllData inserts, so adapter positions index this list and not videoItems.
     */
    public List<MediaInfo> roadMapVideos = new ArrayList<>();
    /**
     * Holds each synthetic entry added by addHeadItem and initAllData, so removeAll can strip them
     * before a rebuild and before the list is handed to the viewer.
     */
    public List<MediaInfo> headerList = new ArrayList<>();
    public List<MediaInfo> yishotInRoadList = new ArrayList<>();
    private XYProgressDialogFragment deleteProgressDialog;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.rlDelete)
    RelativeLayout rlDelete;
    @BindView(R.id.ivDeleteBtn)
    ImageView ivDeleteBtn;
    @BindView(R.id.rlNoPhoto)
    ScrollView rlNoPhoto;
    @BindView(R.id.swipe_refresh_widget)
    SwipeRefreshLayout mSwipeRefreshWidget;
    private GridLayoutManager mLayoutManager;
    private MediaInfoHeadersAdapter mRecyclerAdapter;

    private long mLastMediaHeaderId;
    /**
     * Grouping cursors for initAllData: the previous item's start time and the current day
     * boundary, both reset to -1 at the start of each rebuild.
     */
    private long lastMediaStartTime, lastDayTime;
    /**
     * Offset added to headerId when a new section starts inside initAllData, so successive
     * sections get distinct ids. It is reset to 1000 per rebuild and pre-incremented, so the first
     * offset added is 1001.
     */
    private int count = 1000;
    /**
     * True while the grid shows the 12-span expanded layout; read by the span lookup, the item
     * binding and canGoBack.
     */
    public boolean isExpandMode = false;
    private boolean isEditMode;
    private boolean mIsStreamOpened;

    private List<MediaInfo> bottomChooseItems = new ArrayList<>();
    private List<MediaInfo> chooseItems = new ArrayList<>();
    /**
     * Number of selected items per section, keyed "header-" plus headerId. It is compared with the
     * section's mediaCnt to decide whether the whole section counts as selected.
     */
    Map<String, Integer> chooseMap = new HashMap<>();
    /**
     * Items chosen for deletion, in click order; the delete chain walks this list by index through
     * start.
     */
    private List<MediaInfo> allChooseItems = new ArrayList<>();

    /**
     * Index of the next entry of allChooseItems to delete. It is 0 between batches because both
     * the batch end and onDeleteFailure reset it.
     */
    private int start = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so bus events can arrive before the view
        // exists. Subscribers that touch mRecyclerAdapter depend on initRecyclerView having run
        // first.
        BusUtil.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_width and layout_height from the XML are
        // not applied as layout params; the unbinder is released in onDestroy.
        View view = View.inflate(getActivity(), R.layout.fragment_album_v1, null);
        unbinder = ButterKnife.bind(this, view);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        L.d(TAG + ": onCreateView");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onPause pauses Glide requests for this fragment; resuming here lets thumbnails load
        // again when the view is recreated.
        if(Glide.with(this).isPaused()){
            Glide.with(this).resumeRequests();
        }
        // Must run before any notify call, since several methods use mRecyclerAdapter and
        // mLayoutManager without a null check.
        initRecyclerView();
    }

    @Subscribe
    public void OnStreamOpenedEvent(StreamStateChangedEvent event) {
        // Caches the stream state; onTabSelectedEvent ignores tab changes while it is false.
        if (event.isOpened) {
            mIsStreamOpened = true;
        } else {
            mIsStreamOpened = false;
        }
    }

    @Subscribe
    public void onTabSelectedEvent(MainTabChangeEvent event) {
        if(mIsStreamOpened){
            // Loads only when not editing and nothing is loaded yet. Otherwise it just dismisses
            // the loading indicator and keeps the current list.
            if (event.tab == 1002) {
                if (!isEditMode) {
                    if (videoItems.size() == 0) {
                        loadFileInfos();
                    } else {
                        getHelper().dismissLoading();
                    }
                } else {
                    getHelper().dismissLoading();
                }
            } else if (event.tab == TAB_ROADMAP) {
                // The loading indicator and loading flag set here are cleared later by the load's
                // success, failure or no-card path.
                getHelper().showLoading(getActivity());
                CameraStateUtil.getInstance().isInAlBumLoadingState = true;
            }
        }
    }

    @Subscribe
    public void onWifiDisConnectedEvent(CameraWifiDisconnectedEvent event) {
        // Drops all loaded files and leaves edit mode; the parent's buttons are touched only when
        // the roadmap page is showing.
        videoItems.clear();
        roadMapVideos.clear();
        mRecyclerAdapter.notifyDataSetChanged();
        isEditMode = false;
        CameraFragment cameraFragment = (CameraFragment) getParentFragment();
        // Only on the roadmap page does this hide the parent's edit button, end its edit mode and
        // allow pager swiping again.
        if (cameraFragment.mViewPager.getCurrentItem() == AlbumFragmentV1.TAB_ROADMAP) {
            cameraFragment.showOrHideEditBtn(false);
            cameraFragment.sdEnterOrExitEditMode(false);
            cameraFragment.mViewPager.setDisableScroll(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with resumeAlbumGlide in onResume and with the resume in onViewCreated, so
        // thumbnail loads stop while the fragment is not visible.
        pauseAlbumGlide();
    }

    @Subscribe
    public void onSDFormatEvent(SDFormatEvent event) {
        // Same reset as a wifi disconnect, except that the parent's edit button is hidden whatever
        // page is current.
        videoItems.clear();
        roadMapVideos.clear();
        mRecyclerAdapter.notifyDataSetChanged();
        isEditMode = false;
        ((CameraFragment) getParentFragment()).showOrHideEditBtn(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        CameraFragment cameraFragment = (CameraFragment) getParentFragment();
        int currentItem = cameraFragment.mViewPager.getCurrentItem();
        // Glide is resumed only when the roadmap page is current; on other pages, requests stay
        // paused from onPause.
        if (currentItem == TAB_ROADMAP) {
            resumeAlbumGlide();
        }
        // Rebuilds the sections from data already loaded, without a new fetch. This is skipped in
        // edit mode, so selections and positions stay put, and on the local media page.
        if (!isEditMode && currentItem != AlbumFragmentV1.TAB_LOCALMEDIA) {
            initAllData();
        }
    }

    public void pauseAlbumGlide() {
        // Both helpers check the paused state first, so calling either twice has no further
        // effect.
        if (!Glide.with(this).isPaused()) {
            Glide.with(this).pauseRequests();
        }
    }

    public void resumeAlbumGlide() {
        if (Glide.with(this).isPaused()) {
            Glide.with(this).resumeRequests();
        }
    }

    private void loadFileInfos() {
        // Without an SD card, the load ends at once with the same failure event and flag reset as
        // a network error, and the message asks for a card.
        if (!CameraStateUtil.getInstance().getCameraInfo().hasSDCard()) {
            getHelper().showMessage(R.string.please_insert_sd);
            CameraStateUtil.getInstance().isInAlBumLoadingState = false;
            BusUtil.postEvent(new LoadFilesFailureEvent());
            getHelper().dismissLoading();
        } else {
            // Cleared before the fetch because classifyVideo appends to videoItems rather than
            // replacing it.
            videoItems.clear();
            CameraStateUtil.getInstance().isInAlBumLoadingState = true;
            // The fetch runs on the io scheduler and classifyVideo on the main thread, so
            // videoItems and roadMapVideos are changed only on the main thread. The adapter is
            // notified afterwards, in getMediaInfosSuccess.
            Subscription s = Observable.just(new WiFiCommand("3015"))
                    .map(command -> CameraLiftHelper.getFileListResult(command))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(mediaInfos -> classifyVideo(mediaInfos))
                    .subscribe(result -> getMediaInfosSuccess(result), throwable -> {
                        // Any exception thrown by the fetch or by classifyVideo ends up here.
                        throwable.printStackTrace();
                        getMediaInfosError();
                    });
            addSubscription(s);
        }
    }

    private void getMediaInfosError() {
        // Clears the loading flag, posts LoadFilesFailureEvent and stops the swipe spinner, so the
        // refresh gesture can be used again.
        CameraStateUtil.getInstance().isInAlBumLoadingState = false;
        BusUtil.postEvent(new LoadFilesFailureEvent());
        getHelper().showMessage(R.string.net_failure);
        getHelper().dismissLoading();
        mSwipeRefreshWidget.setRefreshing(false);
    }

    /**
     * Takes the Void that classifyVideo returns. By this point videoItems and roadMapVideos hold
     * the new data, and initAllData inserts the section entries and notifies the adapter.
     */
    final void getMediaInfosSuccess(Void v) {
        initAllData();
        BusUtil.postEvent(new LoadFilesSuccessEvent());
        getHelper().dismissLoading();
        mSwipeRefreshWidget.setRefreshing(false);
    }

    private void initAllData() {
        // The empty-state view is shown exactly when there are no files.
        rlNoPhoto.setVisibility(videoItems.size() == 0 ? View.VISIBLE : View.GONE);
        if (videoItems.size() != 0) {
            L.d("front : "  + " back : " + "completed");
            lastMediaStartTime = -1;
            lastDayTime = -1;
            count = 1000;
            // Strips the header and footer-header entries from any previous rebuild, so grouping
            // starts from the bare item list.
            roadMapVideos.removeAll(headerList);
            ItemHeader itemHeader = new ItemHeader();
            // Walks items newest first. Inserting a header at i pushes the current item to i+1, so
            // the next pass meets the same item again. lastMediaStartTime then equals its own
            // startTime, the gap is 0, and the item joins the header just made, which sets its
            // headerId, endTime and mediaCnt. Each item is therefore counted on its second visit,
            // and inserted headers are never visited themselves.
            for (int i = 0; i < roadMapVideos.size(); i++) {
                // A footer-header still in the list ends the grouping; entries after it get no
                // section.
                if (roadMapVideos.get(i).isFooterHeaderView) {
                    break;
                }
                if (!roadMapVideos.get(i).isFooterView) {
                    MediaInfo mediaInfo = roadMapVideos.get(i);
                    mediaInfo.position = i;
                    // The first item opens the first section, and its headerId becomes the day
                    // boundary that later start times are compared with.
                    if (lastDayTime == -1) {
                        lastDayTime = mediaInfo.headerId;
                        itemHeader = new ItemHeader();
                        addHeadItem(itemHeader, i, mediaInfo);
                    } else if (lastMediaStartTime != -1) {
                        // Same day: a new section starts only when the gap to the previous, newer
                        // item exceeds ten minutes. Example: previous at 10:30:00 and this one at
                        // 10:15:00 gives 900000 ms, above 600000, so a new header is inserted with
                        // headerId raised by ++count.
                        if (mediaInfo.startTime >= lastDayTime) {
                            if (lastMediaStartTime - mediaInfo.startTime > 10 * 60 * 1000) {
                                mediaInfo.headerId += ++count;
                                itemHeader = new ItemHeader();
                                addHeadItem(itemHeader, i, mediaInfo);
                            } else {
                                mediaInfo.headerId = itemHeader.headerId;
                                itemHeader.endTime = mediaInfo.startTime;
                                itemHeader.mediaCnt++;
                                mediaInfo.itemHeader = itemHeader;
                            }
                        } else {
                            // Earlier than the current day boundary: the boundary moves to
                            // midnight of this item's day, with hour, minute and second zeroed and
                            // milliseconds left as in startTime, and a new section starts.
                            GregorianCalendar calendar = new GregorianCalendar();
                            calendar.setTimeInMillis(mediaInfo.startTime);
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            lastDayTime = calendar.getTimeInMillis();
                            mediaInfo.headerId += ++count;
                            itemHeader = new ItemHeader();
                            addHeadItem(itemHeader, i, mediaInfo);
                        }
                    }
                    // Remembered for the gap check on the next pass.
                    lastMediaStartTime = mediaInfo.startTime;
                } else {
                    // The first item flagged isFooterView gets a footer-header entry placed before
                    // it, tied to the last section's header, and grouping stops. That item and all
                    // later ones have no section of their own.
                    MediaInfo footerInfo = new MediaInfo();
                    footerInfo.itemHeader = itemHeader;
                    footerInfo.isFooterHeaderView = true;
                    roadMapVideos.add(i, footerInfo);
                    headerList.add(footerInfo);
                    break;
                }
            }
            // Fills any header range still at zero from the entry's own start and end times. This
            // reads itemHeader on every entry, footer items included, so each must carry a
            // non-null itemHeader.
            for (int i = 0; i < roadMapVideos.size(); i++) {
                MediaInfo item = roadMapVideos.get(i);
                if (item.itemHeader.endTime == 0 || item.itemHeader.startTime == 0) {
                    item.itemHeader.startTime = item.startTime;
                    item.itemHeader.endTime = item.endTime;
                }
            }
            mRecyclerAdapter.notifyDataSetChanged();
        } else {
            // No files: clears the adapter list, collapses the grid back to 27 spans and hides the
            // parent's edit button.
            roadMapVideos.clear();
            setGridViewColums();
            ((CameraFragment) getParentFragment()).showOrHideEditBtn(false);
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the shared ItemHeader and inserts a header entry at i, in front of the item. The
     * header entry and the items of its section point at the same ItemHeader object, so selection
     * and range changes made through one are seen by the others.
     */
    private void addHeadItem(ItemHeader itemHeader, int i, MediaInfo mediaInfo) {
        itemHeader.headerId = mediaInfo.headerId;
        itemHeader.startTime = mediaInfo.startTime;
        if (!mediaInfo.isFooterView) {
            MediaInfo headInfo = new MediaInfo();
            headInfo.itemHeader = itemHeader;
            headInfo.startTime = mediaInfo.startTime;
            headInfo.isHeaderView = true;
            headInfo.headerId = mediaInfo.headerId;
            roadMapVideos.add(i, headInfo);
            // Recorded so the next rebuild and the viewer list can remove it.
            headerList.add(headInfo);
        }
    }

    // newest first, null entries last
    private void sortVideos() {
        // Collections.sort is stable, so files with equal startTime keep the order the camera
        // returned them in.
        Collections.sort(videoItems, new Comparator<MediaInfo>() {
            @Override
            public int compare(MediaInfo lhs, MediaInfo rhs) {
                int i;
                if (lhs == null && rhs == null) {
                    i = 0;
                } else if (lhs == null) {
                    i = 1;
                } else if (rhs == null) {
                    i = -1;
                } else if (lhs.startTime > rhs.startTime) {
                    i = -1;
                } else if (lhs.startTime == rhs.startTime) {
                    i = 0;
                } else {
                    i = 1;
                }

                return i;
            }
        });
    }

    /**
     * Runs on the main thread after the fetch. Appends the fetched files to videoItems, sorts them
     * and copies them into roadMapVideos, then flags each item after the last non-EMR file as
     * isFooterView. initAllData later groups only the entries before that block.
     */
    final Void classifyVideo(ArrayList<MediaInfo> mediaInfos) {
        videoItems.addAll(mediaInfos);
        sortVideos();
        roadMapVideos.clear();
        if (videoItems != null && videoItems.size() > 0) {
            roadMapVideos.addAll(videoItems);
            int guardIndex = 0;
            // Scans from the oldest end for the last non-EMR item. Example: sorted [video, emr,
            // video, emr, emr] gives guardIndex 2, so indices 3 and 4 are flagged. If every item
            // is EMR, no break happens, guardIndex stays 0 and every item except the first is
            // flagged.
            for (int i = roadMapVideos.size() - 1; i >= 0; i--) {
                if (!roadMapVideos.get(i).isEmr()) {
                    guardIndex = i;
                    break;
                }
            }

            for (int j = guardIndex + 1; j < roadMapVideos.size(); j++) {
                roadMapVideos.get(j).isFooterView = true;
            }
            // Returns Void only so the Rx map step has a value to pass on to getMediaInfosSuccess.
            return null;
        } else {
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.d(TAG + ": onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(TAG + ": onDestroy");
        // Views are unbound here rather than in onDestroyView, and the bus registration made in
        // onCreate is dropped at the same time.
        if (unbinder != null) unbinder.unbind();
        BusUtil.unregister(this);
    }

    @Override
    public void onRefresh() {
        // The swipe gesture goes through the same connection and mode checks as a RefreshDataEvent
        // posted elsewhere.
        onRefreshDataEvent(new RefreshDataEvent(true));
    }

    @Subscribe
    public void onRefreshDataEvent(RefreshDataEvent event) {
        L.d("refresh data ");
        // Needs both a connection and a started session. Files are fetched only in playback mode;
        // otherwise the spinner is just stopped.
        if (CameraStateUtil.getInstance().connectInfo.isConnected() && CameraStateUtil.getInstance().isSessionStart) {
            if (CameraStateUtil.getInstance().isPlaybackMode()) {
                loadFileInfos();
            } else {
                mSwipeRefreshWidget.setRefreshing(false);
            }
        } else {
            getHelper().showMessage(R.string.disconnected_camera);
            BusUtil.postEvent(new LoadFilesFailureEvent());
        }
    }

    /**
     * Shows the delete bar and makes each header's select button visible. It also disables
     * pull-to-refresh so the list is not reloaded while selecting, and clears the per-section
     * counts.
     */
    public void enterEditMode() {
        isEditMode = true;
        rlDelete.setVisibility(View.VISIBLE);
        BusUtil.postEvent(new AlbumEditModeEvent(true));
        for (int i = 0; i < headerList.size(); i++) {
            headerList.get(i).isShowSelect = true;
        }
        mSwipeRefreshWidget.setEnabled(false);
        chooseMap.clear();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Clears all selection lists and the flags on headers and items. Items in roadMapVideos are
     * the same objects as in videoItems, so clearing isSelected through videoItems also clears
     * what the grid shows.
     */
    public void exitEditMode() {
        isEditMode = false;
        allChooseItems.clear();
        chooseItems.clear();
        bottomChooseItems.clear();
        BusUtil.postEvent(new AlbumEditModeEvent(false));
        for (int i = 0; i < headerList.size(); i++) {
            headerList.get(i).isShowSelect = false;
            headerList.get(i).itemHeader.isSelected = false;
        }
        for (MediaInfo mediainfo : videoItems) {
            if (mediainfo.isSelected) {
                mediainfo.isSelected = false;
            }
        }
        mSwipeRefreshWidget.setEnabled(true);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        // The adapter must exist before setItemWidth, because the span lookup queries it by
        // position.
        mRecyclerAdapter = new MediaInfoHeadersAdapter();
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mLayoutManager = new GridLayoutManager(getActivity(), MAX_NUM_COLUMNS);
        mRecyclerView.setLayoutManager(mLayoutManager);
        setItemWidth();
    }

    /**
     * Span sizes read the current span count on each call. Collapsed (27): thumbnails take 27/9 =
     * 3 spans (9 per row), footer-flagged items 27/3 = 9 (3 per row), and headers and the
     * footer-header all 27. Expanded (12): thumbnails 12/4 = 3 (4 per row), footer-flagged items
     * 12/3 = 4 (3 per row), headers 12. Footer-flagged items are tested first.
     */
    private void setItemWidth() {
        if (mLayoutManager != null) {
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isExpandMode ? (mRecyclerAdapter.isBottomView(position) ? mLayoutManager.getSpanCount() / 3 : ((!mRecyclerAdapter.isHeaderView(position) && !mRecyclerAdapter.isFooterHeaderView(position)) ? mLayoutManager.getSpanCount() / 4 : mLayoutManager.getSpanCount())) : (mRecyclerAdapter.isBottomView(position) ? mLayoutManager.getSpanCount() / 3 : ((!mRecyclerAdapter.isHeaderView(position) && !mRecyclerAdapter.isFooterHeaderView(position)) ? mLayoutManager.getSpanCount() / 9 : mLayoutManager.getSpanCount()));
                }
            });
        }
    }

    /**
     * Returns to the collapsed 27-span layout and rebinds every entry, so item sizes and masks
     * follow isExpandMode. The adapter's numColumns is only stored and read back by getNumColumns.
     */
    public void setGridViewColums() {
        isExpandMode = false;
        mLayoutManager.setSpanCount(27);
        setItemWidth();
        mRecyclerAdapter.setNumColumns(MAX_NUM_COLUMNS);
        mRecyclerAdapter.notifyItemRangeChanged(0, roadMapVideos.size());
    }

    /**
     * Holder for entries flagged isFooterView, shown as round thumbnails with a date. Its click
     * handling mirrors ItemViewHodler's edit and viewer paths but does not switch the grid to
     * expand mode.
     */
    class BottomItemViewHodler extends RecyclerView.ViewHolder {
        @BindView(R.id.ivDownloadFlag)
        ImageView ivDownloadFlag;
        @BindView(R.id.mCircleImageView)
        CircleImageView mCircleImageView;
        @BindView(R.id.ivVideoFlag)
        ImageView ivVideoFlag;
        @BindView(R.id.tvStartTime)
        TextView tvStartTime;
        @BindView(R.id.ivSelectFlag)
        ImageView ivSelectFlag;

        public BottomItemViewHodler(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mCircleImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaInfo item = roadMapVideos.get(getAdapterPosition());
                    // Subtracts the header and footer-header entries at or before this adapter
                    // position. The result is sent to the viewer as current_position.
                    int itemPosition = getAdapterPosition();
                    // Example: for the list [H, A, B, H, C], a tap on C at position 4 subtracts
                    // the headers at 0 and 3, giving 2, which is C's index in the list the viewer
                    // receives.
                    for (int cnt=0;cnt<=getAdapterPosition();cnt++){
                        MediaInfo it = roadMapVideos.get(cnt);
                        if (it.isHeaderView || it.isFooterHeaderView){
                            itemPosition--;
                        }
                    }
                    if (isEditMode) {
                        item.isSelected = !item.isSelected;
                        // Selection is counted per section under this key.
                        String key = "header-" + item.headerId;
                        int headerContainItem=0;
                        if (item.isSelected) {
                            allChooseItems.add(item);
                            chooseItems.add(item);
                            if (chooseMap.containsKey(key)) {
                                headerContainItem = chooseMap.get(key) + 1;
                                chooseMap.put(key, headerContainItem);
                            } else {
                                chooseMap.put(key, 1);
                            }
                        } else {
                            allChooseItems.remove(item);
                            chooseItems.remove(item);
                            if (chooseMap.containsKey(key)) {
                                if (chooseMap.get(key) > 1) {
                                    headerContainItem = chooseMap.get(key) - 1;
                                    chooseMap.put(key, headerContainItem);
                                } else {
                                    chooseMap.remove(key);
                                }
                            }
                        }
                        L.d( "headerContainItem>>>>>>>>>>>>" + headerContainItem);
                        L.d( "item.itemHeader.mediaCnt>>>>>>>>>>>>" + item.itemHeader.mediaCnt);
                        // When the count reaches the section's mediaCnt, the matching header is
                        // told to show its unselect label; otherwise its select label. After the
                        // last selected item of a section is removed, the key is dropped and
                        // headerContainItem stays 0.
                        if (headerContainItem == item.itemHeader.mediaCnt) {
                            BusUtil.postEvent(new SelectSegmentEvent(true, item.headerId));
                        } else {
                            BusUtil.postEvent(new SelectSegmentEvent(false, item.headerId));
                        }
                        // Reports the selected total and whether it equals the whole file list.
                        BusUtil.postEvent(new OnSdCardItemClickEvent(allChooseItems.size(),allChooseItems.size() == videoItems.size() ? true : false));
                        mRecyclerAdapter.notifyDataSetChanged();
                    } else {
                        // The viewer gets roadMapVideos without headers through a static list, so
                        // current_position indexes that list.
                        ArrayList<MediaInfo> videos = new ArrayList<>();
                        videos.addAll(roadMapVideos);
                        videos.removeAll(headerList);
                        MediaViewerActivity.mediaInfoList.clear();
                        MediaViewerActivity.mediaInfoList.addAll(videos);
                        Intent intent = new Intent(getActivity(), MediaViewerActivity.class);
                        intent.putExtra("current_position", itemPosition);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Reads roadMapVideos directly for the count, the view types and the binding, so any change to
     * that list must be followed by a notify call.
     */
    class MediaInfoHeadersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View types. An entry not flagged as bottom, header or footer-header falls through to the
         * default type from super and gets an ItemViewHodler.
         */
        private static final int ITEM_TYPE_BOTTOM = 1000;
        private static final int ITEM_TYPE_HEADER = 1001;
        private static final int ITEM_TYPE_FOOTER_HEADER = 1002;
        private final int mBottomCount = 1;
        private final MediaInfo EMPTY_INFO = new MediaInfo();
        private int numColumns = 1;

        public void setNumColumns(int numColumns) {
            this.numColumns = numColumns;
        }

        public MediaInfoHeadersAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == ITEM_TYPE_BOTTOM) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_gridview_item, parent, false);
                holder = new BottomItemViewHodler(view);
            } else if (viewType == ITEM_TYPE_HEADER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_view_header, parent, false);
                holder = new HeaderViewHolder(view);
            } else if (viewType == ITEM_TYPE_FOOTER_HEADER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_cirlce_gridview, parent, false);
                holder = new BottomViewHodler(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_view_item, parent, false);
                holder = new ItemViewHodler(view);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            getItemCount();
            // Flags are tested in the order bottom, header, footer-header, so an entry with
            // several flags takes the first match.
            return isBottomView(position) ? ITEM_TYPE_BOTTOM : (isHeaderView(position) ? ITEM_TYPE_HEADER : (isFooterHeaderView(position) ? ITEM_TYPE_FOOTER_HEADER : super.getItemViewType(position)));
        }

        @Override
        public int getItemCount() {
            return roadMapVideos.size();
        }

        /**
         * Position checks used here and by the span lookup; they index roadMapVideos and need an
         * in-range position.
         */
        public boolean isBottomView(int position) {
            return roadMapVideos.get(position).isFooterView;
        }

        public boolean isHeaderView(int position) {
            return roadMapVideos.get(position).isHeaderView;
        }

        public boolean isFooterHeaderView(int position) {
            return roadMapVideos.get(position).isFooterHeaderView;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BottomItemViewHodler) {
                BottomItemViewHodler bottomItemViewHodler = (BottomItemViewHodler) holder;
                MediaInfo mediaInfo = roadMapVideos.get(position);
                bottomItemViewHodler.tvStartTime.setText(DateUtil.formatDateToString(mediaInfo.startTime, "yyyy-MM-dd"));
                if (mediaInfo.isPhoto()) {
                    bottomItemViewHodler.ivVideoFlag.setVisibility(View.GONE);
                }
                // The select mark follows isSelected on every bind, since holders are recycled.
                if (mediaInfo.isSelected) {
                    bottomItemViewHodler.ivSelectFlag.setVisibility(View.VISIBLE);
                } else {
                    bottomItemViewHodler.ivSelectFlag.setVisibility(View.GONE);
                }
                // Thumbnails load through GlideCameraUrl with full disk caching and no fade, so
                // rebinding after a notify does not animate.
                Glide.with(AlbumFragmentV1.this)
                        .load(new GlideCameraUrl(mediaInfo.thumbnailPath))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.yishot_loading)
                        .dontAnimate().into(bottomItemViewHodler.mCircleImageView);
            } else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                MediaInfo item = roadMapVideos.get(position);
                // Stores headerId and position as "id-position", which onSelectSegmentEvent splits
                // back to find this header's entry. Example: id 5 at position 12 gives "5-12".
                headerViewHolder.tvAlbumHeaderChoose.setTag(item.headerId + "-" + position);
                if(item.itemHeader.isSelected){
                    headerViewHolder.tvAlbumHeaderChoose.setText(R.string.un_select_rows);
                }else {
                    headerViewHolder.tvAlbumHeaderChoose.setText(R.string.select_rows);
                }
                // The select button is visible only in edit mode; enterEditMode sets the flag and
                // exitEditMode clears it.
                headerViewHolder.tvAlbumHeaderChoose.setVisibility(item.isShowSelect ? View.VISIBLE : View.GONE);
                String headerTitle = DateUtil.formatDateToString(item.startTime, "yyyy-MM-dd");
                // The subtitle is the section's time range from the shared ItemHeader, with the
                // localized am and pm markers swapped for plain am and pm.
                String headerLittel = DateUtil.formatDateToString(item.itemHeader.startTime, "hh:mm a") + " -- " + DateUtil.formatDateToString(item.itemHeader.endTime, "hh:mm a");
                headerLittel = headerLittel.replace("下午", "pm").replace("上午", "am");
                headerViewHolder.tvAlbumHeaderTitle.setText(headerTitle);
                headerViewHolder.tvAlbumHeaderLittle.setText(headerLittel);
            } else if (holder instanceof BottomViewHodler) {
                // the footer header row has nothing to bind
            } else {
                MediaInfo info = roadMapVideos.get(position);

                ItemViewHodler itemHolder = (ItemViewHodler) holder;
                // Regular thumbnails use 27/3 = 9 columns collapsed and 27/6 = 4 expanded. Example
                // with a 1080 px screen: the width is 120 px collapsed and 270 px expanded. The
                // height subtracts 16 dp from the screen width before dividing.
                int colums = MAX_NUM_COLUMNS / 3;
                if (isExpandMode) {
                    colums = MAX_NUM_COLUMNS / 6;
                }
                // The same params object is applied to the mask and select overlays below, so they
                // cover the thumbnail exactly.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemHolder.ivAlbumItem.getLayoutParams();
                lp.width = ScreenUtil.screenWidth / colums;
                lp.height = (ScreenUtil.screenWidth - ScreenUtil.dip2px(16)) / colums;
                int marginWidth = ScreenUtil.dip2px(2);
                if (isExpandMode) {
                    lp.setMargins(marginWidth, marginWidth, marginWidth, marginWidth);
                } else {
                    lp.setMargins(0, 0, 0, 0);
                }
                itemHolder.ivAlbumItem.setLayoutParams(lp);
                // Collapsed: only EMR videos get a mask. Expanded: EMR videos get the same mask
                // and other videos a video flag. Photos get no mask in either mode.
                if (!isExpandMode) {
                    if (info.isEmr() && !info.isPhoto()) {
                        itemHolder.rlAlbumMask.setLayoutParams(lp);
                        itemHolder.ivAlbumMask.setImageResource(R.drawable.album_yiclip_mask);
                        itemHolder.rlAlbumMask.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.rlAlbumMask.setVisibility(View.GONE);
                    }
                } else {
                    if (info.isEmr() && !info.isPhoto()) {
                        itemHolder.rlAlbumMask.setLayoutParams(lp);
                        itemHolder.rlAlbumMask.setVisibility(View.VISIBLE);
                        itemHolder.ivAlbumMask.setImageResource(R.drawable.album_yiclip_mask);
                    } else if (!info.isEmr() && !info.isPhoto()) {
                        itemHolder.rlAlbumMask.setLayoutParams(lp);
                        itemHolder.rlAlbumMask.setVisibility(View.VISIBLE);
                        itemHolder.ivAlbumMask.setImageResource(R.drawable.album_video_flag);
                    } else {
                        itemHolder.rlAlbumMask.setVisibility(View.GONE);
                    }
                }
                if (info.isSelected) {
                    itemHolder.ivSelectFlag.setVisibility(View.VISIBLE);
                    itemHolder.ivSelectFlag.setLayoutParams(lp);
                } else {
                    itemHolder.ivSelectFlag.setVisibility(View.GONE);
                }
                Glide.with(AlbumFragmentV1.this)
                        .load(new GlideCameraUrl(info.thumbnailPath))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.yishot_loading)
                        .dontAnimate().into(itemHolder.ivAlbumItem);
            }
        }

        public int getNumColumns() {
            return numColumns;
        }

        /**
         * Keeps a holder on the bus only while its view is attached, so off-screen recycled
         * holders stop receiving SelectSegmentEvent.
         */
        private void registerWhileAttached(final Object holder, View view) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    BusUtil.register(holder);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    BusUtil.unregister(holder);
                }
            });
        }

        /**
         * Holder for the footer-header row. It is registered on the bus while its view is attached.
         */
        class BottomViewHodler extends RecyclerView.ViewHolder {
            @BindView(R.id.gvPhotoList)
            MyGridView mMyGridView;

            public BottomViewHodler(View convertView) {
                super(convertView);
                ButterKnife.bind(this, convertView);
                registerWhileAttached(this, convertView);
            }
        }

        /**
         * Holder for regular thumbnails. The first tap in collapsed mode only expands the grid;
         * later taps either toggle selection in edit mode or open the viewer.
         */
        class ItemViewHodler extends RecyclerView.ViewHolder {
            @BindView(R.id.ivAlbumItem)
            ImageView ivAlbumItem;
            @BindView(R.id.ivDownloadFlag)
            ImageView ivDownloadFlag;
            @BindView(R.id.rlAlbumMask)
            RelativeLayout rlAlbumMask;
            @BindView(R.id.ivSelectFlag)
            ImageView ivSelectFlag;
            @BindView(R.id.ivAlbumMask)
            ImageView ivAlbumMask;


            public ItemViewHodler(View convertView) {
                super(convertView);
                ButterKnife.bind(this, convertView);
                ivAlbumItem.setOnClickListener(view -> {
                    MediaInfo item = roadMapVideos.get(getAdapterPosition());
                    // Only headers are subtracted: the footer-header is inserted after all regular
                    // items, so none comes before a regular item.
                    int itemPosition = getAdapterPosition();
                    for (int cnt=0;cnt<=getAdapterPosition();cnt++){
                        MediaInfo it = roadMapVideos.get(cnt);
                        if (it.isHeaderView){
                            itemPosition--;
                        }
                    }
                    if (!isExpandMode) {
                        // Switches to 12 spans, rebinds all entries for the new sizes and keeps
                        // the tapped item in view; the parent then shows its edit button.
                        isExpandMode = true;
                        mLayoutManager.setSpanCount(MINI_NUM_COLUMNS);
                        setItemWidth();
                        mRecyclerAdapter.notifyItemRangeChanged(0, mRecyclerAdapter.getItemCount());
                        mRecyclerView.scrollToPosition(getAdapterPosition());
                        ((CameraFragment) getParentFragment()).showOrHideEditBtn(true);
                    } else {
                        if (isEditMode) {
                            item.isSelected = !item.isSelected;
                            String key = "header-" + item.headerId;
                            int headerContainItem=0;
                            if (item.isSelected) {
                                allChooseItems.add(item);
                                chooseItems.add(item);
                                if (chooseMap.containsKey(key)) {
                                    headerContainItem = chooseMap.get(key) + 1;
                                    chooseMap.put(key, headerContainItem);
                                } else {
                                    // Unlike the bottom holder, the first pick sets the count to
                                    // 1, so selecting the only item of a one-item section marks
                                    // the whole section.
                                    headerContainItem = 1;
                                    chooseMap.put(key, headerContainItem);
                                }
                            } else {
                                allChooseItems.remove(item);
                                chooseItems.remove(item);
                                if (chooseMap.containsKey(key)) {
                                    if (chooseMap.get(key) > 1) {
                                        headerContainItem = chooseMap.get(key) - 1;
                                        chooseMap.put(key, headerContainItem);
                                    } else {
                                        chooseMap.remove(key);
                                    }
                                }
                            }
                            L.d( "headerContainItem>>>>>>>>>>>>" + headerContainItem);
                            L.d( "item.itemHeader.mediaCnt>>>>>>>>>>>>" + item.itemHeader.mediaCnt);
                            if (headerContainItem == item.itemHeader.mediaCnt) {
                                BusUtil.postEvent(new SelectSegmentEvent(true, item.headerId));
                            } else {
                                BusUtil.postEvent(new SelectSegmentEvent(false, item.headerId));
                            }
                            BusUtil.postEvent(new OnSdCardItemClickEvent(allChooseItems.size(),allChooseItems.size() == videoItems.size() ? true : false));
                            mRecyclerAdapter.notifyDataSetChanged();
                        } else {
                            ArrayList<MediaInfo> videos = new ArrayList<>();
                            videos.addAll(roadMapVideos);
                            videos.removeAll(headerList);
                            MediaViewerActivity.mediaInfoList.clear();
                            MediaViewerActivity.mediaInfoList.addAll(videos);
                            Intent intent = new Intent(getActivity(), MediaViewerActivity.class);
                            intent.putExtra("current_position", itemPosition);
                            startActivity(intent);
                        }
                    }
                });
            }
        }

        /**
         * Holder for section headers. It is on the bus while attached, so it can follow
         * SelectSegmentEvent posted by item taps.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tvAlbumHeaderTitle)
            TextView tvAlbumHeaderTitle;
            @BindView(R.id.tvAlbumHeaderChoose)
            TextView tvAlbumHeaderChoose;
            @BindView(R.id.tvAlbumHeaderLittle)
            TextView tvAlbumHeaderLittle;
            @BindView(R.id.rlContainer)
            RelativeLayout rlContainer;
            public int TAG_POSITION = 1;

            public HeaderViewHolder(View convertView) {
                super(convertView);
                ButterKnife.bind(this, convertView);
                registerWhileAttached(this, convertView);
                tvAlbumHeaderChoose.setOnClickListener(view -> {
                    MediaInfo header = roadMapVideos.get(getAdapterPosition());
                    // Toggles the shared ItemHeader, so each item of this section sees the new
                    // state through item.itemHeader.
                    header.itemHeader.isSelected = !header.itemHeader.isSelected;
                    String key = "header-" + header.headerId;
                    // When selecting, the section's count is rebuilt from scratch in the loop
                    // below.
                    if (header.itemHeader.isSelected) {
                        chooseMap.remove(key);
                    }
                    for (int i = 0; i < roadMapVideos.size(); i++) {
                        MediaInfo item = roadMapVideos.get(i);
                        if (!item.isHeaderView) {
                            // Selects each not-yet-selected item of this section and counts every
                            // item of the section in chooseMap.
                            if (item.itemHeader.isSelected) {
                                if (item.headerId == header.headerId) {
                                    if(!item.isSelected){
                                        item.isSelected=true;
                                        allChooseItems.add(item);
                                        chooseItems.add(item);
                                    }
                                    if (chooseMap.containsKey(key)) {
                                        chooseMap.put(key, chooseMap.get(key) + 1);
                                    } else {
                                        chooseMap.put(key, 1);
                                    }
                                }
                            }
                            if(item.itemHeader.headerId==header.headerId){
                                // The label compared is the one bound before this click.
                                // un_select_rows means the section was selected, so each of its
                                // items is cleared and its count lowered.
                                if(((TextView) view).getText().toString().equals(getString(R.string.un_select_rows))){
                                    item.isSelected=false;
                                    allChooseItems.remove(item);
                                    chooseItems.remove(item);
                                    if (chooseMap.containsKey(key)) {
                                        if(chooseMap.get(key)==1){
                                          chooseMap.remove(key);
                                        }else{
                                            chooseMap.put(key, chooseMap.get(key) - 1);
                                        }
                                    }
                                }
                            }
                            // This event and the rebind are posted once per non-header entry
                            // visited.
                            BusUtil.postEvent(new OnSdCardItemClickEvent(allChooseItems.size(),allChooseItems.size() == videoItems.size() ? true : false));
                            mRecyclerAdapter.notifyItemRangeChanged(0, roadMapVideos.size());
                        }
                    }
                });
            }

            @Subscribe
            public void onSelectSegmentEvent(SelectSegmentEvent event) {
                // Every attached header holder receives the event. Each decodes its own tag, and
                // only the one whose headerId matches updates its entry at the stored position.
                String[] info = tvAlbumHeaderChoose.getTag().toString().split("-");
                long headerId = Long.parseLong(info[0]);
                int position = Integer.parseInt(info[1]);
                if (event.isSelectedSegment) {
                    if (headerId == event.headerId) {
                        MediaInfo header = roadMapVideos.get(position);
                        header.itemHeader.isSelected = true;
                    }
                } else {
                    if (headerId == event.headerId) {
                        MediaInfo header = roadMapVideos.get(position);
                        header.itemHeader.isSelected = false;
                    }
                }
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Tells the parent to leave edit mode and lets its pager swipe again; called after a batch
     * delete finishes.
     */
    private void resetMode() {
        CameraFragment fragment = (CameraFragment) getParentFragment();
        fragment.sdEnterOrExitEditMode(false);
        fragment.mViewPager.setDisableScroll(false);
    }

    @OnClick(R.id.ivDownloadBtn)
    public void onDownloadBtn() {
    }

    @OnClick(R.id.ivDeleteBtn)
    public void onDeleteBtnClick() {
        deleteChooseItems();
    }

    /**
     * Asks for confirmation with the number chosen. On confirm, the progress dialog's maximum is
     * that count and the chain starts at allChooseItems.get(start), which is 0 between batches.
     */
    public void deleteChooseItems() {
        if (allChooseItems.size() == 0) {
            getHelper().showMessage(R.string.album_choose_no_num);
        } else {
            getHelper().showDialog(String.format(getString(R.string.content_delete_some), allChooseItems.size()),
                    getString(R.string.cancel), getString(R.string.ok), new SimpleDialogClickListener() {
                        @Override
                        public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                        }

                        @Override
                        public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                            showDeleteProgress(allChooseItems.size());
                            if (allChooseItems.size() > 0) {
                                deleteMediaInfos(allChooseItems.get(start));
                            }
                        }
                    });
        }
    }

    /**
     * Builds the dialog from a Bundle of title, message and max. It cannot be dismissed by back or
     * outside taps, only by its cancel button or by the delete callbacks.
     */
    private void showDeleteProgress(int max) {
        Bundle data = new Bundle();
        data.putString("title", getString(R.string.title_delete));
        data.putString("message", getString(R.string.process_delete));
        data.putInt("max", max);
        deleteProgressDialog = (XYProgressDialogFragment) XYProgressDialogFragment.instantiate(getActivity(), XYProgressDialogFragment.class.getName(), data);
        deleteProgressDialog.setButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteProgressDialog.dismissAllowingStateLoss();
            }
        });
        deleteProgressDialog.setCancelable(false);
        deleteProgressDialog.show((BaseActivity) getActivity());
    }

    /**
     * Sends one delete command built for the camera model reported by isC15, runs it on the io
     * scheduler and delivers the result on the main thread. One command is in flight at a time;
     * the next is started from onDeleteSuccess.
     */
    private void deleteMediaInfos(MediaInfo mediaInfo) {
        Subscription s = Observable.just(WifiCommandHelper.getDelOneFileCommand(mediaInfo, CameraStateUtil.getInstance().isC15()))
                .subscribeOn(Schedulers.io())
                .map(command -> CameraLiftHelper.getCmdResult(command))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onDeleteSuccess(result), throwable -> onDeleteFailure(throwable.getMessage()));
        addSubscription(s);
    }

    /**
     * start advances whether or not the camera reported success, and isDeleted records the
     * outcome. After the last result, only chosen items with isDeleted set are removed from both
     * lists. Headers are rebuilt before exitEditMode clears the remaining selection, and start
     * returns to 0 for the next batch.
     */
    public void onDeleteSuccess(CmdResult data) {
        if (data.isSuccess()) {
            allChooseItems.get(start++).isDeleted = true;
        } else {
            allChooseItems.get(start++).isDeleted = false;
        }
        if (deleteProgressDialog != null) {
            // Progress shows how many results have arrived so far.
            deleteProgressDialog.setProgress(start);
        }
        // Starts the next delete. The check below is separate so that, after the last result, the
        // batch is closed in the same call.
        if (start < allChooseItems.size()) {
            deleteMediaInfos(allChooseItems.get(start));
        }
        if (start >= allChooseItems.size()) {
            // Example: three chosen with results success, fail, success. start ends at 3,
            // deletedItems holds two, allDeleted is false, the message is request_failed, and the
            // failed file stays in both lists.
            List<MediaInfo> deletedItems = new ArrayList<>();
            for (MediaInfo chosen : allChooseItems) {
                if (chosen.isDeleted) {
                    deletedItems.add(chosen);
                }
            }
            boolean allDeleted = deletedItems.size() == allChooseItems.size();
            roadMapVideos.removeAll(deletedItems);
            videoItems.removeAll(deletedItems);
            allChooseItems.clear();
            deleteProgressDialog.dismissAllowingStateLoss();
            getHelper().showMessage(allDeleted ? R.string.delete_success : R.string.request_failed);
            // initAllData strips the old header entries and regroups the remaining files, so
            // sections emptied by the delete disappear.
            initAllData();
            resetMode();
            exitEditMode();
            start = 0;
            BusUtil.postEvent(new ExitDeleteModeEvent());
        }
    }

    /**
     * An exception from a command ends the whole batch: remaining items are not tried, start
     * returns to 0, and allChooseItems keeps the chosen items.
     */
    public void onDeleteFailure(String error) {
        if (deleteProgressDialog != null) {
            deleteProgressDialog.dismissAllowingStateLoss();
        }
        start = 0;
        getHelper().showMessage(R.string.request_failed);
        BusUtil.postEvent(new HideDeleteModeEvent());
    }

    @Override
    public boolean canGoBack() {
        return isExpandMode;
    }

    @Override
    public void onBackPressed() {
        CameraFragment cameraFragment = (CameraFragment) getParentFragment();
        if (isEditMode) {
            cameraFragment.clicktvCancleEditBtn();
        } else if (isExpandMode) {
            cameraFragment.clickBackBtn();
        }
    }

    @Subscribe
    public void onDeleteOneEvent(OnDeleteOneEvent onDeleteOneEvent) {
        // Removes one file deleted elsewhere from both lists; its section header is not rebuilt
        // until the next initAllData.
        roadMapVideos.remove(onDeleteOneEvent.mediaInfo);
        videoItems.remove(onDeleteOneEvent.mediaInfo);
        mRecyclerAdapter.notifyDataSetChanged();
    }
}
