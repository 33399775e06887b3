/*
 * ButterKnife view binding that assigns the sheet's two save rows by id and clears them again on
 * unbind.
 */
package com.syvolin.car.camera.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class ClipVideoSaveBottomSheet_ViewBinding<T extends ClipVideoSaveBottomSheet> implements Unbinder {
  protected T target;

  public ClipVideoSaveBottomSheet_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView fails with the given field description if the id is missing from source.
    target.saveOriginName = Utils.findRequiredView(source, R.id.ll_save_origin_name, "field 'saveOriginName'");
    target.saveNewName = Utils.findRequiredView(source, R.id.ll_save_new_name, "field 'saveNewName'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.saveOriginName = null;
    target.saveNewName = null;

    this.target = null;
  }
}
