/*
 * Shows local photos and videos in a four-column grid, with transcoding-queue entries placed ahead
 * of the media items, and handles multi-select deletion and shared-element transitions into a
 * viewer. A load runs through a storage-permission request to the presenter, which is handed the
 * fragment as its LoadSuccessListener; onSuccess then swaps the static videoItems list and redraws
 * the grid. Bus events trigger reloads, entering or leaving edit mode, select-all, syncing with
 * the viewer's current page and new transcoding entries. A bound TransCodingService reports
 * progress and completion through the listener methods. Deletion maps each selected file on an io
 * thread, and onDeleteSuccess pairs each result with chooseItems by the counter start, in arrival
 * order.
 */
package com.syvolin.car.camera.fragment;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.bumptech.glide.signature.StringSignature;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.LocalAlbumViewActivity;
import com.syvolin.car.camera.activity.YiPlayerForPublishActivity;
import com.syvolin.car.camera.event.AllSelectedEvent;
import com.syvolin.car.camera.event.LoadMediaFileEvent;
import com.syvolin.car.camera.event.LocalAlbumEditEvent;
import com.syvolin.car.camera.event.LocalAlbumPageSelectEvent;
import com.syvolin.car.camera.event.LocalAlbumSelectCountEvent;
import com.syvolin.car.camera.event.MoveToNewVideoPageEvent;
import com.syvolin.car.camera.event.NewTransCodingEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideFFmpegDecoder;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideFFmpegDecoderModule;
import com.syvolin.car.camera.listener.LoadSuccessListener;
import com.syvolin.car.camera.model.BitmapCache;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.model.TransCodingQueue;
import com.syvolin.car.camera.mvp.constract.LocalAlbumContract;
import com.syvolin.car.camera.mvp.presenter.LocalAlbumPresenterImpl;
import com.syvolin.car.camera.service.TransCodingService;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.view.TransCodingProgress;
import com.syvolin.car.camera.widget.MDProgressDialog;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.mvp.MvpFragment;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.utils.SnsRouter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocalAlbumFragment extends MvpFragment<LocalAlbumContract
    .LocalAlbumPresenter> implements LocalAlbumContract.LocalAlbumView, LoadSuccessListener,
    SwipeRefreshLayout.OnRefreshListener,
    TransCodingService.TransCodingListener {
  /**
   * Argument key written by newInstance and read in onCreate, where it defaults to false when
   * absent.
   */
  public static final String IS_FROM_SNS = "IS_FROM_SNS";
  /**
   * Static, so one list of local media items is shared by all instances. In the adapter these
   * items come after transcodeFileList, so videoItems index i sits at position
   * transcodeFileList.size() + i.
   */
  public static ArrayList<FileInfo> videoItems = new ArrayList<>();
  /**
   * Items picked for deletion, in the order they were picked. onDeleteSuccess indexes this list
   * with start, so it must not change while a deletion is running.
   */
  public List<FileInfo> chooseItems = new ArrayList<>();
  /**
   * Filled on the io thread by deletedMediaFile for each successful delete. It is cleared once the
   * last result has been handled.
   */
  public List<FileInfo> deletedItems = new ArrayList<>();
  @BindView(R.id.recyclePhotoList)
  RecyclerView mRecyclerView;
  @BindView(R.id.coordinatorLayout)
  CoordinatorLayout coordinatorLayout;
  @BindView(R.id.rlNoPhoto)
  RelativeLayout rlNoPhoto;
  @BindView(R.id.mSwipeRefreshLayout)
  SwipeRefreshLayout mSwipeRefreshLayout;
  /**
   * Set by onLoadMediaFileEvent when the event names a file. On the next successful load, the
   * first video whose filePath equals pageToFileName causes a MoveToNewVideoPageEvent with its
   * videoItems index, and the flag is then cleared.
   */
  private boolean hasNewVideoFile;
  private String pageToFileName;
  private Snackbar mDeleteSnackbar;
  private boolean mIsFromSns;
  private PhotoRecyclerAdapter mPhotoRecyclerAdapter;
  private RxPermissions rxPermissions;
  private AsyncTask<Integer, Integer, Boolean> getDataTask;
  private MDProgressDialog mdProgressDialog;
  private boolean isDeleteMode = false;
  /**
   * Index into chooseItems of the next deletion result that onDeleteSuccess expects. It goes back
   * to 0 when the batch finishes or fails.
   */
  private int start = 0;
  /**
   * Last rounded progress reported by the service. It is reapplied whenever position 0 is rebound.
   */
  private int currentProgress = 0;
  /**
   * Set when a transcode finishes while the fragment is not resumed, so that onResume reloads the
   * list instead.
   */
  private boolean mShouldReloadMediaFiles;
  private TransCodingService mService;
  /**
   * Snapshot of videoItems taken just before onSuccess replaces its contents.
   */
  private ArrayList<FileInfo> oldList = new ArrayList<>();
  /**
   * Replaced with the queue's list on each successful load. Its size offsets every media position:
   * with 2 queued entries, videoItems[0] is shown at adapter position 2.
   */
  private List<FileInfo> transcodeFileList = new ArrayList<>();

  /**
   * Forces changeShareElements to remap even when the position has not changed, because the data
   * was reloaded while the viewer was open.
   */
  private boolean mForceChangeShareElements;
  /**
   * Adapter position that was tapped to open the viewer.
   */
  private int mStartingPosition;
  /**
   * Adapter position of the item the viewer currently shows. The click handler sets it, and
   * onPageSelectEvent updates it.
   */
  private int mCurrentPosition;

  /**
   * Exit callback for the return transition. It redirects the shared element to the thumbnail of
   * the current item, and once the transition ends it makes that thumbnail visible again, since
   * onPageSelectEvent hid it with alpha 0.
   */
  private final SharedElementCallback mCallback = new SharedElementCallback() {
    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
      L.d("======>onMapSharedElements");
      changeShareElements(names, sharedElements);
    }

    @Override
    public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements,
                                   List<View> sharedElementSnapshots) {
      super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
      RecyclerView.ViewHolder startViewHolder = mRecyclerView
          .findViewHolderForAdapterPosition
              (mCurrentPosition);
      if (startViewHolder != null) {
        startViewHolder.itemView.findViewById(R.id.ivAlbumItem).setAlpha(1.0f);
      }
    }
  };

  /**
   * On connect, it stores the service and registers this fragment as its listener. mService stays
   * null until then, and onDestroy unregisters and unbinds.
   */
  private ServiceConnection mConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      TransCodingService.TransCodingBinder binder =
          (TransCodingService.TransCodingBinder) service;
      mService = binder.getService();
      mService.setTransCodingListener(LocalAlbumFragment.this);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {

    }
  };

  public static LocalAlbumFragment newInstance(boolean value) {

    Bundle args = new Bundle();
    args.putBoolean(IS_FROM_SNS, value);
    LocalAlbumFragment fragment = new LocalAlbumFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    BusUtil.register(this);
    // Expects arguments to be set, as newInstance does.
    mIsFromSns = getArguments().getBoolean(IS_FROM_SNS, false);

    rxPermissions = new RxPermissions(getActivity());
    Intent intent = new Intent(getActivity(), TransCodingService.class);
    // BIND_AUTO_CREATE starts the service if it is not already running. The connection is released
    // in onDestroy.
    getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_local_media, container, false);
    ButterKnife.bind(this, view);
    return view;
  }

  /**
   * When the viewer has moved to a different item, or the data changed, this swaps the mapping to
   * the current position's thumbnail under the name "<fileName>.share.element", the same format
   * set in onBindViewHolder. If that holder is off screen, the original mapping is kept.
   */
  private void changeShareElements(List<String> names, Map<String, View> sharedElements){
    if (mStartingPosition != mCurrentPosition || mForceChangeShareElements) {
      String newTransitionName = String.format("%s.share.element", getItemFileinfo(mCurrentPosition).fileName);
      RecyclerView.ViewHolder viewHolder =	mRecyclerView.findViewHolderForAdapterPosition(mCurrentPosition);
      View newSharedElement = viewHolder == null ? null : viewHolder.itemView.findViewById(R.id.ivAlbumItem);
      if (newSharedElement != null) {
        names.clear();
        names.add(newTransitionName);
        sharedElements.clear();
        sharedElements.put(newTransitionName, newSharedElement);
      }
      // Cleared even when no view was found, so a forced remap applies to one transition only.
      mForceChangeShareElements = false;
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    L.d("onViewCreated======>mvpPresenter.loadMediaFile");
    getActivity().setExitSharedElementCallback(mCallback);
    // The adapter must exist before the load, because loadMediaFile only calls the presenter when
    // mPhotoRecyclerAdapter is set.
    initRecyclerView();
    loadMediaFile();
    mSwipeRefreshLayout.setOnRefreshListener(this);
  }

  /**
   * The snackbar stays until it is dismissed, and its action starts the delete confirmation.
   */
  private void showDeleteSnackbar() {
    mDeleteSnackbar = Snackbar
        .make(coordinatorLayout, getString(R.string.album_snack_del), Snackbar.LENGTH_INDEFINITE)
        .setAction(getString(R.string.delete), v -> deleteChooseItems());
    // This pre-draw listener runs once: it removes itself, then drops the layout behavior so the
    // snackbar can no longer be swiped away. Returning true lets the frame draw.
    mDeleteSnackbar.getView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        mDeleteSnackbar.getView().getViewTreeObserver().removeOnPreDrawListener(this);
        ((CoordinatorLayout.LayoutParams) mDeleteSnackbar.getView().getLayoutParams()).setBehavior(null);
        return true;
      }
    });
    mDeleteSnackbar.show();
  }

  @Override
  public void onSuccess(List<FileInfo> videoItemsAsyn) {
    mSwipeRefreshLayout.setRefreshing(false);
    if (videoItemsAsyn != null) {
      oldList.clear();
      oldList.addAll(videoItems);
      videoItems.clear();
      // The queue list is refreshed together with videoItems, so that the position offset and the
      // item count match the new data before the redraw.
      transcodeFileList = TransCodingQueue.getTransCodingQueueInstance()
          .getTransCodingQueueList();

      videoItems.addAll(videoItemsAsyn);
      if (hasNewVideoFile) {
        // Only the first matching video is used. The search stops at the match.
        for (int i = 0; i < videoItems.size(); i++) {
          FileInfo f = videoItems.get(i);
          if (f.isVideo() && f.filePath.equals(pageToFileName)) {
            BusUtil.postEvent(new MoveToNewVideoPageEvent(i));
            break;
          }
        }
        hasNewVideoFile = false;
      }

      DiffUtil.calculateDiff(new DiffUtil.Callback() {
        @Override public int getOldListSize() {
          return oldList.size();
        }

        @Override public int getNewListSize() {
          return videoItems.size();
        }

        @Override public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
          FileInfo oldInfo = oldList.get(oldItemPosition);
          FileInfo newInfo = videoItems.get(newItemPosition);
          return oldInfo.filePath.equals(newInfo.filePath);
        }

        @Override public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
          FileInfo oldInfo = oldList.get(oldItemPosition);
          FileInfo newInfo = videoItems.get(newItemPosition);
          return oldInfo.filePath.equals(newInfo.filePath);
        }
      });

      mPhotoRecyclerAdapter.notifyDataSetChanged();
      setVisibilityOrGone();
      mSwipeRefreshLayout.setRefreshing(false);
    }
  }

  @Override public void onRefresh() {
    loadMediaFile();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Waits 500 ms before reloading after returning to the foreground.
    if (mShouldReloadMediaFiles) {
      mShouldReloadMediaFiles = false;
      UIUtils.postDelayed(new Runnable() {
        @Override
        public void run() {
          loadMediaFile();
        }
      }, 500);
    }
  }

  @Subscribe
  public void onLoadMediaFileEvent(LoadMediaFileEvent event) {
    // A null or empty name reloads without any page move. pageToFileName is still overwritten.
    if (!TextUtils.isEmpty(event.fileName)) {
      hasNewVideoFile = true;
    }

    pageToFileName = event.fileName;
    loadMediaFile();
  }

  /**
   * Requests storage permissions on every load. If they are granted, the presenter loads, but only
   * once the adapter exists. If they are denied, the spinner stops and a message is shown.
   */
  private void loadMediaFile() {
    // runtime storage permission is required before reading media
    rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .subscribe(granted -> {
          if (granted) {
            if (mPhotoRecyclerAdapter != null) {
              mvpPresenter.loadMediaFile(LocalAlbumFragment.this);
            }
          } else {
            mSwipeRefreshLayout.setRefreshing(false);
            getHelper().showMessage(R.string.permission_deny);
          }
        });
  }

  @Subscribe
  public void onLocalAlbumExitEditEvent(LocalAlbumEditEvent localAlbumEditEvent) {
    // Leaving edit mode turns pull-to-refresh back on, unchecks and clears the selection, and
    // hides the delete snackbar if it is showing.
    if (localAlbumEditEvent.editType == LocalAlbumEditEvent.EXIT_EDIT_EVENT) {
      mSwipeRefreshLayout.setEnabled(true);
      isDeleteMode = false;
      exitDeleteMode();
      if (mDeleteSnackbar.isShown()) {
        mDeleteSnackbar.dismiss();
      }
    } else if (localAlbumEditEvent.editType == LocalAlbumEditEvent.ENTER_EDIT_EVENT) {
      // Pull-to-refresh is disabled while editing, so a reload cannot replace items during
      // selection.
      mSwipeRefreshLayout.setEnabled(false);
      isDeleteMode = true;
    }
  }

  @Subscribe
  public void onPageSelectEvent(LocalAlbumPageSelectEvent event) {
    // A data change forces the next transition to remap its shared element and rebinds every row.
    if (event.isDataChanged) {
      mForceChangeShareElements = true;
      mPhotoRecyclerAdapter.notifyDataSetChanged();
    }
    // Maps the viewer's item to an adapter position by adding the queue size. For example, with 1
    // queued entry, videoItems index 3 becomes position 4.
    int selectPos = videoItems.indexOf(event.fileInfo) + transcodeFileList.size();
    if (mCurrentPosition != selectPos) {
      RecyclerView.ViewHolder startViewHolder = mRecyclerView
          .findViewHolderForAdapterPosition
              (mCurrentPosition);

      // Shows the previously hidden thumbnail again before the hidden one moves to the new
      // position.
      if (startViewHolder!=null) {
        startViewHolder.itemView.findViewById(R.id.ivAlbumItem).setAlpha(1.0f);
      }
    }
    mCurrentPosition = selectPos;
    mRecyclerView.scrollToPosition(mCurrentPosition);
    RecyclerView.ViewHolder startViewHolder = mRecyclerView.findViewHolderForAdapterPosition
            (mCurrentPosition);
    // Hides the current thumbnail so only the transitioning image is seen on return. mCallback
    // restores it when the transition ends.
    if (startViewHolder!=null) {
      startViewHolder.itemView.findViewById(R.id.ivAlbumItem).setAlpha(0.0f);
    }
  }

  private void initRecyclerView() {
    if (getActivity() != null) {
      mPhotoRecyclerAdapter = new PhotoRecyclerAdapter();
      // Four columns, matching the quarter-screen cell width set in ItemViewHolder.
      GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 4);
      mRecyclerView.setAdapter(mPhotoRecyclerAdapter);
      mRecyclerView.setLayoutManager(mGridLayoutManager);
      mPhotoRecyclerAdapter.notifyDataSetChanged();
    }
  }

  @Override public void onDetach() {
    // Stops any running load before the fragment detaches.
    mvpPresenter.cancelLoadMediaFile();
    super.onDetach();
  }

  @Override
  public boolean isActive() {
    return false;
  }

  private void setVisibilityOrGone() {
    // The empty view appears only when both the media list and the transcoding queue are empty.
    if ((videoItems != null && videoItems.size() != 0) || transcodeFileList.size() != 0) {
      rlNoPhoto.setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.VISIBLE);
    } else {
      rlNoPhoto.setVisibility(View.VISIBLE);
      mRecyclerView.setVisibility(View.GONE);
    }
  }

  /**
   * With no selection, this only shows a message. Otherwise it asks for confirmation: cancel
   * re-shows the snackbar, and OK opens a progress dialog at "0 of n" and starts deleting. The
   * dialog cannot be dismissed without pressing a button.
   */
  public void deleteChooseItems() {
    if (chooseItems.size() == 0) {
      getHelper().showMessage(R.string.album_choose_no_num);
    } else {
      String formatTip = getString(R.string.delete_some_local, chooseItems.size());
      MaterialDialog dialog = getHelper().showDialog(formatTip, getString(R.string.cancel), getString(R.string.ok),
              new MaterialDialogClickListener() {
                @Override
                public void onDialogNegativeClick(MaterialDialog dialog) {
                  dialog.dismiss();
                  showDeleteSnackbar();
                }

                @Override
                public void onDialogPositiveClick(MaterialDialog dialog) {
                  // Rechecked at click time, because the selection may have been emptied while the
                  // dialog was open.
                  if (chooseItems.size() > 0) {
                    mdProgressDialog = new MDProgressDialog(getActivity());
                    mdProgressDialog.setContent(getString(R.string.have_deleted, 0, chooseItems.size()));
                    mdProgressDialog.show();
                    deleteMediaInfo();
                  }
                }
              });
      dialog.setCancelable(false);
      dialog.setCanceledOnTouchOutside(false);
    }
  }

  /**
   * Each selected item is deleted in order on the io thread, and the results are delivered on the
   * main thread in that same order, which onDeleteSuccess depends on. An exception ends the
   * stream, and onDeleteFailure handles it.
   */
  private void deleteMediaInfo() {
    Subscription s = Observable.from(chooseItems)
        .map(this::deletedMediaFile)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            result -> onDeleteSuccess(result),
            throwable -> onDeleteFailure(throwable.getMessage()));
    addSubscription(s);
  }

  /**
   * Removes the presenter's media record first. The file is deleted only if that succeeded and the
   * file exists, so the result is true when the record went and the file is gone or was never
   * there. This runs on the io thread.
   */
  private boolean deletedMediaFile(FileInfo fileInfo) {
    boolean result ;
    if (fileInfo.isVideo()) {
      result = mvpPresenter.deleteVideoMediaInfo(fileInfo.filePath);
    } else {
      result = mvpPresenter.deletePicMediaInfo(fileInfo.filePath);
    }
    File file = new File(fileInfo.filePath);
    if (result && file.exists()) {
      result = file.delete();
    }
    if (result) {
      deletedItems.add(fileInfo);
    }
    return result;
  }

  /**
   * Pairs each result with chooseItems[start]. A success removes the item and announces the
   * removal at the position offset by the queue size; a failure unchecks the item. For example,
   * with 3 items chosen, the second result sets start to 2 and the dialog shows "2 of 3", and the
   * third finishes the batch.
   */
  public void onDeleteSuccess(boolean result) {
    FileInfo f = chooseItems.get(start);
    int index = videoItems.indexOf(f);
    if (result) {
      videoItems.remove(index);
      mPhotoRecyclerAdapter.notifyItemRemoved(transcodeFileList.size() + index);
    } else {
      f.checked = false;
      mPhotoRecyclerAdapter.notifyItemChanged(transcodeFileList.size() + index);
    }
    start++;
    if (start < chooseItems.size()) {
      mdProgressDialog.setContent(getString(R.string.have_deleted, start, chooseItems.size()));
    } else {
      // After the last result, the counters and lists are reset, the dialog is dismissed, the
      // empty view is updated, and EXIT_EDIT_EVENT is posted to leave edit mode and hide the
      // snackbar.
      start = 0;
      videoItems.removeAll(deletedItems);
      chooseItems.clear();
      deletedItems.clear();
      start = 0;
      mdProgressDialog.setImage(R.mipmap.ic_save_finished_p);
      mdProgressDialog.changeToSuccessState(R.string.delete_finish);
      mdProgressDialog.dismiss();
      setRefreshData();
      BusUtil.postEvent(new LocalAlbumEditEvent(LocalAlbumEditEvent.EXIT_EDIT_EVENT));
    }
  }

  /**
   * Dismisses the progress dialog and resets the counter. The selection is left as it is.
   */
  public void onDeleteFailure(String error) {
    if (mdProgressDialog != null) {
      mdProgressDialog.dismiss();
    }
    start = 0;
    getHelper().showMessage(R.string.request_failed);
  }

  public void setRefreshData() {
    if (mPhotoRecyclerAdapter != null) {
      setVisibilityOrGone();
    }
  }

  /**
   * Unchecks items and rebinds the grid only when something was selected. The selection list is
   * cleared in every case.
   */
  private void exitDeleteMode() {
    if (chooseItems.size() > 0) {
      for (int i = 0; i < videoItems.size(); i++) {
        if (videoItems.get(i).checked) {
          videoItems.get(i).checked = false;
        }
      }
      mPhotoRecyclerAdapter.notifyDataSetChanged();
    }
    chooseItems.clear();
  }

  @Subscribe
  public void onAllSelectedEvent(AllSelectedEvent event) {
    // Selects every eligible item, then posts the media total together with the selected count.
    int count = allSelected();
    BusUtil.postEvent(new LocalAlbumSelectCountEvent(videoItems.size(), count));
  }

  @Override
  public void notifyTransCodingProgress(float progress) {
    // The holder is looked up on the calling thread, and only the view update runs on the UI
    // thread. This assumes the item being transcoded sits at adapter position 0.
    ItemViewHolder viewHolder = (ItemViewHolder) mRecyclerView
        .findViewHolderForAdapterPosition(0);
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Rounds the progress: 42.6 becomes 43. Storing the value lets a rebind of position 0 show
        // it again.
        currentProgress = Math.round(progress);
        if (viewHolder != null) {
          viewHolder.transCodingProgress.setProgress(Math.round(progress));
        }
      }
    });
  }

  @Override
  public void notifyTransCodingSuccess(String filePath) {
    // Reloads after 500 ms when the fragment is resumed. Otherwise the reload waits for onResume.
    if (isResumed()) {
      UIUtils.getMainThreadHandler().postDelayed(new Runnable() {
        @Override public void run() {
          loadMediaFile();
        }
      }, 500);
    } else {
      mShouldReloadMediaFiles = true;
    }
  }

  private void galleryAddMedia(String fileName) {
    File file = new File(fileName);
    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    Uri contentUri = Uri.fromFile(file);
    mediaScanIntent.setData(contentUri);
    getActivity().sendBroadcast(mediaScanIntent);
  }

  /**
   * New transcoding entries go at the head of videoItems and are announced as inserted at the first
   * position after the transcoding queue.
   */
  @Subscribe
  public void onNewTransCodingEvent(NewTransCodingEvent event) {
    videoItems.add(0, event.fileInfo);
    mPhotoRecyclerAdapter.notifyItemInserted(transcodeFileList.size());
  }

  /**
   * Checks every item that is not H265 and not already checked, and appends it to chooseItems, so
   * an item is never added twice. Returns the size of the whole selection.
   */
  public int allSelected() {
    for (int i = 0; i < videoItems.size(); i++) {
      FileInfo f = videoItems.get(i);
      if (!f.isH265 && !f.checked) {
        f.checked = true;
        chooseItems.add(f);
      }
    }
    mPhotoRecyclerAdapter.notifyDataSetChanged();
    return chooseItems.size();
  }

  /**
   * Picks a loader from the item: H265 entries show their separate thumbnail file, images are
   * decoded as bitmaps, and videos get a frame from the FFmpeg decoder. For videos, the cache
   * encoder and decoder store that frame as a bitmap, and the path signature keeps one cache entry
   * per file.
   */
  private void loadImage(FileInfo info, ItemViewHolder holder) {
    String path = info.filePath;
    if (info.isH265) {
      Glide.with(getActivity()).load("file://" + info.h265ThumbPath)
          .placeholder(R.drawable.video_place_holder)
          .error(R.mipmap.pic_default_p)
          .dontAnimate()
          .into(holder.ivAlbumItem);
    } else if ("image".equals(info.getType())) {
      Glide.with(getActivity()).load("file://" + path).asBitmap()
          .placeholder(R.drawable.imag_place_holder)
          .error(R.mipmap.pic_default_p)
          .dontAnimate()
          .into(holder.ivAlbumItem);
    } else if ("video".equals(info.getType())) {
      Glide.with(getActivity()).using(new GlideFFmpegDecoderModule(), String.class)
          .load("file://" + path)
          .as(Bitmap.class)
          .decoder(new GlideFFmpegDecoder(getContext()))
          .cacheDecoder(new FileToStreamDecoder<>(new StreamBitmapDecoder(getContext())))
          .encoder(new BitmapEncoder())
          .placeholder(R.drawable.video_place_holder)
          .error(R.mipmap.pic_default_p)
          .dontAnimate()
          .signature(new StringSignature("file://" + path))
          .into(holder.ivAlbumItem);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The service listener is cleared before unbinding, so the service no longer calls back into
    // this fragment.
    if (getDataTask != null && !getDataTask.isCancelled()) {
      getDataTask.cancel(true);
      getDataTask = null;
    }
    if (mService != null) {
      mService.setTransCodingListener(null);
    }
    getActivity().unbindService(mConnection);
    BusUtil.unregister(this);
  }

  @Override
  protected LocalAlbumContract.LocalAlbumPresenter createPresenter() {
    return new LocalAlbumPresenterImpl(getActivity(), this);
  }

  /**
   * Maps mediaType 1 to type 0 and mediaType 2 to type 1. Any other value leaves type at its
   * default.
   */
  private LocalMediaInfo getMediaInfo(String path, int mediaType) {
    LocalMediaInfo info = new LocalMediaInfo();
    info.filePath = path;
    if (mediaType == 1) {
      info.type = 0;
    } else if (mediaType == 2) {
      info.type = 1;
    }

    return info;
  }

  /**
   * Binds one cell per position across the transcoding queue followed by videoItems.
   */
  class PhotoRecyclerAdapter extends RecyclerView.Adapter<LocalAlbumFragment.ItemViewHolder> {

    public PhotoRecyclerAdapter() {
    }

    @Override
    public LocalAlbumFragment.ItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
      View view = LayoutInflater.from(getActivity()).inflate(R.layout.album_local_item, parent, false);
      return new LocalAlbumFragment.ItemViewHolder(view);
    }

    /**
     * H265 items show the transcoding progress instead of a duration. Only position 0 restores the
     * saved progress; the others are reset to 0.
     */
    @Override
    public void onBindViewHolder(LocalAlbumFragment.ItemViewHolder holder, final int position) {
      FileInfo info = getItemFileinfo(position);
      if (info.checked) {
        holder.ivSelectFlag.setVisibility(View.VISIBLE);
      } else {
        holder.ivSelectFlag.setVisibility(View.GONE);
      }
      if (info.isH265) {
        holder.transCodingProgress.setVisibility(View.VISIBLE);
        holder.ivVideoFlag.setVisibility(View.GONE);
        holder.transCodingProgress.setProgress(position == 0 ? currentProgress : 0);
      } else {
        if (info.isVideo()) {
          holder.ivVideoFlag.setVisibility(View.VISIBLE);
          holder.ivVideoFlag.setText(DateUtil.formatMillisToHMS(info.duration));
        } else {
          holder.ivVideoFlag.setVisibility(View.GONE);
        }
        holder.transCodingProgress.setVisibility(View.GONE);
      }
      // This name must match the format that changeShareElements builds, or the return transition
      // cannot find the view.
      String transitionName = String.format("%s.share.element", info.fileName);
      ViewCompat.setTransitionName(holder.ivAlbumItem, transitionName);
      loadImage(info, holder);
    }

    @Override
    public int getItemCount() {
      return videoItems.size() + transcodeFileList.size();
    }
  }

  // Positions cover the transcoding queue first, then the local media items.
  private FileInfo getItemFileinfo(int position) {
    FileInfo fileInfo = null;
    if (position < 0) {
      return fileInfo;
    }

    if (position < transcodeFileList.size()) {
      return transcodeFileList.get(position);
    }

    // For example, with 2 queued entries, position 5 reads videoItems[3]. An out-of-range position
    // is caught and returns null.
    try {
      return videoItems.get(position - transcodeFileList.size());
    } catch (Exception e) {
      e.printStackTrace();
    }

    return fileInfo;
  }

  /**
   * Sizes each cell to a quarter of the screen and handles selection and opening the viewer.
   */
  class ItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ivAlbumItem)
    RoundedImageView ivAlbumItem;
    @BindView(R.id.ivVideoFlag)
    TextView ivVideoFlag;
    @BindView(R.id.ivSelectFlag)
    FrameLayout ivSelectFlag;
    @BindView(R.id.rlAlbumLayout)
    FrameLayout rlAlbumLayout;
    @BindView(R.id.transCodingProgress)
    TransCodingProgress transCodingProgress;

    public ItemViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
      ViewGroup.LayoutParams lp = rlAlbumLayout.getLayoutParams();
      // The width is a quarter of the screen, and the height is a quarter of the screen minus
      // dip2px(16). For example, on a 1080 px screen where dip2px(16) is 48, the cell is 270 wide
      // and 258 high.
      lp.width = ScreenUtil.screenWidth / 4;
      lp.height = (ScreenUtil.screenWidth - ScreenUtil.dip2px(16)) / 4;
      rlAlbumLayout.setLayoutParams(lp);
      // Null and H265 items ignore taps. In edit mode, a tap toggles the item: the first selection
      // shows the snackbar, removing the last one dismisses it, and each change posts the count.
      // Outside edit mode, a tap opens the item with a scene transition.
      ivAlbumItem.setOnClickListener(v -> {
        FileInfo fileInfo = getItemFileinfo(getAdapterPosition());
        if (fileInfo == null || fileInfo.isH265) {
          return;
        }
        if (isDeleteMode) {
          fileInfo.checked = !fileInfo.checked;
          if (fileInfo.checked) {
            chooseItems.add(fileInfo);
            if (chooseItems.size() == 1) {
              showDeleteSnackbar();
            }
            BusUtil.postEvent(new LocalAlbumSelectCountEvent(videoItems.size(), chooseItems.size()));
          } else {
            chooseItems.remove(fileInfo);
            if (chooseItems.size() == 0) {
              mDeleteSnackbar.dismiss();
            }
            BusUtil.postEvent(new LocalAlbumSelectCountEvent(videoItems.size(), chooseItems.size()));
          }
          mPhotoRecyclerAdapter.notifyItemChanged(getAdapterPosition());
        } else {
          // Caches the thumbnail bitmap for the viewer's transition. This cast requires the loaded
          // drawable to be a RoundedDrawable.
          BitmapCache.setCacheLocalTransitionBitmap(
              ((RoundedDrawable) ivAlbumItem.getDrawable()).getSourceBitmap());
          mStartingPosition = getAdapterPosition();
          mCurrentPosition = mStartingPosition;
          Intent intent;
          // When opened from SNS, pictures go to the share page with no transition, and videos go
          // to the publish player. Otherwise every item opens the album viewer.
          if (mIsFromSns) {
            if (!fileInfo.isVideo()) {
              intent = new Intent("action.PAGE_SHARE");
              intent.putExtra("local_media_info", getMediaInfo(fileInfo.filePath, 2));
              SnsRouter.with(getContext()).startActivity(intent);
              return;
            }
            intent = new Intent(getActivity(), YiPlayerForPublishActivity.class);
          } else {
            intent = new Intent(getActivity(), LocalAlbumViewActivity.class);
          }
          intent.putExtra("fileInfo", fileInfo);
          ActivityOptionsCompat options =
              ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                  new Pair<View, String>(v, ViewCompat.getTransitionName(v)));
          ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
        }
      });
      // The long click is always consumed, so no ordinary click follows. Outside edit mode, it
      // toggles the item, shows the snackbar on the first selection, and posts ENTER_EDIT_EVENT.
      ivAlbumItem.setOnLongClickListener(v -> {
        FileInfo fileInfo = getItemFileinfo(getAdapterPosition());
        if (fileInfo == null || fileInfo.isH265) {
          return true;
        }
        if (isDeleteMode) {
          return true;
        }
        fileInfo.checked = !fileInfo.checked;
        if (fileInfo.checked) {
          chooseItems.add(fileInfo);
          if (chooseItems.size() == 1) {
            showDeleteSnackbar();
          }
          BusUtil.postEvent(new LocalAlbumSelectCountEvent(videoItems.size(), chooseItems.size()));
        }
        mPhotoRecyclerAdapter.notifyDataSetChanged();
        BusUtil.postEvent(new LocalAlbumEditEvent(LocalAlbumEditEvent.ENTER_EDIT_EVENT));
        return true;
      });
    }
  }
}
