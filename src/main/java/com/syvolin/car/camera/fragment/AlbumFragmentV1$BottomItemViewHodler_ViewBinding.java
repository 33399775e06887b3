/*
 * Fills the five view fields of one round album cell from the cell's root view and clears them
 * again on unbind; no click listeners are attached. Each id must sit beneath the source view
 * passed in, or construction throws.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.snssdk.widget.CircleImageView;

/**
 * Binds the round cell's views by id. A missing id makes findRequiredView throw.
 */
public class AlbumFragmentV1$BottomItemViewHodler_ViewBinding<T extends AlbumFragmentV1.BottomItemViewHodler> implements Unbinder {
  protected T target;

  @UiThread
  public AlbumFragmentV1$BottomItemViewHodler_ViewBinding(T target, View source) {
    this.target = target;

    target.ivDownloadFlag = Utils.findRequiredViewAsType(source, R.id.ivDownloadFlag, "field 'ivDownloadFlag'", ImageView.class);
    // The check requires a CircleImageView or a subclass, so a plain ImageView with this id fails
    // the bind.
    target.mCircleImageView = Utils.findRequiredViewAsType(source, R.id.mCircleImageView, "field 'mCircleImageView'", CircleImageView.class);
    target.ivVideoFlag = Utils.findRequiredViewAsType(source, R.id.ivVideoFlag, "field 'ivVideoFlag'", ImageView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
    target.ivSelectFlag = Utils.findRequiredViewAsType(source, R.id.ivSelectFlag, "field 'ivSelectFlag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here, since the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivDownloadFlag = null;
    target.mCircleImageView = null;
    target.ivVideoFlag = null;
    target.tvStartTime = null;
    target.ivSelectFlag = null;

    this.target = null;
  }
}
