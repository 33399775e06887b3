package com.syvolin.car.camera.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.camera.R;

/**
 * Every bound view is required, so a layout without one of these ids makes binding fail.
 */
public class FacebookGuideCourseActivity$$ViewBinder<T extends FacebookGuideCourseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wechatviewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.wechatviewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.wechatnextBtn, "field 'nextBtn' and method 'onNextBtnClick'");
    target.nextBtn = finder.castView(view, R.id.wechatnextBtn, "field 'nextBtn'");
    // Debounced by ButterKnife, so rapid repeated taps do not fire onNextBtnClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onNextBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.wechatexpview, "field 'nextText'");
    target.nextText = finder.castView(view, R.id.wechatexpview, "field 'nextText'");
    view = finder.findRequiredView(source, R.id.wechatbackBtn, "method 'onBackBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0) {
        target.onBackBtnClick();
      }
    });
  }

  /**
   * Only the field references are cleared. Click listeners stay on the views, and the back button
   * has no field to clear.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.nextBtn = null;
    target.nextText = null;
  }
}
