/*
 * Shows a list of MediaInfo items in a grid, or an empty panel whose picture and text depend on
 * whether the camera session has started. Outside delete mode a tap opens the photo viewer or the
 * video player; in delete mode it toggles the item in chooseItems and posts the count on the bus.
 * Deleting sends one presenter request per ticked item and waits for each reply before the next.
 * Afterwards it drops the deleted items from the list, redraws, and posts ExitDeleteModeEvent. The
 * presenter is made in onCreate, and its subscriptions are released in onDestroy.
 */
package com.syvolin.car.camera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.CameraPhotoViewActivity;
import com.syvolin.car.camera.activity.LocalYiVideoPlayActivity;
import com.syvolin.car.camera.adapter.YiShotVideoAdapter;
import com.syvolin.car.camera.base.IDeleteMode;
import com.syvolin.car.camera.event.ExitDeleteModeEvent;
import com.syvolin.car.camera.event.OnLocalItemClickEvent;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.mvp.constract.FraYiShotConstract;
import com.syvolin.car.camera.mvp.presenter.FraYiShotPresenter;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.BusUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Album tab of the camera's Yi shot clips, shown as a two-column grid. The host hands the list in
 * through setRefershData. In delete mode taps tick items, and the delete button removes the ticked
 * files from the camera one after another.
 */
public class YiShotFragment extends BaseFragment implements FraYiShotConstract.View, IDeleteMode {

    /**
     * Found in onCreateView and null before it; showData, gotoDeleteMode and exitDeleteMode use
     * these views without a check, so they need the view to exist.
     */
    private GridView gridView;
    private View rlNoPhoto;
    private ImageView ivNoPhoto;
    private TextView tvNoPhoto;
    private View mLLDelete;
    private View mDeleteBtn;

    /**
     * Holds the very list the host passed in, so the removals in finishDelete also change the
     * caller's list.
     */
    private List<MediaInfo> videoItems = new ArrayList<>();
    /**
     * Ticked items in tick order; the delete walks this list by deleteIndex.
     */
    private final List<MediaInfo> chooseItems = new ArrayList<>();
    /**
     * Items the camera reported deleted during the current run; emptied when a run starts and in
     * finishDelete.
     */
    private final List<MediaInfo> deletedItems = new ArrayList<>();
    /**
     * Position in chooseItems of the file whose reply is awaited.
     */
    private int deleteIndex;
    private boolean isDeleteMode;
    private FraYiShotConstract.Presenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new FraYiShotPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yi_shot, container, false);
        gridView = (GridView) view.findViewById(R.id.gridView);
        rlNoPhoto = view.findViewById(R.id.rlNoPhoto);
        ivNoPhoto = (ImageView) view.findViewById(R.id.ivNoPhoto);
        tvNoPhoto = (TextView) view.findViewById(R.id.tvNoPhoto);
        mLLDelete = view.findViewById(R.id.mLLDelete);
        mDeleteBtn = view.findViewById(R.id.mDeleteBtn);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onGridItemClick(position);
            }
        });
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChooseItems();
            }
        });
        // Draws whatever list setRefershData stored before the view existed, or the initial empty
        // list.
        showData();
        return view;
    }

    /**
     * Takes the caller's list as it is (no copy). Before the view exists it is only kept.
     */
    public void setRefershData(List<MediaInfo> refershData) {
        // A null list becomes empty, so isEmpty and get never see null.
        videoItems = refershData != null ? refershData : new ArrayList<MediaInfo>();
        // Before onCreateView the grid is null, so the list is only stored, and onCreateView draws
        // it later.
        if (gridView != null) {
            showData();
        }
    }

    private void showData() {
        // A new adapter is built each time, so the grid always reflects the current videoItems.
        gridView.setAdapter(new YiShotVideoAdapter(getActivity(), videoItems));
        // The empty panel says there are no files when the camera session has started, and that
        // there is no Wi-Fi otherwise.
        if (CameraStateUtil.getInstance().isSessionStart) {
            ivNoPhoto.setImageResource(R.drawable.photo_no_file);
            tvNoPhoto.setText(R.string.photo_no_file);
        } else {
            ivNoPhoto.setImageResource(R.drawable.photo_no_wifi);
            tvNoPhoto.setText(R.string.photo_no_wifi);
        }
        boolean empty = videoItems.isEmpty();
        rlNoPhoto.setVisibility(empty ? View.VISIBLE : View.GONE);
        gridView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private void onGridItemClick(int position) {
        // The position indexes videoItems directly, which matches the adapter built from the same
        // list.
        MediaInfo info = videoItems.get(position);
        if (isDeleteMode) {
            // contains and remove go by MediaInfo.equals, so a second tap on the same item unticks
            // it.
            if (chooseItems.contains(info)) {
                chooseItems.remove(info);
            } else {
                chooseItems.add(info);
            }
            mDeleteBtn.setEnabled(!chooseItems.isEmpty());
            // The event carries the tick count and whether every item is ticked; for example, 3
            // ticked out of 3 gives (3, true), and 2 out of 3 gives (2, false).
            BusUtil.postEvent(new OnLocalItemClickEvent(chooseItems.size(), chooseItems.size() == videoItems.size()));
        } else if (info.isPhoto()) {
            Intent intent = new Intent(getActivity(), CameraPhotoViewActivity.class);
            intent.putExtra("mediaInfo", info);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), LocalYiVideoPlayActivity.class);
            intent.putExtra(LocalYiVideoPlayActivity.FILE_PATH, info.filePath);
            intent.putExtra(LocalYiVideoPlayActivity.IMAGE_URL, info.thumbnailPath);
            startActivity(intent);
        }
    }

    private void deleteChooseItems() {
        // With nothing ticked only a message is shown and no dialog opens.
        if (chooseItems.isEmpty()) {
            getHelper().showMessage(R.string.album_choose_no_num);
            return;
        }
        getHelper().showDialog(String.format(getString(R.string.content_delete_some), chooseItems.size()),
                getString(R.string.cancel), getString(R.string.ok), new SimpleDialogClickListener() {
                    // Cancel does nothing, so the ticks and delete mode stay as they were.
                    @Override
                    public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                    }

                    @Override
                    public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                        // A run starts at the first ticked item with an empty result list; each
                        // next request is sent only from deleteFileSucess, so requests never
                        // overlap.
                        deleteIndex = 0;
                        deletedItems.clear();
                        getHelper().showLoading(getActivity());
                        mPresenter.doDelete(chooseItems.get(deleteIndex));
                    }
                });
    }

    /**
     * One reply per file. A refused delete keeps the file and moves on; only a failed request ends
     * the run early.
     */
    @Override
    public void deleteFileSucess(CmdResult result) {
        // The index is read and then advanced, so each reply is matched to the file that was just
        // sent.
        MediaInfo info = chooseItems.get(deleteIndex++);
        if (result != null && result.isSuccess()) {
            deletedItems.add(info);
        }
        // For example, with three ticked files the requests go for index 0, 1 and 2; after the
        // third reply deleteIndex is 3 and the run ends.
        if (deleteIndex < chooseItems.size()) {
            mPresenter.doDelete(chooseItems.get(deleteIndex));
        } else {
            // If any file was refused, the final message becomes request_failed, while the files
            // that were deleted still leave the list.
            boolean allDeleted = deletedItems.size() == chooseItems.size();
            finishDelete();
            getHelper().showMessage(allDeleted ? R.string.delete_success : R.string.request_failed);
        }
    }

    @Override
    public void deleteFileFail(String msg) {
        // A failed request stops the run; files deleted before it still leave the list in
        // finishDelete.
        finishDelete();
        getHelper().showMessage(R.string.request_failed);
    }

    private void finishDelete() {
        getHelper().dismissLoading();
        // removeAll also goes by equals, and it must run before deletedItems is cleared.
        videoItems.removeAll(deletedItems);
        deletedItems.clear();
        chooseItems.clear();
        deleteIndex = 0;
        showData();
        // Within this class, isDeleteMode changes only in gotoDeleteMode and exitDeleteMode, so
        // this event does not reset the flag by itself.
        BusUtil.postEvent(new ExitDeleteModeEvent());
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is added and its view exists, that is, between onCreateView
        // and onDestroyView.
        return isAdded() && getView() != null;
    }

    @Override
    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    @Override
    public void gotoDeleteMode() {
        isDeleteMode = true;
        // Nothing is ticked when delete mode starts, so the button starts disabled.
        mDeleteBtn.setEnabled(false);
        mLLDelete.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the ticks; with needGoBack false the fragment stays in delete mode.
     */
    @Override
    public void exitDeleteMode(boolean needGoBack) {
        chooseItems.clear();
        mDeleteBtn.setEnabled(false);
        if (needGoBack) {
            isDeleteMode = false;
            mLLDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Adds each item not yet ticked, so a repeated call adds no duplicates; unlike a tap, it posts
     * no bus event.
     */
    public void chooseAll() {
        for (MediaInfo info : videoItems) {
            if (!chooseItems.contains(info)) {
                chooseItems.add(info);
            }
        }
        mDeleteBtn.setEnabled(!chooseItems.isEmpty());
    }

    @Override
    public void onDestroy() {
        CompositeSubscriptionHelper.getInstance().unsubscribe(mPresenter);
        super.onDestroy();
    }
}
