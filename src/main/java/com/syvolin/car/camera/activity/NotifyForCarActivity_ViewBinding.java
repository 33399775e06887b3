/*
 * Connects clicks on the ivBack view to NotifyForCarActivity.backClick through
 * DebouncingOnClickListener, which ignores rapid repeat clicks.
 */
package com.syvolin.car.camera.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class NotifyForCarActivity_ViewBinding<T extends NotifyForCarActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener; unbind throws if it is called twice.
   */
  private View view2131296598;

  public NotifyForCarActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'backClick'");
    view2131296598 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once the listener is removed, a later click no longer reaches the activity.
    view2131296598.setOnClickListener(null);
    view2131296598 = null;

    this.target = null;
  }
}
