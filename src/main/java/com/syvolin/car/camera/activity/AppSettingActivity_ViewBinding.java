/*
 * Wires the app settings screen. One text view is stored into the activity, and seven rows or
 * links each get a debounced click listener that calls one handler method on the activity. Each
 * clicked view is also kept in its own field here, which unbind needs so it can detach the
 * listener later. Construction and unbind must run on the main thread, in that order and once
 * each.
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
 * Binds AppSettingActivity's views and click handlers. Every id uses findRequiredView, so the
 * layout must contain all of them or binding fails.
 */
public class AppSettingActivity_ViewBinding<T extends AppSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the llCameraSet row; each of the six view fields below keeps one clickable view in the
   * same way, paired with it in the constructor.
   */
  private View view2131689799;

  private View view2131689794;

  private View view2131689805;

  private View view2131689810;

  private View view2131689841;

  private View view2131690029;

  private View view2131690096;

  @UiThread
  public AppSettingActivity_ViewBinding(T target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvAppVersionName = Utils.findRequiredViewAsType(source, R.id.tvAppVersionName, "field 'tvAppVersionName'", TextView.class);
    // One local is reused for each lookup; the field assignment right after each find is what
    // keeps the view reachable for unbind.
    View view;
    view = Utils.findRequiredView(source, R.id.llCameraSet, "method 'onCameraSettingClick'");
    view2131689799 = view;
    // DebouncingOnClickListener ignores a second tap that lands before the main thread re-enables
    // clicks, so a quick double tap calls onCameraSettingClick once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraSettingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llAppVersionName, "method 'onAppVersionNameClick'");
    view2131689794 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAppVersionNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llDirection, "method 'onDirectionClick'");
    view2131689805 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDirectionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llFaq, "method 'onFaqClick'");
    view2131689810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFaqClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.llWXService, "method 'onWXServiceClick'");
    view2131689841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWXServiceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAdmissionPact, "method 'onAdmissionPactClick'");
    view2131690029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdmissionPactClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvPrivacyPact, "method 'onPrivacyPactClick'");
    view2131690096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyPactClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, before any view field is touched, because target was nulled at
    // the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvAppVersionName = null;

    // Listeners are removed so the views no longer hold the anonymous listeners, which capture the
    // activity; then each kept field is dropped.
    view2131689799.setOnClickListener(null);
    view2131689799 = null;
    view2131689794.setOnClickListener(null);
    view2131689794 = null;
    view2131689805.setOnClickListener(null);
    view2131689805 = null;
    view2131689810.setOnClickListener(null);
    view2131689810 = null;
    view2131689841.setOnClickListener(null);
    view2131689841 = null;
    view2131690029.setOnClickListener(null);
    view2131690029 = null;
    view2131690096.setOnClickListener(null);
    view2131690096 = null;

    // Setting target to null marks the binding as spent for the check at the top.
    this.target = null;
  }
}
