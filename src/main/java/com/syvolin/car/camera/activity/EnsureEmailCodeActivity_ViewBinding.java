/*
 * Binds the email confirmation screen. After both text views are stored in the activity, the
 * resend view also gets a debounced listener that calls onResendEmail. That view is kept in
 * view2131690101 so unbind can detach the listener before the activity fields are dropped.
 */
package com.syvolin.car.camera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Binds the confirmation text and the resend link, and routes taps on the link to
 * onResendEmail. unbind clears both fields and the listener, and may run only once.
 */
public class EnsureEmailCodeActivity_ViewBinding<T extends EnsureEmailCodeActivity> implements Unbinder {
  protected T target;

  private View view2131690101;

  @UiThread
  public EnsureEmailCodeActivity_ViewBinding(T target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnsureEmailCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvEnsureContent = Utils.findRequiredViewAsType(source, R.id.tvEnsureContent, "field 'tvEnsureContent'", TextView.class);
    View view;
    // Found once and used twice: castView checks that it is a TextView for the field, and the same
    // object gets the listener.
    view = Utils.findRequiredView(source, R.id.tvResendEmail, "field 'tvResendEmail' and method 'onResendEmail'");
    target.tvResendEmail = Utils.castView(view, R.id.tvResendEmail, "field 'tvResendEmail'", TextView.class);
    view2131690101 = view;
    // Debouncing drops a second tap made before the main thread re-enables clicks, so one quick
    // double tap sends a single onResendEmail call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResendEmail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvEnsureContent = null;
    target.tvResendEmail = null;

    view2131690101.setOnClickListener(null);
    view2131690101 = null;

    this.target = null;
  }
}
