package com.syvolin.car.camera.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CustomViewPager;

/**
 * Binds the three views to the activity fields. findRequiredView throws if any id is missing, so
 * binding must follow setContentView. unbind nulls all three fields.
 */
public class MainCameraActivity$$ViewBinder<T extends com.syvolin.car.camera.activity.MainCameraActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.rlTabBar, "field 'rlTabBar'");
        target.rlTabBar = finder.castView(view, R.id.rlTabBar, "field 'rlTabBar'");
    }

    @Override
    public void unbind(T target) {
        target.tabLayout = null;
        target.viewPager = null;
        target.rlTabBar = null;
    }
}
