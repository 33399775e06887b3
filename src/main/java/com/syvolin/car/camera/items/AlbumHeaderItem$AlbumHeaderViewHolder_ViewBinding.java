/*
 * Connects the four view fields of AlbumHeaderViewHolder to the views in a header row, and clears
 * them again on unbind.
 */
package com.syvolin.car.camera.items;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class AlbumHeaderItem$AlbumHeaderViewHolder_ViewBinding<T extends AlbumHeaderItem.AlbumHeaderViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the id is missing from source or the view has another type; the quoted
   * field name goes into that error message.
   */
  public AlbumHeaderItem$AlbumHeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvAlbumHeaderDate = Utils.findRequiredViewAsType(source, R.id.tvAlbumHeaderDate, "field 'tvAlbumHeaderDate'", TextView.class);
    target.tvAlbumHeaderDesp = Utils.findRequiredViewAsType(source, R.id.tvAlbumHeaderDesp, "field 'tvAlbumHeaderDesp'", TextView.class);
    target.tvAlbumHeaderSubTitle = Utils.findRequiredViewAsType(source, R.id.tvAlbumHeaderSubTitle, "field 'tvAlbumHeaderSubTitle'", TextView.class);
    target.cbAlbumHeaderChoose = Utils.findRequiredViewAsType(source, R.id.cbAlbumHeaderChoose, "field 'cbAlbumHeaderChoose'", CheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binder can be unbound only once;
    // clearing the fields drops the holder's view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvAlbumHeaderDate = null;
    target.tvAlbumHeaderDesp = null;
    target.tvAlbumHeaderSubTitle = null;
    target.cbAlbumHeaderChoose = null;

    this.target = null;
  }
}
