package com.syvolin.car.camera.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.camera.R;

/**
 * Binds fields and click handlers by id. findRequiredView fails if an id is missing from the
 * layout.
 */
public class WeChatGuideCourseActivity$$ViewBinder<T extends com.syvolin.car.camera.activity.WeChatGuideCourseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wechatviewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.wechatviewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.wechatnextBtn, "field 'nextBtn' and method 'onNextBtnClick'");
    target.nextBtn = finder.castView(view, R.id.wechatnextBtn, "field 'nextBtn'");
    // DebouncingOnClickListener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onNextBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.wechatexpview, "field 'nextText'");
    target.nextText = finder.castView(view, R.id.wechatexpview, "field 'nextText'");
    // The back button only gets a click handler and has no field.
    view = finder.findRequiredView(source, R.id.wechatbackBtn, "method 'onBackBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBackBtnClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clears only the fields. The click listeners stay on the views.
    target.viewPager = null;
    target.nextBtn = null;
    target.nextText = null;
  }
}
