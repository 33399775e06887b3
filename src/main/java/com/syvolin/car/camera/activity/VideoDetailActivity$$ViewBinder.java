package com.syvolin.car.camera.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.ScrollListenerHorizontalScrollView;

/**
 * ButterKnife binder for VideoDetailActivity. Each findRequiredView fails when the layout lacks
 * that id, so every view bound here must exist in activity_video_detail.
 */
public class VideoDetailActivity$$ViewBinder<T extends VideoDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlViewPager, "field 'rlViewPager'");
    target.rlViewPager = finder.castView(view, R.id.rlViewPager, "field 'rlViewPager'");
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.mViewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.ivSelect, "field 'ivSelect'");
    target.ivSelect = finder.castView(view, R.id.ivSelect, "field 'ivSelect'");
    view = finder.findRequiredView(source, R.id.mHorizontalScrollView, "field 'mHorizontalScrollView'");
    target.mHorizontalScrollView = finder.castView(view, R.id.mHorizontalScrollView, "field 'mHorizontalScrollView'");
    view = finder.findRequiredView(source, R.id.llContent, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.llContent, "field 'llContent'");
    view = finder.findRequiredView(source, R.id.ivPlaceHolder, "field 'ivPlaceHolder'");
    target.ivPlaceHolder = finder.castView(view, R.id.ivPlaceHolder, "field 'ivPlaceHolder'");
    view = finder.findRequiredView(source, R.id.tvTips, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.tvTips, "field 'tvTips'");
    view = finder.findRequiredView(source, R.id.tvSize, "field 'tvSize'");
    target.tvSize = finder.castView(view, R.id.tvSize, "field 'tvSize'");
  }

  /**
   * Called through ButterKnife.unbind in onDestroy. After it runs, all these fields are null,
   * which is why tvTips is null-checked in code that can run later.
   */
  @Override
  public void unbind(T target) {
    target.rlViewPager = null;
    target.mViewPager = null;
    target.ivSelect = null;
    target.mHorizontalScrollView = null;
    target.llContent = null;
    target.ivPlaceHolder = null;
    target.tvTips = null;
    target.tvSize = null;
  }
}
