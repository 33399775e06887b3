/*
 * Shows mirror album files of one data type, given as the "type" argument. Loading and deleting go
 * to the presenter's mirror methods with that type. A RefreshDataEvent on the Otto bus reloads the
 * list, with registration kept from onCreate to onDestroy.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.base.BaseAlbumFragment;
import com.syvolin.car.camera.event.RefreshDataEvent;
import com.syvolin.car.camera.items.AlbumItem;
import com.syvolin.carcamerabase.utils.BusUtil;

import java.util.List;

public class MirrorAlbumFragment extends BaseAlbumFragment {

    private String mDataType;

    /**
     * Create instances through this method: onCreate reads "type" from the arguments, and
     * getArguments returns null when none were set.
     */
    public static MirrorAlbumFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type",type);

        MirrorAlbumFragment fragment = new MirrorAlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusUtil.register(this);
        mDataType = getArguments().getString("type");
    }

    @Override
    public void loadFileInfos() {
        // Every reload path (pull-to-refresh, bus event) ends in this same presenter call with the
        // stored type.
        mvpPresenter.loadMirrorFileInfos(mDataType);
    }

    @Override
    public void doDelete(List<Integer> selectPosWithoutHeader, List<AlbumItem> mAlbumItems) {
        // Positions exclude header rows and are resolved against the given item list by the
        // presenter.
        mvpPresenter.doDeleteMirror(selectPosWithoutHeader,mAlbumItems);
    }

    @Override
    public void onRefresh() {
        loadFileInfos();
    }

    @Subscribe
    public void onRefreshDataEvent(RefreshDataEvent refreshDataEvent) {
        // Same load as onRefresh, triggered from elsewhere in the app through the bus.
        mvpPresenter.loadMirrorFileInfos(mDataType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
    }
}
