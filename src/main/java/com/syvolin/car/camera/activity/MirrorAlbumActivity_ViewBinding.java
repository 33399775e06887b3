/*
 * Binds MirrorAlbumActivity's seven view fields to views found by id in the given source, and
 * clears them again in unbind.
 */
package com.syvolin.car.camera.activity;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CustomViewPager;
import com.syvolin.car.camera.widget.AnimShapeLinearLayout;
import com.syvolin.car.camera.widget.VpSwipeRefreshLayout;

public class MirrorAlbumActivity_ViewBinding<T extends MirrorAlbumActivity> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws an exception naming the quoted field when a view is missing or
   * not of the expected type, so a layout lacking any of these ids stops binding here.
   */
  public MirrorAlbumActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", CustomViewPager.class);
    target.llAlbumTitle = Utils.findRequiredViewAsType(source, R.id.llAlbumTitle, "field 'llAlbumTitle'", AnimShapeLinearLayout.class);
    target.animToolbar = Utils.findRequiredViewAsType(source, R.id.album_toolbar, "field 'animToolbar'", Toolbar.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'mToolbar'", Toolbar.class);
    target.animTabLayout = Utils.findRequiredViewAsType(source, R.id.animTabLayout, "field 'animTabLayout'", TabLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", VpSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws because the first one sets target to null; each field is nulled
    // so the activity no longer holds the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;
    target.llAlbumTitle = null;
    target.animToolbar = null;
    target.mToolbar = null;
    target.animTabLayout = null;
    target.mSwipeRefreshLayout = null;

    this.target = null;
  }
}
