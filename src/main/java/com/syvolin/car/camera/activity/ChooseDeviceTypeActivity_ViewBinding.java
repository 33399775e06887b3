/*
 * Finds the RecyclerView with id recycler and stores it in the activity's recyclerView field,
 * checking its type. unbind clears that field and the kept target.
 */
package com.syvolin.car.camera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Binds the device type grid's RecyclerView. The items bind through
 * ChooseDeviceTypeActivity$DevicTypeViewHolder_ViewBinding.
 */
public class ChooseDeviceTypeActivity_ViewBinding<T extends ChooseDeviceTypeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseDeviceTypeActivity_ViewBinding(T target) {
    // Uses the window's decor view, so the layout must already be set, or the lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseDeviceTypeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
