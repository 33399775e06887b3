/*
 * Binds LocalPhotoViewFragment's photo view and pull layout, and routes clicks on the photo to
 * onTivPhoto. The clickable view is kept in a field so unbind can detach its listener.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.TouchImageView;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

public class LocalPhotoViewFragment_ViewBinding<T extends LocalPhotoViewFragment> implements Unbinder {
  protected T target;

  private View view2131297023;

  public LocalPhotoViewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The photo view is both a bound field and a click target, so it is looked up once and then
    // cast to TouchImageView.
    view = Utils.findRequiredView(source, R.id.tivPhoto, "field 'mImageView' and method 'onTivPhoto'");
    target.mImageView = Utils.castView(view, R.id.tivPhoto, "field 'mImageView'", TouchImageView.class);
    view2131297023 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;
    target.pullToCloseLayout = null;

    // Detaching the listener stops taps from reaching a fragment whose fields have just been
    // cleared.
    view2131297023.setOnClickListener(null);
    view2131297023 = null;

    this.target = null;
  }
}
