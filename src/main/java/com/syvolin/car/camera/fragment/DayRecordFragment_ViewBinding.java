/*
 * Fills two fields from the fragment's view and nulls them in unbind. No listeners are attached,
 * so unbind has nothing to detach.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.NoTouchRecyclerView;

/**
 * Binds the day's record list and its total time text. Every id is required.
 */
public class DayRecordFragment_ViewBinding<T extends DayRecordFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DayRecordFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The view with id mRecyclerView must be a NoTouchRecyclerView, not just any RecyclerView, or
    // the type check throws.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", NoTouchRecyclerView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tvTotalTime, "field 'tvTotalTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, since the first leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.tvTotalTime = null;

    this.target = null;
  }
}
