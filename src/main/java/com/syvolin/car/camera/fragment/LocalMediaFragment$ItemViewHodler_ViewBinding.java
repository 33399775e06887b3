/*
 * Fills a LocalMediaFragment.ItemViewHodler with the cell's thumbnail, download flag, mask, select
 * flag and video flag views, and nulls them again in unbind. No click listeners are set here.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Binds the five views of each grid cell. Every id is required in album_local_item, and a missing
 * one throws while the holder is created.
 */
public class LocalMediaFragment$ItemViewHodler_ViewBinding<T extends LocalMediaFragment.ItemViewHodler> implements Unbinder {
  protected T target;

  @UiThread
  public LocalMediaFragment$ItemViewHodler_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType also checks the type, so an ImageView id that is replaced by another
    // widget fails with an exception naming field 'ivAlbumItem'.
    target.ivAlbumItem = Utils.findRequiredViewAsType(source, R.id.ivAlbumItem, "field 'ivAlbumItem'", ImageView.class);
    target.ivDownloadFlag = Utils.findRequiredViewAsType(source, R.id.ivDownloadFlag, "field 'ivDownloadFlag'", ImageView.class);
    target.rlAlbumMask = Utils.findRequiredViewAsType(source, R.id.rlAlbumMask, "field 'rlAlbumMask'", RelativeLayout.class);
    target.ivSelectFlag = Utils.findRequiredViewAsType(source, R.id.ivSelectFlag, "field 'ivSelectFlag'", ImageView.class);
    target.ivVideoFlag = Utils.findRequiredViewAsType(source, R.id.ivVideoFlag, "field 'ivVideoFlag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind is single use: target is cleared last, so a repeat call throws instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAlbumItem = null;
    target.ivDownloadFlag = null;
    target.rlAlbumMask = null;
    target.ivSelectFlag = null;
    target.ivVideoFlag = null;

    this.target = null;
  }
}
