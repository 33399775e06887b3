/*
 * Binds the item views of one RoadMapFragment.ItemViewHodler by id and clears them again. The
 * constructor looks up each view in source and stores it in a field of target; unbind nulls those
 * same fields and then drops target.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class RoadMapFragment$ItemViewHodler_ViewBinding<T extends RoadMapFragment.ItemViewHodler> implements Unbinder {
  protected T target;

  @UiThread
  public RoadMapFragment$ItemViewHodler_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source lacks the id or the view has another type; the
    // quoted text names the field in that error.
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.ivPhotoThumbnail, "field 'ivPhoto'", ImageView.class);
    target.ivVideoLogo = Utils.findRequiredViewAsType(source, R.id.ivVideoLogo, "field 'ivVideoLogo'", ImageView.class);
    target.tvVideoTime = Utils.findRequiredViewAsType(source, R.id.tvVideoTime, "field 'tvVideoTime'", TextView.class);
    // rllChecked is a plain View, so no type is checked for it.
    target.rllChecked = Utils.findRequiredView(source, R.id.rllchecked, "field 'rllChecked'");
    target.rlTimeLine = Utils.findRequiredViewAsType(source, R.id.rlTimeLine, "field 'rlTimeLine'", RelativeLayout.class);
    target.rlVideoTimeLength = Utils.findRequiredViewAsType(source, R.id.rlVideoTimeLength, "field 'rlVideoTimeLength'", RelativeLayout.class);
    target.tvVideoLength = Utils.findRequiredViewAsType(source, R.id.tvVideoLength, "field 'tvVideoLength'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only one unbind per binding works; the second finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPhoto = null;
    target.ivVideoLogo = null;
    target.tvVideoTime = null;
    target.rllChecked = null;
    target.rlTimeLine = null;
    target.rlVideoTimeLength = null;
    target.tvVideoLength = null;

    this.target = null;
  }
}
