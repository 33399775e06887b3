/*
 * Binds OnlinePhotoViewFragment's views: it finds the photo view and the pull layout in the
 * inflated tree, assigns them to the fragment's fields and routes debounced clicks on the photo to
 * onTivPhoto. unbind clears those fields and the click listener.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.TouchImageView;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

public class OnlinePhotoViewFragment_ViewBinding<T extends OnlinePhotoViewFragment> implements Unbinder {
  protected T target;

  private View tivPhotoView;

  public OnlinePhotoViewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tivPhoto, "field 'mImageView' and method 'onTivPhoto'");
    target.mImageView = Utils.castView(view, R.id.tivPhoto, "field 'mImageView'", TouchImageView.class);
    tivPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTivPhoto();
      }
    });
    target.pullToCloseLayout = Utils.findRequiredViewAsType(source, R.id.pullToCloseLayout, "field 'pullToCloseLayout'", PullToCloseLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;
    target.pullToCloseLayout = null;

    tivPhotoView.setOnClickListener(null);
    tivPhotoView = null;

    this.target = null;
  }
}
