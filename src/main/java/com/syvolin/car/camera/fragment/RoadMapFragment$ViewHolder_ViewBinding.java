/*
 * Binds RoadMapFragment.ViewHolder's single TextView into tvPhotoAlbumDate and nulls it again in
 * unbind.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Binds the sticky header's date text. R.id.tvDate must exist in the header layout, or binding
 * fails.
 */
public class RoadMapFragment$ViewHolder_ViewBinding<T extends RoadMapFragment.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public RoadMapFragment$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The field name and id differ: tvPhotoAlbumDate is filled from R.id.tvDate.
    target.tvPhotoAlbumDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvPhotoAlbumDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because target is nulled last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPhotoAlbumDate = null;

    this.target = null;
  }
}
