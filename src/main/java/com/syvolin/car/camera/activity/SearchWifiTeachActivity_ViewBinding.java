/*
 * Wires SearchWifiTeachActivity's views from its layout: the constructor looks up each view by id,
 * stores it in the target's fields and hooks the click handlers, keeping the clickable views in
 * its own fields so unbind can detach them. unbind may run once only; a second call throws because
 * target is already null.
 */
package com.syvolin.car.camera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Binds the guide pager and its two buttons. The next-step and cancel buttons are both fields and
 * tap targets; unbind clears the fields and removes both listeners.
 */
public class SearchWifiTeachActivity_ViewBinding<T extends SearchWifiTeachActivity> implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * The next-step button, kept so unbind can remove its listener.
   */
  private View view2131689555;

  /**
   * The cancel image, kept for the same reason as the next-step button.
   */
  private View view2131689766;

  @UiThread
  public SearchWifiTeachActivity_ViewBinding(T target) {
    // Searches the window's decor view, so setContentView must have run before this binder is
    // made.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchWifiTeachActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    View view;
    // One lookup serves both the field and the click handler; findRequiredView throws if
    // btnNextStep is missing from the layout.
    view = Utils.findRequiredView(source, R.id.btnNextStep, "field 'btnNextStep' and method 'onNextStepClick'");
    target.btnNextStep = Utils.castView(view, R.id.btnNextStep, "field 'btnNextStep'", Button.class);
    view2131689555 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // rapid repeat taps call onNextStepClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextStepClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onIvCancelClick'");
    target.ivCancel = Utils.castView(view, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    view2131689766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind is not repeatable: the first call nulls target, so the next one lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.btnNextStep = null;
    target.ivCancel = null;

    view2131689555.setOnClickListener(null);
    view2131689555 = null;
    view2131689766.setOnClickListener(null);
    view2131689766 = null;

    this.target = null;
  }
}
