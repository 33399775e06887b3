/*
 * Connects LocalMediaFragment to its photo list, the no-photo panel, the delete bar and the delete
 * button, and routes delete button taps to onDeleteClick. Only the delete button gets a listener,
 * so it is the only view this class keeps for unbind.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Binds the fragment's four views by id. findRequiredView throws if any of these ids is missing
 * from the inflated layout.
 */
public class LocalMediaFragment_ViewBinding<T extends LocalMediaFragment> implements Unbinder {
  protected T target;

  private View view2131689716;

  @UiThread
  public LocalMediaFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclePhotoList, "field 'mRecyclerView'", RecyclerView.class);
    // The view under rlNoPhoto is checked as a ScrollView, so the layout must use exactly that
    // type.
    target.rlNoPhoto = Utils.findRequiredViewAsType(source, R.id.rlNoPhoto, "field 'rlNoPhoto'", ScrollView.class);
    target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rlDelete, "field 'rlDelete'", RelativeLayout.class);
    View view;
    // A single lookup serves both the field and the listener host.
    view = Utils.findRequiredView(source, R.id.ivDeleteBtn, "field 'ivDeleteBtn' and method 'onDeleteClick'");
    target.ivDeleteBtn = Utils.castView(view, R.id.ivDeleteBtn, "field 'ivDeleteBtn'", ImageView.class);
    view2131689716 = view;
    // Debounced, so two taps in quick succession call onDeleteClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.rlNoPhoto = null;
    target.rlDelete = null;
    target.ivDeleteBtn = null;

    // The listener is removed before the reference is dropped, so the button no longer holds a
    // callback into the fragment.
    view2131689716.setOnClickListener(null);
    view2131689716 = null;

    this.target = null;
  }
}
