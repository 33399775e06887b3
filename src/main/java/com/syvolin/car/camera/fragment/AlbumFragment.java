/*
 * Keeps the camera album list in step with the camera connection and with bus events. The fragment
 * registers with the event bus in onCreate and unregisters in onDestroy, so the @Subscribe
 * handlers run only between those two calls. Format and Wi-Fi disconnect events empty mAlbumItems
 * and redraw the list. Tab events and pull-to-refresh go through loadFileInfos, which hands the
 * load to mvpPresenter only when the camera is connected, a session has started, the camera is in
 * playback mode and it has an SD card. Connection and loading state are shared through the
 * CameraStateUtil singleton.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.BaseAlbumFragment;
import com.syvolin.car.camera.event.AlbumEditModeChangeEvent;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.MainTabChangeEvent;
import com.syvolin.car.camera.event.SDFormatEvent;
import com.syvolin.car.camera.items.AlbumItem;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import java.util.List;

public class AlbumFragment extends BaseAlbumFragment {

    @Override
    public void onResume() {
        super.onResume();
        // The parent is cast without a check, so this fragment must be nested in a CameraFragment;
        // any other parent throws ClassCastException, and no parent gives a NullPointerException
        // on mViewPager.
        CameraFragment cf = (CameraFragment) getParentFragment();
        int curIndex = cf.mViewPager.getCurrentItem();
        // Glide requests are resumed only while the parent pager shows page index 1; on any other
        // page they stay paused from onPause.
        if (curIndex == 1) {
            resumeAlbumGlide();
        }
        fabShrink.setEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing happens on every pause, whatever page is showing, so images stop loading while
        // the fragment is not in the foreground.
        pauseAlbumGlide();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is matched by the unregister in onDestroy; the handlers below depend
        // on it.
        BusUtil.register(this);
    }

    @Subscribe
    public void onSDFormatEvent(SDFormatEvent event) {
        onExitExpandMode();
        // The list is cleared and then the adapter is notified, so the view redraws empty instead
        // of showing rows for files that are gone.
        mAlbumItems.clear();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onWifiDisConnectedEvent(CameraWifiDisconnectedEvent event) {
        if (mRecyclerAdapter.isEditMode()) {
            // Edit mode is announced as ended (false, with zero offsets) before the items are
            // cleared, so listeners do not keep an edit state for an empty list.
            BusUtil.postEvent(new AlbumEditModeChangeEvent(false, 0.0F, 0.0F));
        }
        onExitExpandMode();
        mAlbumItems.clear();
        mRecyclerAdapter.notifyDataSetChanged();
        CameraFragment cf = (CameraFragment) getParentFragment();
        int curIndex = cf.mViewPager.getCurrentItem();
        // Pager scrolling is re-enabled only when page index 1 is current, so the user is not left
        // locked on this page after the disconnect.
        if (curIndex == 1) {
            cf.mViewPager.setDisableScroll(false);
        }
    }

    @Subscribe
    public void onTabSelectedEvent(MainTabChangeEvent event) {
        // Nothing happens until a session has started. Tab 1002 loads only when not editing and
        // the list is empty; otherwise it just dismisses the loading indicator. Tab 1 only sets
        // the loading flag.
        if (CameraStateUtil.getInstance().isSessionStart) {
            if (event.tab == 1002) {
                if (!mRecyclerAdapter.isEditMode()) {
                    if (mAlbumItems.size() == 0) {
                        loadFileInfos();
                    } else {
                        getHelper().dismissLoading();
                    }
                } else {
                    getHelper().dismissLoading();
                }

            } else if (event.tab == 1) {
                CameraStateUtil.getInstance().isInAlBumLoadingState = true;
            }
        }
    }

    @Override
    public void loadFileInfos() {
        // Every branch that does not reach the presenter stops the swipe spinner, so a
        // pull-to-refresh never stays spinning.
        if (CameraStateUtil.getInstance().connectInfo.isConnected() && CameraStateUtil.getInstance().isSessionStart) {
            if (CameraStateUtil.getInstance().isPlaybackMode()) {
                if (CameraStateUtil.getInstance().getCameraInfo().hasSDCard()) {
                    // The loading flag is set before the presenter starts, so other code sees the
                    // album as loading for the whole request.
                    CameraStateUtil.getInstance().isInAlBumLoadingState = true;
                    mvpPresenter.loadFileInfos();
                } else {
                    getHelper().showMessage(R.string.please_insert_sd);
                    CameraStateUtil.getInstance().isInAlBumLoadingState = false;
                    getHelper().dismissLoading();
                    mSwipeRefreshWidget.setRefreshing(false);
                }
            } else {
                // Outside playback mode only the spinner is stopped; no message is shown and the
                // loading flag is left as it was.
                mSwipeRefreshWidget.setRefreshing(false);
            }
        } else {
            getHelper().showMessage(R.string.disconnected_camera);
            getHelper().dismissLoading();
            mSwipeRefreshWidget.setRefreshing(false);
        }
    }

    @Override
    public void doDelete(List<Integer> selectPosWithoutHeader, List<AlbumItem> mAlbumItems) {
        mvpPresenter.doDelete(selectPosWithoutHeader, mAlbumItems);
    }

    @Override
    public void onRefresh() {
        L.d("refresh data ");
        loadFileInfos();
    }

    public void pauseAlbumGlide() {
        // Checking isPaused first skips a redundant pause when requests are already paused.
        if (!Glide.with(getContext()).isPaused()) {
            Glide.with(getContext()).pauseRequests();
        }
    }

    public void resumeAlbumGlide() {
        if (Glide.with(getContext()).isPaused()) {
            Glide.with(getContext()).resumeRequests();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here ends event delivery; no handler should touch the views after this.
        BusUtil.unregister(this);
    }

}
