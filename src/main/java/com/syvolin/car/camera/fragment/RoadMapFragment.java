/*
 * Shows a grid of media thumbnails from a camera, grouped under sticky date headers, and lets the
 * user open, pick and delete them. The list passed in through the arguments becomes videoItems,
 * which the inner adapter reads directly, so replacing or editing that list and calling
 * notifyDataSetChanged is how the grid updates. Event-bus handlers react to loading, stream and
 * delete events from elsewhere in the app. Deleting works one file at a time: each command runs
 * off the main thread, and its result comes back through the DeleteListener callbacks, which
 * advance the shared index start through chooseItems until the batch ends or fails.
 */
package com.syvolin.car.camera.fragment;

import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.squareup.otto.Subscribe;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.car.camera.activity.CameraPhotoViewActivity;
import com.syvolin.car.camera.activity.VideoDetailActivity;
import com.syvolin.car.camera.base.IDeleteMode;
import com.syvolin.car.camera.event.ClearAllDataEvent;
import com.syvolin.car.camera.event.DeleteOneFileEvent;
import com.syvolin.car.camera.event.ExitDeleteModeEvent;
import com.syvolin.car.camera.event.HideDeleteModeEvent;
import com.syvolin.car.camera.event.LoadFilesFailureEvent;
import com.syvolin.car.camera.event.LoadFilesSuccessEvent;
import com.syvolin.car.camera.event.OnLocalItemClickEvent;
import com.syvolin.car.camera.event.RefreshDataEvent;
import com.syvolin.car.camera.event.StreamStateChangedEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.listener.DeleteListener;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.car.camera.utils.CameraLiftHelper;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.car.camera.utils.WifiCommandHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RoadMapFragment extends BaseFragment implements DeleteListener, SwipeRefreshLayout.OnRefreshListener, IDeleteMode {
    private Unbinder unbinder;

    private static final String TAG = "RoadMapFragment";
    public static final String ROAD_MAP_VIDEOS = "road_map_videos";
    @BindView(R.id.gvPhotoList)
    StickyGridHeadersGridView sGridView;
    @BindView(R.id.rlNoPhoto)
    ScrollView rlNoPhoto;
    @BindView(R.id.mLLDelete)
    LinearLayout mLLDelete;

    @BindView(R.id.mDeleteBtn)
    ImageButton mDeleteBtn;

    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.ivNoPhoto)
    ImageView ivNoPhoto;

    @BindView(R.id.tvNoPhoto)
    TextView tvNoPhoto;

    /**
     * Shared with the adapter, whose count, items and header ids all read this field at call time;
     * reassigning it changes what the next notifyDataSetChanged shows.
     */
    public List<MediaInfo> videoItems = new ArrayList<>();
    private StickyGrigAdapter adapter;
    private XYProgressDialogFragment deleteProgressDialog;//删除进度条
    /**
     * Holds only the latest single-file delete request, so Cancel can drop the result that is
     * still in flight.
     */
    private Subscription deleteSubscription;

    private boolean inLoading = false;
    /**
     * Index into chooseItems of the file being deleted; it must be 0 when a batch starts and is
     * reset to 0 on completion, failure or cancel.
     */
    private int start = 0;

    /**
     * Picked items in tap order; a batch deletes them in this order.
     */
    public List<MediaInfo> chooseItems = new ArrayList<>();
    private boolean isDeleteMode = false;

    /**
     * The list is stored as a Serializable argument, so the list passed in must implement
     * Serializable or the cast throws ClassCastException; an ArrayList works.
     */
    public static RoadMapFragment newInstance(List<MediaInfo> fileList) {
        Bundle args = new Bundle();
        args.putSerializable(ROAD_MAP_VIDEOS, (Serializable) fileList);
        RoadMapFragment fragment = new RoadMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so bus events also arrive while
        // the view is being rebuilt.
        BusUtil.register(this);
        L.d(TAG + ": onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.d(TAG + ": onCreateView");
        View view = inflater.inflate(R.layout.fragment_road_map, container, false);
        unbinder = ButterKnife.bind(this, view);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The grid reads this list, so it must be set before initGrid builds the adapter.
        videoItems = (List<MediaInfo>) getArguments().getSerializable(ROAD_MAP_VIDEOS);

        setVisiableOrGone();
        initGrid();
    }

    @OnClick(R.id.mDeleteBtn)
    public void onDeleteClick() {
        deleteChooseItems();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.d(TAG + ": onDestroyView");
    }

    @Subscribe
    public void onDelOneFileEvent(DeleteOneFileEvent event) {
        // Walks backwards so that removing by index never skips the next element; every entry
        // equal to the event's item is removed, not just the first.
        if (adapter != null) {
            int videoCnt = videoItems.size();
            for (int i = videoCnt - 1; i >= 0; i--) {
                if (videoItems.get(i).equals(event.mediaInfo)) {
                    videoItems.remove(i);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void OnHideDeleteModeEvent(HideDeleteModeEvent event) {
        // Unticks every picked item and drops those already marked deleted, then empties the
        // picks; delete mode itself is left unchanged here.
        if (adapter != null) {
            for (int i = 0; i < chooseItems.size(); i++) {
                MediaInfo data = chooseItems.get(i);
                data.checked = false;
                if (data.isDeleted) {
                    videoItems.remove(data);
                }
            }
            adapter.notifyDataSetChanged();
            chooseItems.clear();
        }
    }

    @Subscribe
    public void OnLoadFilesSuccessEvent(LoadFilesSuccessEvent event) {
        // A finished load, whether it succeeded or failed, stops the pull-to-refresh spinner.
        setRefreshLogo(false);
    }

    @Subscribe
    public void OnLoadFilesFailureEvent(LoadFilesFailureEvent event) {
        setRefreshLogo(false);
    }

    @Subscribe
    public void onStreamStateChangedEvent(StreamStateChangedEvent event) {
        setVisiableOrGone();
    }

    private void sortVideos() {
        Collections.sort(videoItems, new Comparator<MediaInfo>() {
            @Override
            public int compare(MediaInfo lhs, MediaInfo rhs) {
                // Sorts ascending by headerId and puts null entries last; for example, headerIds
                // 20 and 10 end up in the order 10, 20.
                return lhs == null ? 1 : rhs == null ? -1 : (int) (lhs.headerId - rhs.headerId);
            }
        });
    }

    private void initGrid() {
        if (getActivity() != null) {
            // Built only while attached to an activity, because the adapter's inflater needs a
            // context.
            adapter = new StickyGrigAdapter(getActivity());
            sGridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }


    private void setVisiableOrGone() {
        // The empty-state picture depends on the link: "no file" when connected with a started
        // session, otherwise "no wifi".
        if (CameraStateUtil.getInstance().connectInfo.isConnected() && CameraStateUtil.getInstance().isSessionStart) {
            ivNoPhoto.setImageResource(R.drawable.photo_no_file);
            tvNoPhoto.setText(R.string.photo_no_file);
        } else {
            ivNoPhoto.setImageResource(R.drawable.photo_no_wifi);
            tvNoPhoto.setText(R.string.photo_no_wifi);
        }

        if (videoItems.size() == 0 || videoItems == null) {
            rlNoPhoto.setVisibility(View.VISIBLE);
            sGridView.setVisibility(View.GONE);
            // An empty list also posts ClearAllDataEvent(1) so that other listeners can react.
            BusUtil.postEvent(new ClearAllDataEvent(1));

        } else {
            rlNoPhoto.setVisibility(View.GONE);
            sGridView.setVisibility(View.VISIBLE);
        }

        // Any refresh that is still spinning is stopped once the list state has been redrawn.
        if (mSwipeRefreshLayout.isRefreshing()) {
            setRefreshLogo(false);
        }
    }

    /**
     * In delete mode a tap toggles the tick and keeps chooseItems in step. Otherwise it opens the
     * video player for a video and the photo viewer for a photo.
     */
    @OnItemClick(R.id.gvPhotoList)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaInfo info = videoItems.get(position);
        if (isDeleteMode) { //在删除模式
            info.checked = !info.checked;
            if (info.checked) {
                chooseItems.add(info);
            } else {
                chooseItems.remove(info);
            }
            adapter.notifyDataSetChanged();
            // The delete button stays enabled only while at least one item is picked.
            if (chooseItems.size() > 0) {
                mDeleteBtn.setEnabled(true);
            } else {
                mDeleteBtn.setEnabled(false);
            }
            // Tells listeners how many items are picked now.
            BusUtil.postEvent(new OnLocalItemClickEvent(chooseItems.size(), true));
        } else {
            Intent intent;
            if (!info.isPhoto()) {//video
                intent = new Intent(getActivity(), VideoDetailActivity.class);
            } else {
                intent = new Intent(getActivity(), CameraPhotoViewActivity.class);
            }
            // The viewer activity receives the item under the key "mediaInfo".
            intent.putExtra("mediaInfo", info);
            startActivity(intent);
        }
    }


    public void deleteChooseItems() {
        // With nothing picked, only a message is shown and no dialog opens.
        if (chooseItems.size() == 0) {
            getHelper().showMessage(R.string.album_choose_no_num);
            return;
        }
        //删除对话框
        getHelper().showDialog(String.format(getString(R.string.content_delete_some), chooseItems.size()),
                getString(R.string.cancel),
                getString(R.string.ok),
                new SimpleDialogClickListener() {
                    @Override
                    public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                        // The confirm button starts the batch: the progress maximum is the picked
                        // count, and the first command goes out for chooseItems.get(start), which
                        // is 0 after any earlier batch.
                        showDeleteProgress(chooseItems.size());
                        deleteMediaInfos(chooseItems.get(start), RoadMapFragment.this);
                    }

                    @Override
                    public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {

                    }
                });
    }

    /**
     * Builds the progress dialog from a bundle holding its title, message and maximum; its Cancel
     * button is the only way out while a batch runs.
     */
    private void showDeleteProgress(int max) {
        //DeleteProgressDialog
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.title_delete));
        bundle.putString("message", getString(R.string.process_delete));
        bundle.putInt("max", max);
        deleteProgressDialog = (XYProgressDialogFragment)
                XYProgressDialogFragment.instantiate(getActivity(),
                        XYProgressDialogFragment.class.getName(), bundle);
        deleteProgressDialog.setButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops the result of the command in flight and ends the batch; files
                // already deleted leave the grid.
                if (deleteSubscription != null) {
                    deleteSubscription.unsubscribe();
                }
                start = 0;
                deleteProgressDialog.dismissAllowingStateLoss();
                BusUtil.postEvent(new HideDeleteModeEvent());
            }
        });
        // Not cancelable, so back or an outside tap cannot hide it while commands are still
        // running.
        deleteProgressDialog.setCancelable(false);
        deleteProgressDialog.show(((BaseActivity) getActivity()));
    }

    private void deleteMediaInfos(MediaInfo info, DeleteListener listener) {
        // Observable.just builds the delete command on the calling thread; only the map step that
        // sends it and gets the CmdResult runs on the io scheduler, and the callbacks run on the
        // main thread.
        Subscription subscribe = Observable.just(WifiCommandHelper.getDelOneFileCommand(info, CameraStateUtil.getInstance().isC15()))
                .subscribeOn(Schedulers.io())
                .map(wifiCommand -> CameraLiftHelper.getCmdResult(wifiCommand))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    listener.onDeleteSuccess(result);
                }, throwable -> {
                    listener.onDeleteFailure(throwable.getMessage());
                });
        // Kept both in the base class's subscription set and in deleteSubscription, so that Cancel
        // can unsubscribe this one request.
        addSubscription(subscribe);
        deleteSubscription = subscribe;
    }

    @Override
    public void onDeleteSuccess(CmdResult data) {
        // Called for every reply that arrives, including a negative one; a false isSuccess only
        // marks that item as not deleted and the batch goes on. Only a thrown error ends the batch
        // early through onDeleteFailure.
        if (data.isSuccess()) {
            chooseItems.get(start++).isDeleted = true;
        } else {
            chooseItems.get(start++).isDeleted = false;
        }
        if (deleteProgressDialog != null) {
            deleteProgressDialog.setProgress(start);
        }
        // The next command is sent only after this reply, so at most one delete is in flight.
        // Example with three picks where the second reply fails: start goes 0 to 1, then 2, then
        // 3; items 0 and 2 are removed, item 1 stays, and the failure message is shown.
        if (start < chooseItems.size()) {
            deleteMediaInfos(chooseItems.get(start), this);
        }
        // Reached once the last reply has advanced start to the picked count.
        if (start >= chooseItems.size()) {
            // Removes only the chosen items marked deleted; the rest stay and are unticked.
            boolean allDeleted = true;
            for (MediaInfo item : chooseItems) {
                item.checked = false;
                if (item.isDeleted) {
                    videoItems.remove(item);
                } else {
                    allDeleted = false;
                }
            }
            deleteProgressDialog.dismissAllowingStateLoss();
            getHelper().showMessage(allDeleted ? R.string.delete_success : R.string.request_failed);
            //refresh data
            setRefershData(videoItems);
            setVisiableOrGone();
            chooseItems.clear();
            start = 0;
            // After the grid is refreshed and the counters are reset, listeners are told to leave
            // delete mode.
            BusUtil.postEvent(new ExitDeleteModeEvent());
        }
    }

    @Override
    public void onDeleteFailure(String error) {
        // A thrown error stops the batch: the dialog closes, the index resets, and
        // HideDeleteModeEvent removes any items already marked deleted.
        if (deleteProgressDialog != null) {
            deleteProgressDialog.dismissAllowingStateLoss();
        }
        start = 0;
        getHelper().showMessage(R.string.request_failed);
        BusUtil.postEvent(new HideDeleteModeEvent());
    }

    @OnItemLongClick(R.id.gvPhotoList)
    boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unhandled.
        return false;
    }

    public void setRefershData(List<MediaInfo> refershData) {
        if (adapter != null) {
            // The passed list replaces videoItems itself, so the adapter then reads that list.
            videoItems = refershData;
            adapter.notifyDataSetChanged();
            setVisiableOrGone();
            L.d("roadmap videos:" + videoItems.size());
        }
    }

    @Override
    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    @Override
    public void gotoDeleteMode() {
        // Pull-to-refresh is turned off while picking, and the delete button waits for the first
        // pick.
        isDeleteMode = true;
        mSwipeRefreshLayout.setEnabled(false);
        mDeleteBtn.setEnabled(false);
        mLLDelete.setVisibility(View.VISIBLE);
        // Replaces any earlier scroll listener on the grid with one whose callbacks do nothing.
        sGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void exitDeleteMode(boolean isRealyExit) {
        //将所有已经勾选的状态恢复

        if (chooseItems.size() > 0) {
            // Unticks items only when something was picked, so the grid is not redrawn for
            // nothing.
            for (int i = 0; i < videoItems.size(); i++) {
                MediaInfo mediaInfo = videoItems.get(i);
                if (mediaInfo.checked) {
                    mediaInfo.checked = false;
                }
            }
            adapter.notifyDataSetChanged();
        }

        chooseItems.clear();
        // With false, the picks are cleared but the fragment stays in delete mode; with true,
        // refresh comes back and the delete bar is hidden.
        if (isRealyExit) {
            isDeleteMode = false;
            mSwipeRefreshLayout.setEnabled(true);
            mLLDelete.setVisibility(View.GONE);
        }
        mDeleteBtn.setEnabled(false);
    }


    public void chooseAll() {
        mDeleteBtn.setEnabled(true);
        for (int i = 0; i < videoItems.size(); i++) {
            MediaInfo mediaInfo = videoItems.get(i);
            // Items that are already ticked are skipped, so no item is added to chooseItems twice.
            if (!mediaInfo.checked) {
                mediaInfo.checked = true;
                chooseItems.add(videoItems.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onRefresh() {
        // The reload itself is handled elsewhere; the spinner stops when a load success or failure
        // event arrives.
        BusUtil.postEvent(new RefreshDataEvent(true));
    }


    public void setRefreshLogo(boolean isShow) {
        // Update the refresh indicator through the view's message queue
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(isShow);
            }
        });
    }


    /**
     * 改变图像亮度
     *
     * @brightness 大于0 相当于提亮， 小于0   相当于变暗
     */
    private void changeLight(ImageView imageview, int brightness) {
        ColorMatrix cMatrix = new ColorMatrix();
        // Adds brightness to the red, green and blue offsets and leaves alpha alone; 0 gives the
        // identity matrix, which clears any earlier darkening on a reused view.
        cMatrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0});
        // 对图片处理
        imageview.setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bindings are released and the bus is unregistered here, matching the register call
        // in onCreate.
        if (unbinder != null) unbinder.unbind();
        BusUtil.unregister(this);
    }

    /**
     * Feeds the sticky-header grid straight from videoItems; getHeaderId ties each item to a date
     * header, and getHeaderView draws that date.
     */
    class StickyGrigAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
        private LayoutInflater inflater;

        public StickyGrigAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return videoItems.size();
        }

        @Override
        public Object getItem(int position) {
            return videoItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, so it is not stable across changes to the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MediaInfo info = videoItems.get(position);
            ItemViewHodler holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.roadmap_item, parent, false);
                holder = new ItemViewHodler(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHodler) convertView.getTag();
            }

            // Views are recycled, so both the tick overlay and the brightness are set again on
            // every bind: -40 darkens a picked thumbnail and 0 restores the normal look.
            if (info.checked) {
                changeLight(holder.ivPhoto, -40);
                holder.rllChecked.setVisibility(View.VISIBLE);
            } else {
                changeLight(holder.ivPhoto, 0);
                holder.rllChecked.setVisibility(View.GONE);
            }

            // The time strip and video length stay hidden until TimeCallBack sees the thumbnail
            // load, so no overlay is drawn on top of the placeholder.
            holder.rlTimeLine.setVisibility(View.GONE);
            holder.rlVideoTimeLength.setVisibility(View.GONE);
            holder.tvVideoTime.setText(DateUtil.formatDateToString(info.startTime, "HH:mm"));

            Glide.with(getActivity())
                    .load(new GlideCameraUrl(info.thumbnailPath))
                    .placeholder(R.drawable.roadmap_loading)
                    .listener(new TimeCallBack(info,holder))
                    .into(holder.ivPhoto);
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // headerId also serves as the date shown in the header, since getHeaderView formats it
            // as a time value.
            return videoItems.get(position).headerId;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.local_media_sticky_grid_header, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MediaInfo headerItem = videoItems.get(position);

            String formatDateToString;
            // When the device's country matches China, the header uses a Chinese year-month-day
            // pattern; any other locale gets an English-style pattern with month names in the
            // device locale.
            if (Locale.getDefault().getCountry().equals(Locale.CHINA.getCountry())) {
                formatDateToString = DateUtil.formatDateToString(headerItem.headerId, "E yyyy年MM月dd日");
                formatDateToString = formatDateToString.replace("周", "星期");
            } else {
                formatDateToString = DateUtil.formatDateToString(headerItem.headerId, "E, MMM dd ,yyyy", Locale.getDefault());
            }

            holder.tvPhotoAlbumDate.setText(formatDateToString);
            return convertView;
        }
    }


    class ItemViewHodler {
        @BindView(R.id.ivPhotoThumbnail)
        ImageView ivPhoto;

        @BindView(R.id.ivVideoLogo)
        ImageView ivVideoLogo;

        @BindView(R.id.tvVideoTime)
        TextView tvVideoTime;

        @BindView(R.id.rllchecked)
        View rllChecked;

        @BindView(R.id.rlTimeLine)
        RelativeLayout rlTimeLine;

        @BindView(R.id.rlVideoTimeLength)
        RelativeLayout rlVideoTimeLength;

        @BindView(R.id.tvVideoLength)
        TextView tvVideoLength;

        public ItemViewHodler(View view) {
            ButterKnife.bind(this, view);
        }
    }


    class ViewHolder {
        @BindView(R.id.tvDate)
        TextView tvPhotoAlbumDate;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Shows the time strip, and for a video with a positive duration its length, once Glide has
     * loaded the thumbnail into that holder.
     */
    public class TimeCallBack implements RequestListener {

        private ItemViewHodler holder;
        private MediaInfo info;

        public TimeCallBack(MediaInfo info, ItemViewHodler holder) {
            this.holder = holder;
            this.info = info;
        }

        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            // Returning false lets Glide handle a failed load as usual.
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            holder.rlTimeLine.setVisibility(View.VISIBLE);
            if (!info.isPhoto()&&info.duration>0) {
                holder.rlVideoTimeLength.setVisibility(View.VISIBLE);
                // The cast drops any fraction of the duration. A length of an hour or more prints
                // as h:mm:ss, so 3725 becomes 1:02:05; anything shorter prints as m:ss, so 125
                // becomes 2:05.
                long secs = (long) info.duration;
                holder.tvVideoLength.setText(secs >= 3600
                        ? String.format(Locale.US, "%d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60)
                        : String.format(Locale.US, "%d:%02d", secs / 60, secs % 60));
            }
            // Returning false lets Glide still put the image into the view.
            return false;
        }
    }
}
