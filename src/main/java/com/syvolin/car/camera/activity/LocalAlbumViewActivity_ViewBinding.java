/*
 * Wires a LocalAlbumViewActivity to its layout. The constructor looks up each required view under
 * source, stores six of them in the activity's fields, and attaches debounced click listeners to
 * the delete, share and info icons that call back into the activity. Each lookup throws an
 * exception naming the field or method when its id is absent or the view has the wrong type.
 * unbind undoes all of this once; a second call throws.
 */
package com.syvolin.car.camera.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CustomViewPager;

public class LocalAlbumViewActivity_ViewBinding<T extends LocalAlbumViewActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener set on this view; the activity holds no field for
   * it.
   */
  private View view2131296603;

  private View view2131296629;

  private View view2131296608;

  public LocalAlbumViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rlRootContainer = Utils.findRequiredView(source, R.id.rlRootContainer, "field 'rlRootContainer'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.ivRight, "field 'deleteBtn'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", CustomViewPager.class);
    target.mBottomToolbar = Utils.findRequiredViewAsType(source, R.id.llBottomToolbar, "field 'mBottomToolbar'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ivDelete, "method 'clickDeleteBtn'");
    view2131296603 = view;
    // The anonymous listener captures target, so the view keeps the activity reachable until
    // unbind detaches it; the debouncing base class drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDeleteBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivShare, "method 'clickShareBtn'");
    view2131296629 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShareBtn();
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
    // Because target is nulled at the end, this check fails on any second call, so bindings are
    // cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlRootContainer = null;
    target.toolbar = null;
    target.tvTitle = null;
    target.deleteBtn = null;
    target.mViewPager = null;
    target.mBottomToolbar = null;

    view2131296603.setOnClickListener(null);
    view2131296603 = null;
    view2131296629.setOnClickListener(null);
    view2131296629 = null;
    view2131296608.setOnClickListener(null);
    view2131296608 = null;

    this.target = null;
  }
}
