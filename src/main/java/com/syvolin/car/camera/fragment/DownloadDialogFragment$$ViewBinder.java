package com.syvolin.car.camera.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.camera.R;

/**
 * Binds each layout view into the fragment's fields by id. findRequiredView fails at bind time if
 * an id is missing from the layout.
 */
public class DownloadDialogFragment$$ViewBinder<T extends DownloadDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mCircleImageView, "field 'circleImageView'");
    target.circleImageView = finder.castView(view, R.id.mCircleImageView, "field 'circleImageView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.tvRate, "field 'tvRate'");
    target.tvRate = finder.castView(view, R.id.tvRate, "field 'tvRate'");
    view = finder.findRequiredView(source, R.id.tvPercentage, "field 'tvPercentage'");
    target.tvPercentage = finder.castView(view, R.id.tvPercentage, "field 'tvPercentage'");
    view = finder.findRequiredView(source, R.id.tvCancelDownloadBtn, "field 'tvCancelDownloadBtn' and method 'onCancelDownloadBtnClick'");
    target.tvCancelDownloadBtn = finder.castView(view, R.id.tvCancelDownloadBtn, "field 'tvCancelDownloadBtn'");
    // The debouncing listener ignores rapid repeated taps, so cancel runs once per burst of
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCancelDownloadBtnClick();
      }
    });
  }

  /**
   * Clears the view fields so the fragment stops holding views after unbinding.
   */
  @Override public void unbind(T target) {
    target.circleImageView = null;
    target.progressBar = null;
    target.tvRate = null;
    target.tvPercentage = null;
    target.tvCancelDownloadBtn = null;
  }
}
