/*
 * Binds the media viewer screen. A CustomRecycleView list, a ViewPager, several image and text
 * views and a RelativeLayout are stored in fields of MediaViewerActivity. The download and delete
 * views also get debounced listeners that call onDownBtnClick and onDeleteBtnClick. Those two
 * views are kept in view2131690053 and view2131689601, so unbind can remove the listeners after it
 * has cleared all ten activity fields. Each lookup is required and type-checked, so a layout
 * change that drops an id or swaps a view class fails when the activity binds, not later.
 */
package com.syvolin.car.camera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.widget.CustomRecycleView;

public class MediaViewerActivity_ViewBinding<T extends MediaViewerActivity> implements Unbinder {
  protected T target;

  private View view2131690053;

  private View view2131689601;

  @UiThread
  public MediaViewerActivity_ViewBinding(T target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaViewerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", CustomRecycleView.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.ivSelect, "field 'ivSelect'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.ivTypePic = Utils.findRequiredViewAsType(source, R.id.ivTypePic, "field 'ivTypePic'", ImageView.class);
    target.tvTypeTxt = Utils.findRequiredViewAsType(source, R.id.tvTypeTxt, "field 'tvTypeTxt'", TextView.class);
    target.tvStartEndTime = Utils.findRequiredViewAsType(source, R.id.tvStartEndTime, "field 'tvStartEndTime'", TextView.class);
    View view;
    // tvDownBtn is both a field and the click source, so one lookup serves the cast and the
    // listener.
    view = Utils.findRequiredView(source, R.id.tvDownBtn, "field 'tvDownBtn' and method 'onDownBtnClick'");
    target.tvDownBtn = Utils.castView(view, R.id.tvDownBtn, "field 'tvDownBtn'", TextView.class);
    view2131690053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownBtnClick();
      }
    });
    target.tvVideoDate = Utils.findRequiredViewAsType(source, R.id.tvVideoDate, "field 'tvVideoDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn' and method 'onDeleteBtnClick'");
    target.deleteBtn = Utils.castView(view, R.id.deleteBtn, "field 'deleteBtn'", ImageView.class);
    view2131689601 = view;
    // Debouncing keeps a fast double tap from calling onDeleteBtnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBtnClick();
      }
    });
    // Field and id names differ: the rlScrollview id fills scrollview.
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.rlScrollview, "field 'scrollview'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.ivSelect = null;
    target.mViewPager = null;
    target.ivTypePic = null;
    target.tvTypeTxt = null;
    target.tvStartEndTime = null;
    target.tvDownBtn = null;
    target.tvVideoDate = null;
    target.deleteBtn = null;
    target.scrollview = null;

    // Without removing these listeners, the views would keep references to the activity through
    // target.
    view2131690053.setOnClickListener(null);
    view2131690053 = null;
    view2131689601.setOnClickListener(null);
    view2131689601 = null;

    this.target = null;
  }
}
