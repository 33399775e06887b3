/*
 * Stores the tab bar, its container and the main pager into three fields of MainCameraActivity,
 * with no listeners of its own. Each lookup also checks the view class, so the pager must be a
 * CustomViewPager and the container a RelativeLayout.
 */
package com.syvolin.car.camera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CustomViewPager;

/**
 * Binds the three views to the activity fields. findRequiredView throws if any id is missing, so
 * binding must follow setContentView. unbind nulls all three fields.
 */
public class MainCameraActivity_ViewBinding<T extends MainCameraActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainCameraActivity_ViewBinding(T target) {
    // Binds through the window's decor view, which covers the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainCameraActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", CustomViewPager.class);
    target.rlTabBar = Utils.findRequiredViewAsType(source, R.id.rlTabBar, "field 'rlTabBar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.viewPager = null;
    target.rlTabBar = null;

    this.target = null;
  }
}
