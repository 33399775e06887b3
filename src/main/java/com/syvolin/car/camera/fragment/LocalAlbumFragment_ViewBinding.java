/*
 * Connects LocalAlbumFragment's album screen to four fields: the RecyclerView list, the
 * CoordinatorLayout around it, the no-photo container and the SwipeRefreshLayout. No listeners are
 * set, so unbind only nulls these fields and then the target.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Binds the album list, its coordinator, the empty view and the refresh layout. Grid cells bind
 * through LocalAlbumFragment$ItemViewHolder_ViewBinding.
 */
public class LocalAlbumFragment_ViewBinding<T extends LocalAlbumFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LocalAlbumFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so after binding the
    // fragment never sees a null or wrongly typed field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclePhotoList, "field 'mRecyclerView'", RecyclerView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.rlNoPhoto = Utils.findRequiredViewAsType(source, R.id.rlNoPhoto, "field 'rlNoPhoto'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled last, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.coordinatorLayout = null;
    target.rlNoPhoto = null;
    target.mSwipeRefreshLayout = null;

    this.target = null;
  }
}
