/*
 * Binds seven view fields of OnlineAlbumViewActivity by id, and routes clicks on the delete,
 * download and info views to clickDeleteBtn, clickDownloadBtn and clickInfoBtn. Each click goes
 * through DebouncingOnClickListener, which drops rapid repeats. unbind clears the fields and
 * listeners, and throws IllegalStateException on a second call.
 */
package com.syvolin.car.camera.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CustomViewPager;

public class OnlineAlbumViewActivity_ViewBinding<T extends OnlineAlbumViewActivity> implements Unbinder {
  protected T target;

  /**
   * These three fields keep the clickable views so unbind can detach their listeners.
   */
  private View view2131296603;

  private View view2131296605;

  private View view2131296608;

  public OnlineAlbumViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // rlRootContainer is bound as a plain View, while the others are cast to the type named; a
    // missing id or a wrong type throws with the quoted name in the message.
    target.rlRootContainer = Utils.findRequiredView(source, R.id.rlRootContainer, "field 'rlRootContainer'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", CustomViewPager.class);
    target.mBottomToolbar = Utils.findRequiredViewAsType(source, R.id.llBottomToolbar, "field 'mBottomToolbar'", LinearLayout.class);
    target.toolbarEdit = Utils.findRequiredViewAsType(source, R.id.toolbarEdit, "field 'toolbarEdit'", Toolbar.class);
    target.editTitle = Utils.findRequiredViewAsType(source, R.id.toolbarEdit_title, "field 'editTitle'", TextView.class);
    // The shared local view is reassigned for each clickable view and stored in its own field
    // before its listener is set.
    view = Utils.findRequiredView(source, R.id.ivDelete, "method 'clickDeleteBtn'");
    view2131296603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDeleteBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDownload, "method 'clickDownloadBtn'");
    view2131296605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDownloadBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivInfo, "method 'clickInfoBtn'");
    view2131296608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickInfoBtn();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these drops the activity's references to the views.
    target.rlRootContainer = null;
    target.toolbar = null;
    target.tvTitle = null;
    target.mViewPager = null;
    target.mBottomToolbar = null;
    target.toolbarEdit = null;
    target.editTitle = null;

    // Each listener is removed before its field is nulled, so clicks after unbind no longer reach
    // the activity.
    view2131296603.setOnClickListener(null);
    view2131296603 = null;
    view2131296605.setOnClickListener(null);
    view2131296605 = null;
    view2131296608.setOnClickListener(null);
    view2131296608 = null;

    this.target = null;
  }
}
