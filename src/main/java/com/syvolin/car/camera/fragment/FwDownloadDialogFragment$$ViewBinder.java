package com.syvolin.car.camera.fragment;

import android.view.View;

import com.syvolin.car.camera.R;

/**
 * btnOK, btnCancle and ivClose only get listeners. contentTV is the only field, so unbind clears
 * just that.
 */
public class FwDownloadDialogFragment$$ViewBinder<T extends com.syvolin.car.camera.fragment.FwDownloadDialogFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contentTV, "field 'contentTV'");
    target.contentTV = finder.castView(view, R.id.contentTV, "field 'contentTV'");
    view = finder.findRequiredView(source, R.id.btnOK, "method 'btnOKOnClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.btnOKOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btnCancle, "method 'btnCancleOnClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.btnCancleOnClick();
      }
    });
    // The close icon and the cancel button share one handler, so both post ShowGuildTipEvent.
    view = finder.findRequiredView(source, R.id.ivClose, "method 'btnCancleOnClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.btnCancleOnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.contentTV = null;
  }
}
