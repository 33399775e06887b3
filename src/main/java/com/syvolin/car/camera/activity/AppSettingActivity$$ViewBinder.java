package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.camera.R;

/**
 * Binds AppSettingActivity's views and click handlers. Every id uses findRequiredView, so the
 * layout must contain all of them or binding fails.
 */
public class AppSettingActivity$$ViewBinder<T extends AppSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvAppVersionName, "field 'tvAppVersionName'");
    target.tvAppVersionName = finder.castView(view, R.id.tvAppVersionName, "field 'tvAppVersionName'");
    view = finder.findRequiredView(source, R.id.llCameraSet, "method 'onCameraSettingClick'");
    // The debouncing listener drops rapid repeat taps, so a double tap does not open two screens
    // or two prompts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCameraSettingClick();
      }
    });
    view = finder.findRequiredView(source, R.id.llAppVersionName, "method 'onAppVersionNameClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAppVersionNameClick();
      }
    });
    view = finder.findRequiredView(source, R.id.llDirection, "method 'onDirectionClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onDirectionClick();
      }
    });
    view = finder.findRequiredView(source, R.id.llFaq, "method 'onFaqClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onFaqClick();
      }
    });
    view = finder.findRequiredView(source, R.id.llWXService, "method 'onWXServiceClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onWXServiceClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tvAdmissionPact, "method 'onAdmissionPactClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAdmissionPactClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tvPrivacyPact, "method 'onPrivacyPactClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onPrivacyPactClick();
      }
    });
  }

  /**
   * Clears only the bound field; the click listeners stay set on the views.
   */
  @Override public void unbind(T target) {
    target.tvAppVersionName = null;
  }
}
