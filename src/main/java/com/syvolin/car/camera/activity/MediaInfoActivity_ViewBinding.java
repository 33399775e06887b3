/*
 * Assigns the five text views of MediaInfoActivity from its layout and clears them again in
 * unbind; each lookup throws if its id is missing or the view is not a TextView.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class MediaInfoActivity_ViewBinding<T extends MediaInfoActivity> implements Unbinder {
  protected T target;

  /**
   * No view gets a listener here, so target is the only thing unbind needs to keep.
   */
  public MediaInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mCreateDate = Utils.findRequiredViewAsType(source, R.id.tvCreateDate, "field 'mCreateDate'", TextView.class);
    target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.tvCreateTime, "field 'mCreateTime'", TextView.class);
    target.mMediaName = Utils.findRequiredViewAsType(source, R.id.tvMediaName, "field 'mMediaName'", TextView.class);
    target.mMediaInfo = Utils.findRequiredViewAsType(source, R.id.tvMediaInfo, "field 'mMediaInfo'", TextView.class);
    target.mFilePath = Utils.findRequiredViewAsType(source, R.id.tvFilePath, "field 'mFilePath'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCreateDate = null;
    target.mCreateTime = null;
    target.mMediaName = null;
    target.mMediaInfo = null;
    target.mFilePath = null;

    this.target = null;
  }
}
