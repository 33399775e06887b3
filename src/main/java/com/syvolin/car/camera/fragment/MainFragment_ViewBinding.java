/*
 * Butter Knife binder that fills MainFragment's two @BindView fields from the inflated view and
 * clears them on unbind.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  protected T target;

  public MainFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Butter Knife throws if the id is missing or the view has another type, so the layout must
    // contain both ids.
    target.stubNoDevice = Utils.findRequiredViewAsType(source, R.id.stub_no_device, "field 'stubNoDevice'", ViewStub.class);
    target.framentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'framentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.stubNoDevice = null;
    target.framentContainer = null;

    this.target = null;
  }
}
