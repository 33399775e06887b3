/*
 * Fills the download dialog's five view fields (round image, progress bar, rate text, percentage
 * text, cancel button) and sends taps on the cancel button to onCancelDownloadBtnClick. unbind
 * clears the fields and detaches that listener, and it may run only once.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.snssdk.widget.CircleImageView;

/**
 * Binds each layout view into the fragment's fields by id. findRequiredView fails at bind time if
 * an id is missing from the layout.
 */
public class DownloadDialogFragment_ViewBinding<T extends DownloadDialogFragment> implements Unbinder {
  protected T target;

  private View view2131690042;

  @UiThread
  public DownloadDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // The field circleImageView is filled from the id mCircleImageView, so the field and id names
    // differ here.
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.mCircleImageView, "field 'circleImageView'", CircleImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvRate = Utils.findRequiredViewAsType(source, R.id.tvRate, "field 'tvRate'", TextView.class);
    target.tvPercentage = Utils.findRequiredViewAsType(source, R.id.tvPercentage, "field 'tvPercentage'", TextView.class);
    View view;
    // The cancel button is found once and used both for the field and for the listener, so both
    // refer to the same view.
    view = Utils.findRequiredView(source, R.id.tvCancelDownloadBtn, "field 'tvCancelDownloadBtn' and method 'onCancelDownloadBtnClick'");
    target.tvCancelDownloadBtn = Utils.castView(view, R.id.tvCancelDownloadBtn, "field 'tvCancelDownloadBtn'", TextView.class);
    view2131690042 = view;
    // Debouncing drops further taps until the main thread runs the re-enable step posted by the
    // first, so a fast double tap calls the cancel handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelDownloadBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.circleImageView = null;
    target.progressBar = null;
    target.tvRate = null;
    target.tvPercentage = null;
    target.tvCancelDownloadBtn = null;

    // Detaching the listener drops its reference to the dialog fragment, even if the button view
    // lives on.
    view2131690042.setOnClickListener(null);
    view2131690042 = null;

    this.target = null;
  }
}
