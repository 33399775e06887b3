package com.syvolin.car.camera.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.widget.CustomRecycleView;

public class MediaViewerActivity$$ViewBinder<T extends MediaViewerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout. The quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.ivSelect, "field 'ivSelect'");
    target.ivSelect = finder.castView(view, R.id.ivSelect, "field 'ivSelect'");
    view = finder.findRequiredView(source, R.id.mViewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.mViewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.ivTypePic, "field 'ivTypePic'");
    target.ivTypePic = finder.castView(view, R.id.ivTypePic, "field 'ivTypePic'");
    view = finder.findRequiredView(source, R.id.tvTypeTxt, "field 'tvTypeTxt'");
    target.tvTypeTxt = finder.castView(view, R.id.tvTypeTxt, "field 'tvTypeTxt'");
    view = finder.findRequiredView(source, R.id.tvStartEndTime, "field 'tvStartEndTime'");
    target.tvStartEndTime = finder.castView(view, R.id.tvStartEndTime, "field 'tvStartEndTime'");
    view = finder.findRequiredView(source, R.id.tvDownBtn, "field 'tvDownBtn' and method 'onDownBtnClick'");
    target.tvDownBtn = finder.castView(view, R.id.tvDownBtn, "field 'tvDownBtn'");
    // DebouncingOnClickListener drops repeat clicks that arrive before the next frame, so a double
    // tap opens only one dialog.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDownBtnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tvVideoDate, "field 'tvVideoDate'");
    target.tvVideoDate = finder.castView(view, R.id.tvVideoDate, "field 'tvVideoDate'");
    view = finder.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn' and method 'onDeleteBtnClick'");
    target.deleteBtn = finder.castView(view, R.id.deleteBtn, "field 'deleteBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDeleteBtnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rlScrollview, "field 'scrollview'");
    target.scrollview = finder.castView(view, R.id.rlScrollview, "field 'scrollview'");
  }

  @Override
  public void unbind(T target) {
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
  }
}
