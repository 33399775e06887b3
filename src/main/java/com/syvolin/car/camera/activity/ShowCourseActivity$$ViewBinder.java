package com.syvolin.car.camera.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.camera.R;

// Generated code from Butter Knife. Do not modify!
public class ShowCourseActivity$$ViewBinder<T extends com.syvolin.car.camera.activity.ShowCourseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails with its description string if the layout lacks the id, so all
    // four fields and both buttons must exist.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    // nextBtn is looked up once and serves as both the field and the click target.
    view = finder.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onNextBtnClick'");
    target.nextBtn = finder.castView(view, R.id.nextBtn, "field 'nextBtn'");
    // The debouncing listener drops a click that arrives right after another one.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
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
    view = finder.findRequiredView(source, R.id.backBtn, "method 'onBackBtnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBackBtnClick();
        }
      });
  }

  /**
   * Only the fields are cleared. The click listeners on nextBtn and backBtn stay attached.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.nextBtn = null;
    target.tvMainTitle = null;
    target.tvSubTitle = null;
  }
}
