package com.syvolin.car.camera.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.camera.R;

// Generated code from Butter Knife. Do not modify!
public class InstallCourseActivity$$ViewBinder<T extends InstallCourseActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is absent from the layout, so every bound view must exist in
   * activity_show_course.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onNextBtnClick'");
    target.nextBtn = finder.castView(view, R.id.nextBtn, "field 'nextBtn'");
    // Debouncing ignores a click that arrives in quick succession with another, so one tap runs
    // onNextBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onNextBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tvMainTitle, "field 'tvMainTitle'");
    target.tvMainTitle = finder.castView(view, R.id.tvMainTitle, "field 'tvMainTitle'");
    view = finder.findRequiredView(source, R.id.tvSubTitle, "field 'tvSubTitle'");
    target.tvSubTitle = finder.castView(view, R.id.tvSubTitle, "field 'tvSubTitle'");
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'onBackBtnClick'");
    target.backBtn = finder.castView(view, R.id.backBtn, "field 'backBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onBackBtnClick();
      }
    });
  }

  /**
   * Clears only the field references. The click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.nextBtn = null;
    target.tvMainTitle = null;
    target.tvSubTitle = null;
    target.backBtn = null;
  }
}
