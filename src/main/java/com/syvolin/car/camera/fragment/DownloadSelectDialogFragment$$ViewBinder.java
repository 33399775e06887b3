package com.syvolin.car.camera.fragment;

import android.view.View;

import com.syvolin.car.camera.R;

public class DownloadSelectDialogFragment$$ViewBinder<T extends com.syvolin.car.camera.fragment.DownloadSelectDialogFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvHeightIdentity, "field 'mHeightIdentify' and method 'onSuperIndentifyClick'");
    target.mHeightIdentify = finder.castView(view, R.id.tvHeightIdentity, "field 'mHeightIdentify'");
    // The debouncing listener drops repeat taps that come before the first is handled, so one tap
    // gives one selection callback.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onSuperIndentifyClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvStandardIdentify, "field 'mStandardIdentify' and method 'onStandardIdentfiyClick'");
    target.mStandardIdentify = finder.castView(view, R.id.tvStandardIdentify, "field 'mStandardIdentify'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onStandardIdentfiyClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dlg_empty_area_btn, "field 'emptyAreaBtn' and method 'onEmptyAreaBtnClick'");
    target.emptyAreaBtn = finder.castView(view, R.id.dlg_empty_area_btn, "field 'emptyAreaBtn'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onEmptyAreaBtnClick();
      }
    });
  }

  /**
   * Only fields are cleared. The click listeners stay set on the views.
   */
  @Override public void unbind(T target) {
    target.mHeightIdentify = null;
    target.mStandardIdentify = null;
    target.emptyAreaBtn = null;
  }
}
