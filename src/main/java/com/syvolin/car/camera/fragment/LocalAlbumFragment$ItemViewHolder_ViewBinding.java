/*
 * Binds the five view fields of a LocalAlbumFragment.ItemViewHolder to the views with matching ids
 * under a source view, and nulls them again on unbind. The constructor does every lookup at once,
 * and each lookup throws if its view is absent or has another type.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.TransCodingProgress;

public class LocalAlbumFragment$ItemViewHolder_ViewBinding<T extends LocalAlbumFragment.ItemViewHolder> implements Unbinder {
  /**
   * Holds the bound holder until unbind and is null afterwards.
   */
  protected T target;

  public LocalAlbumFragment$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivAlbumItem = Utils.findRequiredViewAsType(source, R.id.ivAlbumItem, "field 'ivAlbumItem'", RoundedImageView.class);
    target.ivVideoFlag = Utils.findRequiredViewAsType(source, R.id.ivVideoFlag, "field 'ivVideoFlag'", TextView.class);
    target.ivSelectFlag = Utils.findRequiredViewAsType(source, R.id.ivSelectFlag, "field 'ivSelectFlag'", FrameLayout.class);
    target.rlAlbumLayout = Utils.findRequiredViewAsType(source, R.id.rlAlbumLayout, "field 'rlAlbumLayout'", FrameLayout.class);
    target.transCodingProgress = Utils.findRequiredViewAsType(source, R.id.transCodingProgress, "field 'transCodingProgress'", TransCodingProgress.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is nulled at the end of unbind, a second call fails here instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAlbumItem = null;
    target.ivVideoFlag = null;
    target.ivSelectFlag = null;
    target.rlAlbumLayout = null;
    target.transCodingProgress = null;

    this.target = null;
  }
}
