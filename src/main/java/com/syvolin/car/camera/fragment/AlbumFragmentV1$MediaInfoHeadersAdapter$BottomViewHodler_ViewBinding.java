/*
 * Binds the single grid view of a footer row and clears it on unbind; the field is named
 * mMyGridView but the layout id is gvPhotoList.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.MyGridView;

/**
 * Binds the footer-header row's grid view by id.
 */
public class AlbumFragmentV1$MediaInfoHeadersAdapter$BottomViewHodler_ViewBinding<T extends AlbumFragmentV1.MediaInfoHeadersAdapter.BottomViewHodler> implements Unbinder {
  protected T target;

  @UiThread
  public AlbumFragmentV1$MediaInfoHeadersAdapter$BottomViewHodler_ViewBinding(T target, View source) {
    this.target = target;

    // The field name and the id differ, so renaming either one must keep this mapping. The
    // description string names the field in the error if the id is absent.
    target.mMyGridView = Utils.findRequiredViewAsType(source, R.id.gvPhotoList, "field 'mMyGridView'", MyGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMyGridView = null;

    this.target = null;
  }
}
