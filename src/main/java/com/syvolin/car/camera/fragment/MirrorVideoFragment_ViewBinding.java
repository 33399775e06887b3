/*
 * Binds the views of a MirrorVideoFragment layout to the fragment's fields and sends taps on the
 * delete button to its deleteFile method. unbind clears every bound field and the delete listener.
 * unbind works once only: it nulls target, so a second call throws IllegalStateException.
 */
package com.syvolin.car.camera.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class MirrorVideoFragment_ViewBinding<T extends MirrorVideoFragment> implements Unbinder {
  protected T target;

  private View ivDeleteBtnView;

  public MirrorVideoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclePhotoList, "field 'mRecyclerView'", RecyclerView.class);
    target.rlNoPhoto = Utils.findRequiredViewAsType(source, R.id.rlNoPhoto, "field 'rlNoPhoto'", RelativeLayout.class);
    target.ivNoPhoto = Utils.findRequiredViewAsType(source, R.id.ivNoPhoto, "field 'ivNoPhoto'", ImageView.class);
    target.tvNoPhoto = Utils.findRequiredViewAsType(source, R.id.tvNoPhoto, "field 'tvNoPhoto'", TextView.class);
    target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rlDelete, "field 'rlDelete'", RelativeLayout.class);
    View view;
    // The untyped lookup is used because this one view backs both a field and a click handler, and
    // the message names both uses if the id is missing.
    view = Utils.findRequiredView(source, R.id.ivDeleteBtn, "field 'ivDeleteBtn' and method 'deleteFile'");
    target.ivDeleteBtn = Utils.castView(view, R.id.ivDeleteBtn, "field 'ivDeleteBtn'", ImageView.class);
    // The delete view is kept here so unbind can still reach it to detach the listener after the
    // fragment's field has been cleared.
    ivDeleteBtnView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not call
    // deleteFile twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteFile();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.rlNoPhoto = null;
    target.ivNoPhoto = null;
    target.tvNoPhoto = null;
    target.rlDelete = null;
    target.ivDeleteBtn = null;

    // The anonymous listener captures target, so removing it stops the view from keeping the
    // fragment alive.
    ivDeleteBtnView.setOnClickListener(null);
    ivDeleteBtnView = null;

    this.target = null;
  }
}
