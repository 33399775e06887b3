/*
 * Looks up eight views of VideoDetailActivity by id and stores them in its fields. No click
 * handlers are bound, so the binder keeps no view references of its own. unbind nulls the same
 * eight fields and the target, and throws IllegalStateException on a second call.
 */
package com.syvolin.car.camera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.ScrollListenerHorizontalScrollView;

/**
 * ButterKnife binder for VideoDetailActivity. Each findRequiredView fails when the layout lacks
 * that id, so every view bound here must exist in activity_video_detail. unbind runs from
 * onDestroy and nulls all these fields, which is why tvTips is null-checked in code that can
 * run later.
 */
public class VideoDetailActivity_ViewBinding<T extends VideoDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public VideoDetailActivity_ViewBinding(T target) {
    // Searches the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing or the view is not of the given class.
    target.rlViewPager = Utils.findRequiredViewAsType(source, R.id.rlViewPager, "field 'rlViewPager'", RelativeLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.ivSelect, "field 'ivSelect'", ImageView.class);
    // The layout must use ScrollListenerHorizontalScrollView for this id, or the class check
    // fails.
    target.mHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.mHorizontalScrollView, "field 'mHorizontalScrollView'", ScrollListenerHorizontalScrollView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.ivPlaceHolder = Utils.findRequiredViewAsType(source, R.id.ivPlaceHolder, "field 'ivPlaceHolder'", ImageView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tvSize, "field 'tvSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlViewPager = null;
    target.mViewPager = null;
    target.ivSelect = null;
    target.mHorizontalScrollView = null;
    target.llContent = null;
    target.ivPlaceHolder = null;
    target.tvTips = null;
    target.tvSize = null;

    // Clearing target last marks the binding as spent.
    this.target = null;
  }
}
