package com.syvolin.car.camera.activity;

import android.view.SurfaceView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.camera.R;

// Generated code from Butter Knife. Do not modify!
public class ShortVideoPlayActivity$$ViewBinder<T extends com.syvolin.car.camera.activity.ShortVideoPlayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.surfaceView, "field 'surfaceView'");
    target.surfaceView = finder.castView(view, R.id.surfaceView, "field 'surfaceView'");
    view = finder.findRequiredView(source, R.id.btnAppStart, "method 'onBtnAppStartClick'");
    // The debouncing listener drops a click that arrives right after another one.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onBtnAppStartClick();
        }
      });
  }

  @Override public void unbind(T target) {
    // Only the field is cleared. The click listener stays on the button.
    target.surfaceView = null;
  }
}
