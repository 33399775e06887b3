/*
 * Fills the sheet's two view fields from a source view by id and clears them again on unbind,
 * dropping the target so that a second unbind fails.
 */
package com.syvolin.car.camera.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class EditDeviceBottomSheet_ViewBinding<T extends EditDeviceBottomSheet> implements Unbinder {
  protected T target;

  public EditDeviceBottomSheet_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView fails with this field description when the id is absent from the source
    // view.
    target.containerEditDeviceName = Utils.findRequiredView(source, R.id.ll_edit_device_name, "field 'containerEditDeviceName'");
    target.containerUnbindDevcie = Utils.findRequiredView(source, R.id.ll_unbind_device, "field 'containerUnbindDevcie'");
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws here because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.containerEditDeviceName = null;
    target.containerUnbindDevcie = null;

    this.target = null;
  }
}
