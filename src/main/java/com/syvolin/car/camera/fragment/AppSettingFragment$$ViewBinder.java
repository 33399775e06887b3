package com.syvolin.car.camera.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.camera.R;

/**
 * Binds each settings row to its click handler. findRequiredView fails the bind if an id is
 * missing from the layout, and the string names the method for that error.
 */
public class AppSettingFragment$$ViewBinder<T extends AppSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ivShopping, "method 'onShoppingClick'");
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // does not open two screens.
    view.setOnClickListener(
        new DebouncingOnClickListener() {

          @Override
          public void doClick(View view) {
            target.onShoppingClick();
          }

        });
    view = (View) finder.findRequiredView(source, R.id.llCameraSetting, "method 'onCameraSettingClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {

          @Override
          public void doClick(View view) {
            target.onCameraSettingClick();
          }

        });
    view = (View) finder.findRequiredView(source, R.id.forum, "method 'onForumClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {

          @Override
          public void doClick(View view) {
            target.onForumClick();
          }

        });
    view = (View) finder.findRequiredView(source, R.id.llInstallDirection, "method 'onInstallDirectionClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {

          @Override
          public void doClick(View view) {
            target.onInstallDirectionClick();
          }

        });
    view = (View) finder.findRequiredView(source, R.id.llDirection, "method 'onDirectionClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {

          @Override
          public void doClick(View view) {
            target.onDirectionClick();
          }

        });
    view = (View) finder.findRequiredView(source, R.id.llFaq, "method 'onFaqClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {

          @Override
          public void doClick(View view) {
            target.onFaqClick();
          }

        });
    view = (View) finder.findRequiredView(source, R.id.llAbout, "method 'onAboutClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {

          @Override
          public void doClick(View view) {
            target.onAboutClick();
          }

        });
  }
  /**
   * Nothing to release, since no view fields are held and only listeners are set.
   */
  @Override public void unbind(T target) {
  }
}
