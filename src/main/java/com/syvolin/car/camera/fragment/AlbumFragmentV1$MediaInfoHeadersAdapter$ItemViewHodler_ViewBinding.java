/*
 * Fills the five view fields of one media grid cell (thumbnail, download flag, mask container,
 * select flag, mask image) from the cell view and clears them in unbind. No listeners are set, and
 * each id must be present beneath the source view or construction throws.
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
 * Binds the media cell's thumbnail, flags, mask container and mask image by id.
 */
public class AlbumFragmentV1$MediaInfoHeadersAdapter$ItemViewHodler_ViewBinding<T extends AlbumFragmentV1.MediaInfoHeadersAdapter.ItemViewHodler> implements Unbinder {
  protected T target;

  @UiThread
  public AlbumFragmentV1$MediaInfoHeadersAdapter$ItemViewHodler_ViewBinding(T target, View source) {
    this.target = target;

    target.ivAlbumItem = Utils.findRequiredViewAsType(source, R.id.ivAlbumItem, "field 'ivAlbumItem'", ImageView.class);
    target.ivDownloadFlag = Utils.findRequiredViewAsType(source, R.id.ivDownloadFlag, "field 'ivDownloadFlag'", ImageView.class);
    // rlAlbumMask must be a RelativeLayout in the layout; any other view type under this id makes
    // the cast check throw.
    target.rlAlbumMask = Utils.findRequiredViewAsType(source, R.id.rlAlbumMask, "field 'rlAlbumMask'", RelativeLayout.class);
    target.ivSelectFlag = Utils.findRequiredViewAsType(source, R.id.ivSelectFlag, "field 'ivSelectFlag'", ImageView.class);
    target.ivAlbumMask = Utils.findRequiredViewAsType(source, R.id.ivAlbumMask, "field 'ivAlbumMask'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because the first left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAlbumItem = null;
    target.ivDownloadFlag = null;
    target.rlAlbumMask = null;
    target.ivSelectFlag = null;
    target.ivAlbumMask = null;

    this.target = null;
  }
}
