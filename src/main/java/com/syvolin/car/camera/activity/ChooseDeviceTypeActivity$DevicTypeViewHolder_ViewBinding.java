/*
 * Looks up the icon, name and description views of one device-type grid cell by id and stores them
 * in the holder's fields. findRequiredViewAsType fails if a view is missing or has another type.
 * unbind nulls those fields and then the target, so calling it twice throws IllegalStateException.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class ChooseDeviceTypeActivity$DevicTypeViewHolder_ViewBinding<T extends ChooseDeviceTypeActivity.DevicTypeViewHolder> implements Unbinder {
  protected T target;

  public ChooseDeviceTypeActivity$DevicTypeViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.ic_devicetype, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_devicetype_name, "field 'name'", TextView.class);
    target.des = Utils.findRequiredViewAsType(source, R.id.tv_devicetype_des, "field 'des'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.name = null;
    target.des = null;

    this.target = null;
  }
}
