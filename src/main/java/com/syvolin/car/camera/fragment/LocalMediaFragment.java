/*
 * Shows the media files found under Constants.MEDIA_PATH as a four-column grid of thumbnails, and
 * lets the user select them and delete them in batches. Once the storage permissions are granted,
 * getAllData loads the list on a background task and getDataSuccess copies it into the static
 * videoItems list, which the adapter, the click handlers and the delete chain all read. In delete
 * mode each tap flips an item's checked flag and keeps chooseItems in step with it. The delete
 * button asks for confirmation, then deletes the chosen files one at a time on an I/O thread,
 * using start as the shared cursor and deletedItems to collect successes. The fragment must sit
 * inside a CameraFragment, whose pager, edit button and choose-all label it updates, and it talks
 * to the rest of the app over the bus it joins in onCreate and leaves in onDestroy.
 */
package com.syvolin.car.camera.fragment;

import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.BaseActivity;
import com.syvolin.car.camera.activity.LocalAlbumViewActivity;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.base.IDeleteMode;
import com.syvolin.car.camera.event.ClearAllDataEvent;
import com.syvolin.car.camera.event.DeleteOneLocalFileEvent;
import com.syvolin.car.camera.event.OnLocalFragmentSelectEvent;
import com.syvolin.car.camera.event.OnLocalItemClickEvent;
import com.syvolin.car.camera.event.ShowEditImageEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideFFmpegDecoder;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideFFmpegDecoderModule;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.utils.ApplyPermissionsDispatcher;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.car.camera.utils.LogTools;
import com.syvolin.car.camera.utils.MediaInfoUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.car.camera.utils.UmengStatistic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okio.ByteString;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocalMediaFragment extends BaseFragment implements ApplyPermissionsDispatcher.PermissionListener, IDeleteMode {
    private Unbinder unbinder;

    private static final String TAG = "YiShotFragment";
    public static final String ROAD_MAP_VIDEOS = "road_map_videos";
    /**
     * Request code passed to the permission check; onPermissionsDeny only shows its message for
     * this code.
     */
    public static final int REQUEST_WRITE_STORAGE = 0;

    @BindView(R.id.recyclePhotoList)
    RecyclerView mRecyclerView;
    @BindView(R.id.rlNoPhoto)
    ScrollView rlNoPhoto;
    @BindView(R.id.rlDelete)
    RelativeLayout rlDelete;
    @BindView(R.id.ivDeleteBtn)
    ImageView ivDeleteBtn;
    /**
     * Items the user has selected, in the order they were picked; the delete chain walks this list
     * by index through start.
     */
    public List<FileInfo> chooseItems = new ArrayList<>();
    /**
     * Items that were deleted successfully in the running batch; they are removed from videoItems
     * when the batch ends or fails, then this list is cleared.
     */
    public List<FileInfo> deletedItems = new ArrayList<>();
    private static final String[] PERMISSION_READ_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


    private PhotoRecyclerAdapter mPhotoRecyclerAdapter;
    /**
     * Static, so one list is shared by every instance of this fragment and outlives a recreated
     * view; onViewCreated uses its current contents to choose the initial empty or grid state.
     */
    public static ArrayList<FileInfo> videoItems = new ArrayList<>();
    private boolean isDeleteMode = false;
    private XYProgressDialogFragment deleteProgressDialog;
    /**
     * Kept so onDestroy can cancel a load still in flight.
     */
    private AsyncTask<Integer, Integer, Boolean> getDataTask;

    /**
     * Video and image counts for the one-off statistics event; they are only raised while
     * UmengStatistic.isLocalCountedFlag is false and are never reset.
     */
    private int videoCnt = 0;
    private int imageCnt = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the @Subscribe methods receive events for
        // the whole life of the fragment, even while it has no view.
        BusUtil.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_media, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter must exist before the permission check, because onPermissionsAllow only
        // loads data when mPhotoRecyclerAdapter is not null.
        initRrcyclerView();

        // When the dispatcher reports the permissions as granted, onPermissionsAllow starts the
        // load; when they are refused, onPermissionsDeny shows a message.
        ApplyPermissionsDispatcher.methodPermissionCheck(this, PERMISSION_READ_STORAGE, REQUEST_WRITE_STORAGE);

        if (videoItems == null || videoItems.size() == 0) {
            rlNoPhoto.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
            // The 2 is the same value that setVisiableOrGone compares with the parent pager's
            // current item.
            BusUtil.postEvent(new ShowEditImageEvent(2, false));
        } else {
            rlNoPhoto.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            BusUtil.postEvent(new ShowEditImageEvent(2, true));
        }
    }

    @Override
    public void onPermissionsAllow(String[] permission, int requestCode) {
        LogTools.e("czc", "-MEDIA_PATH--------" + Constants.MEDIA_PATH);
        if (mPhotoRecyclerAdapter != null) {
            getAllData();
        }
    }

    @Override
    public void onPermissionsDeny(String[] permission, int requestCode) {
        if (requestCode == REQUEST_WRITE_STORAGE) {
            getHelper().showMessage(R.string.permission_deny);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the system result so the dispatcher can route it to the allow or deny callback.
        ApplyPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    public int getVideoItemsSize() {
        return videoItems != null ? videoItems.size() : 0;
    }

    @OnClick(R.id.ivDeleteBtn)
    public void onDeleteClick() {
        deleteChooseItems();
    }

    @Subscribe
    public void onDeleteOneLocalFileEvent(DeleteOneLocalFileEvent event) {
        // Another screen deleted a file, so the whole list is reloaded from storage rather than
        // patched; the null check skips this while no view exists.
        if (mPhotoRecyclerAdapter != null) {
            getAllData();
        }
    }


    private void sortVideos() {
        // Sorts ascending by time, with null entries pushed to the end. For example, times 5 and 3
        // give 2, which is positive, so the item with time 5 goes after the other.
        Collections.sort(videoItems, new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo lhs, FileInfo rhs) {
                if (null == lhs)
                    return 1;
                if (null == rhs)
                    return -1;

                return (int) (lhs.time - rhs.time);
            }
        });
    }

    private void initRrcyclerView() {
        // Builds the grid only while attached to an activity; the four columns match the
        // quarter-screen cell width set in ItemViewHodler.
        if (getActivity() != null) {
            mPhotoRecyclerAdapter = new PhotoRecyclerAdapter();
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 4);
            mRecyclerView.setAdapter(mPhotoRecyclerAdapter);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            mPhotoRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches between the empty view and the grid based on videoItems, and tells listeners over
     * the bus whether there is anything to edit.
     */
    private void setVisiableOrGone() {
        if (videoItems == null || videoItems.size() == 0) {
            rlNoPhoto.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
            BusUtil.postEvent(new ClearAllDataEvent(2));
            BusUtil.postEvent(new ShowEditImageEvent(2, false));
        } else {
            // Relies on the parent fragment being a CameraFragment; any other parent makes this
            // cast fail.
            CameraFragment cameraFragment = (CameraFragment) getParentFragment();
            if (cameraFragment.mViewPager.getCurrentItem() == 2 && cameraFragment.ivEditBtn != null) {
                cameraFragment.ivEditBtn.setVisibility(View.VISIBLE);
            }
            rlNoPhoto.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            BusUtil.postEvent(new ShowEditImageEvent(2, true));
        }

        // With nothing selected, the delete bar is hidden and the parent leaves edit mode. This
        // runs after every refresh, so it also runs after a batch delete has cleared the
        // selection.
        if (chooseItems.size() == 0) {
            rlDelete.setVisibility(View.GONE);
            ((CameraFragment) getParentFragment()).localEnterOrExitEditMode(false);
        }
    }

    public void deleteChooseItems() {
        // An empty selection only shows a hint and opens no dialog.
        if (chooseItems.size() == 0) {
            getHelper().showMessage(R.string.album_choose_no_num);
        } else {
            // The confirmation text is formatted with the number of selected items.
            getHelper().showDialog(String.format(getString(R.string.content_delete_some_local), chooseItems.size()), getString(R.string.cancel), getString(R.string.ok), new SimpleDialogClickListener() {
                @Override
                public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {

                }

                @Override
                public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                    showDeleteProgress(chooseItems.size());
                    if (chooseItems.size() > 0) {
                        // start is 0 here because every batch that ends or fails resets it, so the
                        // chain always begins at the first chosen item.
                        deleteMediaInfos(chooseItems.get(start));
                    }
                }
            });
        }
    }

    private void showDeleteProgress(int max) {
        // The dialog is configured through its arguments bundle; max is the number of files, so
        // the progress runs from 0 to that count.
        Bundle data = new Bundle();
        data.putString("title", getString(R.string.title_delete));
        data.putString("message", getString(R.string.process_delete));
        data.putInt("max", max);
        deleteProgressDialog = (XYProgressDialogFragment) XYProgressDialogFragment.instantiate(getActivity(),
                XYProgressDialogFragment.class.getName(), data);
        // Cleared for every new batch so that a cancel from an earlier batch does not stop this
        // one.
        deleteCancelled = false;
        deleteProgressDialog.setButton(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCancelled = true;
                deleteProgressDialog.dismissAllowingStateLoss();
            }
        });
        // Back presses cannot close the dialog, so its Cancel button is the only way to stop the
        // chain early.
        deleteProgressDialog.setCancelable(false);
        deleteProgressDialog.show((BaseActivity) getActivity());
    }

    private void deleteMediaInfos(FileInfo fileInfo) {
        // defer postpones deletedMediaFile until subscription, so it runs on the I/O thread picked
        // by subscribeOn and not on the calling main thread. The result comes back on the main
        // thread, where onDeleteSuccess changes views and lists.
        Subscription s = Observable.defer(() -> Observable.just(deletedMediaFile(fileInfo)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onDeleteSuccess(result), throwable -> onDeleteFailure(throwable.getMessage()));
        // Registered through addSubscription on the base class.
        addSubscription(s);
    }

    private boolean deletedMediaFile(FileInfo fileInfo) {
        boolean result;
        // Videos and pictures go through separate MediaInfoUtil calls; the boolean result reports
        // whether the deletion succeeded.
        if (fileInfo.isVideo()) {
            result = MediaInfoUtil.deleteVideoMediaInfo(getActivity(), fileInfo.filePath);
        } else {
            result = MediaInfoUtil.deletePicMediaInfo(getActivity(), fileInfo.filePath);
        }
        return result;
    }

    /**
     * Runs on the main thread after each file. A true result records the item at start in
     * deletedItems and advances start; a false result only advances start.
     */
    public void onDeleteSuccess(boolean result) {
        if (result) {
            deletedItems.add(chooseItems.get(start++));
        } else {
            start++;
        }
        if (deleteProgressDialog != null) {
            // Progress equals the number of files handled so far, whether or not they were
            // deleted.
            deleteProgressDialog.setProgress(start);
        }
        // Chains to the next chosen item while any remain and the batch was not cancelled.
        if (start < chooseItems.size() && !deleteCancelled) {
            deleteMediaInfos(chooseItems.get(start)); //删除下一个
        }
        // Batch done or cancelled: drop the deleted items, clear the selection, reset start,
        // refresh the grid and leave delete mode.
        if (start >= chooseItems.size() || deleteCancelled) {
            // Worked example: 3 chosen, the second fails. After the third, start is 3 and
            // deletedItems holds 2, so the failure message is shown. If the user cancels after one
            // success, start and deletedItems are both 1, so the success message is shown.
            boolean allDeleted = deletedItems.size() == start;
            videoItems.removeAll(deletedItems);
            deletedItems.clear();
            deleteProgressDialog.dismissAllowingStateLoss();
            chooseItems.clear();
            start = 0;
            getHelper().showMessage(allDeleted ? R.string.delete_success : R.string.request_failed);
            setRefershData(videoItems);
            setVisiableOrGone();
            exitDeleteMode(true);
        }
    }

    /**
     * Index into chooseItems of the file being deleted; shared by deleteChooseItems,
     * onDeleteSuccess and onDeleteFailure.
     */
    private int start = 0;

    /**
     * Set by the progress dialog's Cancel button; the chain stops after the file in progress.
     */
    private boolean deleteCancelled = false;

    /**
     * Any error stops the chain. start is reset so the next batch begins at the first chosen item.
     * Items already deleted are dropped from videoItems and chooseItems.
     */
    public void onDeleteFailure(String error) {
        if (deleteProgressDialog != null) {
            deleteProgressDialog.dismissAllowingStateLoss();
        }
        start = 0;
        videoItems.removeAll(deletedItems);
        // Unlike the success path, the selection keeps the files that were not deleted, so they
        // stay chosen.
        chooseItems.removeAll(deletedItems);
        deletedItems.clear();
        setRefershData(videoItems);
        getHelper().showMessage(R.string.request_failed);
    }

    /**
     * Replaces the static list, notifies the adapter and updates the empty-state views. It does
     * nothing before the grid exists.
     */
    public void setRefershData(ArrayList<FileInfo> videoItems) {
        if (mPhotoRecyclerAdapter != null) {
            this.videoItems = videoItems;
            mPhotoRecyclerAdapter.notifyDataSetChanged();
            setVisiableOrGone();
            L.d("local videos:" + this.videoItems.size());
        }
    }

    @Override
    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    @Override
    public void gotoDeleteMode() { //进入删除模式
        isDeleteMode = true;
        ivDeleteBtn.setEnabled(false);
        rlDelete.setVisibility(View.VISIBLE);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void exitDeleteMode(boolean isRealyExit) {
        // Turns paging back on in the parent pager and resets its choose-all label.
        CameraFragment cameraFragment = (CameraFragment) getParentFragment();
        cameraFragment.mViewPager.setDisableScroll(false);
        if (cameraFragment.tvLocalChooseAll != null) {
            cameraFragment.tvLocalChooseAll.setText(R.string.title_choose_all);
        }

        // The checked flags are only walked when something was selected, since chooseItems and the
        // flags are kept in step.
        if (chooseItems.size() > 0) {
            for (int i = 0; i < videoItems.size(); i++) {
                if (videoItems.get(i).checked) {
                    videoItems.get(i).checked = false;
                }
            }
            mPhotoRecyclerAdapter.notifyDataSetChanged();
        }

        chooseItems.clear();
        // With false, the selection is cleared but the fragment stays in delete mode with the
        // delete bar visible.
        if (isRealyExit) {
            isDeleteMode = false;
            rlDelete.setVisibility(View.GONE);
        }
        ivDeleteBtn.setEnabled(false);
    }

    /**
     * Checks every unchecked item and adds it to chooseItems. Items that were already checked are
     * skipped, so none are added twice. Example: 5 items with 2 checked adds 3 and returns 5.
     */
    public int chooseAll() {
        ivDeleteBtn.setEnabled(true);
        for (int i = 0; i < videoItems.size(); i++) {
            if (!videoItems.get(i).checked) {
                videoItems.get(i).checked = true;
                chooseItems.add(videoItems.get(i));
            }
        }
        mPhotoRecyclerAdapter.notifyDataSetChanged();
        return chooseItems.size();
    }

    public void unChooseAll() {
        ivDeleteBtn.setEnabled(false);
        for (int i = 0; i < videoItems.size(); i++) {
            videoItems.get(i).checked = false;

        }
        chooseItems.clear();
        mPhotoRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the main thread.
     */
    List<FileInfo> videoItemsAsyn = new ArrayList<>();

    private void getAllData() {
        getDataTask = new AsyncTask<Integer, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(Integer... params) {
                // Scans Constants.MEDIA_PATH off the main thread.
                videoItemsAsyn = MediaInfoUtil.getAllMediaInfo(getActivity(), Constants.MEDIA_PATH);

                // Counting only happens until the statistics event has been sent once; after that,
                // isLocalCountedFlag is true and later loads skip it.
                if (!UmengStatistic.isLocalCountedFlag) {
                    for (FileInfo f : videoItemsAsyn) {
                        if (f.isVideo()) {
                            videoCnt++;
                        } else {
                            imageCnt++;
                        }
                    }
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if (aBoolean) {
                    // Runs on the main thread, so getDataSuccess can safely touch the adapter and
                    // the views.
                    getDataSuccess(videoItemsAsyn);
                    if (!UmengStatistic.isLocalCountedFlag) {
                        HashMap<String, String> mapData = new HashMap<>();
                        mapData.put("video", videoCnt + "");
                        mapData.put("photo", imageCnt + "");
                        UmengStatistic.onUMengEvent(getActivity(), "LocalAlbumLoaded", mapData);
                        // Set after sending, so the video/photo totals are reported only once per
                        // value of the flag.
                        UmengStatistic.isLocalCountedFlag = true;
                    }
                }
            }
        };
        getDataTask.execute();
    }


    /**
     * Copies the loaded items into the existing static list instead of replacing it, so the list
     * object the adapter reads stays the same. A null result leaves the current list unchanged.
     */
    public void getDataSuccess(List<FileInfo> videoItemsAsyn) {
        if (videoItemsAsyn != null) {
            videoItems.clear();
            videoItems.addAll(videoItemsAsyn);
            mPhotoRecyclerAdapter.notifyDataSetChanged();
            setVisiableOrGone();
        }
    }

    class PhotoRecyclerAdapter extends RecyclerView.Adapter<ItemViewHodler> {

        @Override
        public ItemViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.album_local_item, parent, false);
            ItemViewHodler mItemViewHodler = new ItemViewHodler(view);
            return mItemViewHodler;
        }

        /**
         * Each cell is bound from videoItems by position; the select overlay follows the item's
         * checked flag.
         */
        @Override
        public void onBindViewHolder(ItemViewHodler holder, int position) {
            //现在获取具体的文件，然后进行相应的操作
            FileInfo info = videoItems.get(position);
            if (info.checked) {
                holder.ivSelectFlag.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelectFlag.setVisibility(View.GONE);
            }
            // The video badge only shows for items whose isVideo() is true.
            holder.ivVideoFlag.setVisibility(info.isVideo() ? View.VISIBLE : View.GONE);

            loadImage(info, holder);
        }

        @Override
        public int getItemCount() {
            return videoItems.size();
        }
    }


    private void loadImage(FileInfo info, ItemViewHodler holder) {
        // Long images that have a temporary file are shown from that file instead of filePath.
        String path = info.filePath;
        if ("longimage".equals(info.getType()) && info.tempFilePath != null) {
            path = info.tempFilePath;
        }
        if ("video".equals(info.getType()) && ScreenUtil.isEMUI()) {
            Picasso.with(getActivity())
                    .load("video://"+path)
                    .placeholder(R.drawable.yishot_loading)
                    .fit()
                    .placeholder(R.drawable.yishot_loading)
                    .into(holder.ivAlbumItem);
            return;
        }
        Glide.with(getActivity())
                .using(new GlideFFmpegDecoderModule(), String.class)
                .load("file://" + path)
                .as(Bitmap.class)
                .decoder(new GlideFFmpegDecoder(getContext()))
                .cacheDecoder(new FileToStreamDecoder<Bitmap>(new StreamBitmapDecoder(getContext())))
                .encoder(new BitmapEncoder())
                .placeholder(R.drawable.yishot_loading)
                .error(R.drawable.yishot_loading)
                .dontAnimate()
                .signature(new StringSignature(ByteString.encodeUtf8("file://" + path).sha1().base64()))
                .into(holder.ivAlbumItem);

    }

    public class TimeCallBack implements RequestListener {
        private FileInfo info;
        private ItemViewHodler holder;

        public TimeCallBack(FileInfo info, ItemViewHodler holder) {
            this.info = info;
            this.holder = holder;
        }

        /**
         * Returning false in both callbacks lets Glide carry on with its default handling of the
         * target.
         */
        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            return false;
        }
    }


    /**
     * Adds brightness to the red, green and blue channels and leaves alpha unchanged. For example,
     * with 20 a red value of 100 becomes 120, and results are held to the 0 to 255 range.
     */
    private void changeLight(ImageView imageview, int brightness) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(new float[]{1, 0, 0, 0, brightness,

                0, 1, 0, 0, brightness,

                0, 0, 1, 0, brightness,

                0, 0, 0, 1, 0});
        imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    class ItemViewHodler extends RecyclerView.ViewHolder {
        @BindView(R.id.ivAlbumItem)
        ImageView ivAlbumItem;
        @BindView(R.id.ivDownloadFlag)
        ImageView ivDownloadFlag;
        @BindView(R.id.rlAlbumMask)
        RelativeLayout rlAlbumMask;
        @BindView(R.id.ivSelectFlag)
        ImageView ivSelectFlag;
        @BindView(R.id.ivVideoFlag)
        ImageView ivVideoFlag;


        /**
         * Sizes each cell from the screen width: the width is a quarter of the screen, and the
         * height is a quarter of the screen minus dip2px(16). For example, with a width of 1080
         * and dip2px(16) returning 48, that gives 270 by 258.
         */
        public ItemViewHodler(View view) {
            super(view);
            ButterKnife.bind(this, view);
            ViewGroup.LayoutParams lp = ivAlbumItem.getLayoutParams();
            lp.width = ScreenUtil.screenWidth / 4;
            lp.height = (ScreenUtil.screenWidth - ScreenUtil.dip2px(16)) / 4;
            ivAlbumItem.setLayoutParams(lp);
            // The select overlay gets the same layout params object, so it covers the thumbnail
            // exactly.
            ivSelectFlag.setLayoutParams(lp);
            ivAlbumItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition maps the tapped cell to its current entry in the static
                    // list.
                    final FileInfo fileInfo = videoItems.get(getAdapterPosition());
                    if (isDeleteMode) {
                        // In delete mode a tap toggles the item and adds it to or removes it from
                        // chooseItems to match. The delete button is enabled only while something
                        // is selected.
                        fileInfo.checked = !fileInfo.checked;
                        if (fileInfo.checked) {
                            chooseItems.add(fileInfo);
                        } else {
                            chooseItems.remove(fileInfo);
                        }

                        mPhotoRecyclerAdapter.notifyDataSetChanged();
                        if (chooseItems.size() > 0) {
                            ivDeleteBtn.setEnabled(true);
                        } else {
                            ivDeleteBtn.setEnabled(false);
                        }
                        // Tells listeners the selection count and whether every item is selected.
                        BusUtil.postEvent(new OnLocalItemClickEvent(chooseItems.size(), chooseItems.size() == videoItems.size()));
                    } else {
                        // Outside delete mode, the tapped position is passed on to
                        // LocalAlbumViewActivity.
                        Intent intent = new Intent(getActivity(), LocalAlbumViewActivity.class);
                        int position = getAdapterPosition();
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d("LocalMediaFragment : onDestroyView");
        // Cancels a load still in progress. The view unbinding and the bus unregistering pair with
        // the bind in onCreateView and the register in onCreate.
        if (getDataTask != null && !getDataTask.isCancelled()) {
            getDataTask.cancel(true);
            getDataTask = null;
        }

        if (unbinder != null) unbinder.unbind();
        BusUtil.unregister(this);
    }

    /**
     * 在本地文件选项卡点击后，再次获取本地文件列表
     */
    @Subscribe
    public void onReceiveLocalFragmentSelectEvent(OnLocalFragmentSelectEvent event) {
        // Re-running the permission check reloads the list through onPermissionsAllow when access
        // is granted, so returning to this tab picks up new files.
        ApplyPermissionsDispatcher.methodPermissionCheck(LocalMediaFragment.this, PERMISSION_READ_STORAGE, REQUEST_WRITE_STORAGE);
    }

}
