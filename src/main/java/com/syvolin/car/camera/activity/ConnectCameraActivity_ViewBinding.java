/*
 * Looks up the view with id flContent and stores it in the activity's llContent field as a
 * ViewGroup; unbind sets that field back to null.
 */
package com.syvolin.car.camera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Binds the container that the connect steps are shown in. A missing id fails at bind time.
 */
public class ConnectCameraActivity_ViewBinding<T extends ConnectCameraActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ConnectCameraActivity_ViewBinding(T target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectCameraActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The field and id names differ. Only the type is checked, so any ViewGroup subclass with this
    // id is accepted.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.flContent, "field 'llContent'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbind may run once; the null target marks a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llContent = null;

    this.target = null;
  }
}
