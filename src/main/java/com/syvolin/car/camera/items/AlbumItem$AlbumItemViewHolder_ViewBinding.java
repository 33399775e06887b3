/*
 * Binds six views of an album grid cell into an AlbumItemViewHolder and clears them again. The
 * constructor looks each view up by id in source with Utils.findRequiredViewAsType, which throws
 * when a view is missing or has the wrong type. unbind nulls those fields and then target, so it
 * must run at most once per binding.
 */
package com.syvolin.car.camera.items;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.syvolin.car.camera.R;

public class AlbumItem$AlbumItemViewHolder_ViewBinding<T extends AlbumItem.AlbumItemViewHolder> implements Unbinder {
  /**
   * Holder whose fields get assigned; null once unbind has run.
   */
  protected T target;

  public AlbumItem$AlbumItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivAlbumItem = Utils.findRequiredViewAsType(source, R.id.ivAlbumItem, "field 'ivAlbumItem'", RoundedImageView.class);
    // The field and the id have different names; the quoted text only appears in the error
    // message.
    target.rlSelectFlag = Utils.findRequiredViewAsType(source, R.id.flSelectFlag, "field 'rlSelectFlag'", RelativeLayout.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.ivMask = Utils.findRequiredViewAsType(source, R.id.ivMask, "field 'ivMask'", ImageView.class);
    target.rlAlbumLayout = Utils.findRequiredViewAsType(source, R.id.rlAlbumLayout, "field 'rlAlbumLayout'", RelativeLayout.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rlContainer, "field 'rlContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAlbumItem = null;
    target.rlSelectFlag = null;
    target.tvDuration = null;
    target.ivMask = null;
    target.rlAlbumLayout = null;
    target.rlContainer = null;

    this.target = null;
  }
}
