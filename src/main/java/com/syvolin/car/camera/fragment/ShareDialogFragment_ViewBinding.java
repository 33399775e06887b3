/*
 * The constructor fills the fragment's mRecyclerView from the source view and keeps the fragment,
 * and unbind clears that field and drops the fragment, so each is meant to run once, in that
 * order.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Binds the share targets' RecyclerView. A missing id fails at bind time.
 */
public class ShareDialogFragment_ViewBinding<T extends ShareDialogFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ShareDialogFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The description string only names the field in the error raised when the id is missing or
    // the view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.shareRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
