/*
 * Binds the car condition fragment's single location text view from the source view and clears it
 * on unbind.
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
 * Binds the location text of the car condition card. A missing id fails at bind time.
 */
public class CarConditionFragment_ViewBinding<T extends CarConditionFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CarConditionFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The view must also be a TextView or a subclass of it; otherwise the cast check throws.
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tvLocation, "field 'tvLocation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvLocation = null;

    // A second unbind then throws at the null check.
    this.target = null;
  }
}
