/*
 * Wires the album fragment's list, delete bar, empty-state view and pull-to-refresh layout into
 * its fields, and sends taps on the delete and download icons to its handlers. The only
 * constructor takes the inflated root as source, so lookups cover just that view tree. unbind
 * clears the five fields and both listeners, and it may run only once.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Binds the fragment's views by id. findRequiredView throws when an id is missing from the layout,
 * and the description string names the field or method in that error.
 */
public class AlbumFragmentV1_ViewBinding<T extends AlbumFragmentV1> implements Unbinder {
  protected T target;

  /**
   * These two fields hold the icons whose listeners unbind must remove: delete first, then
   * download.
   */
  private View view2131689716;

  private View view2131689718;

  @UiThread
  public AlbumFragmentV1_ViewBinding(final T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rlDelete, "field 'rlDelete'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ivDeleteBtn, "field 'ivDeleteBtn' and method 'onDeleteBtnClick'");
    target.ivDeleteBtn = Utils.castView(view, R.id.ivDeleteBtn, "field 'ivDeleteBtn'", ImageView.class);
    view2131689716 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBtnClick();
      }
    });
    // rlNoPhoto is declared as a ScrollView, so the view with this id must be one or the bind
    // throws.
    target.rlNoPhoto = Utils.findRequiredViewAsType(source, R.id.rlNoPhoto, "field 'rlNoPhoto'", ScrollView.class);
    target.mSwipeRefreshWidget = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_widget, "field 'mSwipeRefreshWidget'", SwipeRefreshLayout.class);
    // The target gets no field for the download icon; only the private field here keeps it, so
    // unbind can reach it.
    view = Utils.findRequiredView(source, R.id.ivDownloadBtn, "method 'onDownloadBtn'");
    view2131689718 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.rlDelete = null;
    target.ivDeleteBtn = null;
    target.rlNoPhoto = null;
    target.mSwipeRefreshWidget = null;

    // Detaching the listeners releases their captured reference to the fragment, so taps after
    // unbind reach nothing.
    view2131689716.setOnClickListener(null);
    view2131689716 = null;
    view2131689718.setOnClickListener(null);
    view2131689718 = null;

    this.target = null;
  }
}
