/*
 * Binds the VideoClipProgressFragment's thumbnail, progress bar, percentage text and cancel button
 * to their views by id. The cancel button gets a debounced click listener that calls
 * onCancelDownloadBtnClick. unbind sets the four fields to null, detaches the listener and forgets
 * the target, and it throws if called twice.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.snssdk.widget.CircleImageView;

public class VideoClipProgressFragment_ViewBinding<T extends VideoClipProgressFragment> implements Unbinder {
  protected T target;

  /**
   * Held separately so the listener can be removed in unbind after the target's field has been set
   * to null.
   */
  private View tvCancelDownloadBtnView;

  public VideoClipProgressFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.mCircleImageView, "field 'circleImageView'", CircleImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvPercentage = Utils.findRequiredViewAsType(source, R.id.tvPercentage, "field 'tvPercentage'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tvCancelDownloadBtn, "field 'tvCancelDownloadBtn' and method 'onCancelDownloadBtnClick'");
    target.tvCancelDownloadBtn = Utils.castView(view, R.id.tvCancelDownloadBtn, "field 'tvCancelDownloadBtn'", TextView.class);
    tvCancelDownloadBtnView = view;
    // The debouncing listener ignores rapid repeated taps, so onCancel reaches the callback once
    // per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelDownloadBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // This guard makes a repeated unbind fail loudly instead of hitting null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.circleImageView = null;
    target.progressBar = null;
    target.tvPercentage = null;
    target.tvCancelDownloadBtn = null;

    tvCancelDownloadBtnView.setOnClickListener(null);
    tvCancelDownloadBtnView = null;

    this.target = null;
  }
}
