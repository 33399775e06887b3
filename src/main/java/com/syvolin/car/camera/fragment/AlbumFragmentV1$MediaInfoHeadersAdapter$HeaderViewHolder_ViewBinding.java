/*
 * Fills the four view fields of a date header row from that row's view and nulls them in unbind.
 * No listeners are attached, so the header's choose text gets no click handling from here. Every
 * id must exist beneath the source view.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Binds the date header's title, time range, select button and container by id.
 */
public class AlbumFragmentV1$MediaInfoHeadersAdapter$HeaderViewHolder_ViewBinding<T extends AlbumFragmentV1.MediaInfoHeadersAdapter.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AlbumFragmentV1$MediaInfoHeadersAdapter$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each of the four lookups checks both that the view exists and that it has the right type,
    // and throws IllegalStateException with the quoted field name on a miss.
    target.tvAlbumHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvAlbumHeaderTitle, "field 'tvAlbumHeaderTitle'", TextView.class);
    target.tvAlbumHeaderChoose = Utils.findRequiredViewAsType(source, R.id.tvAlbumHeaderChoose, "field 'tvAlbumHeaderChoose'", TextView.class);
    target.tvAlbumHeaderLittle = Utils.findRequiredViewAsType(source, R.id.tvAlbumHeaderLittle, "field 'tvAlbumHeaderLittle'", TextView.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rlContainer, "field 'rlContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvAlbumHeaderTitle = null;
    target.tvAlbumHeaderChoose = null;
    target.tvAlbumHeaderLittle = null;
    target.rlContainer = null;

    // Clearing target last makes a later unbind throw instead of nulling the fields twice.
    this.target = null;
  }
}
