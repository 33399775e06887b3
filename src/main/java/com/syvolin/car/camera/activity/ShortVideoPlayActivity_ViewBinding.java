/*
 * Binds ShortVideoPlayActivity's surfaceView and sends taps on btnAppStart to onBtnAppStartClick.
 * unbind clears the field and the listener, and throws IllegalStateException if called again.
 */
package com.syvolin.car.camera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class ShortVideoPlayActivity_ViewBinding<T extends ShortVideoPlayActivity> implements Unbinder {
  protected T target;

  /**
   * The start button has no field on the activity, so this reference is the only way unbind
   * reaches its listener.
   */
  private View view2131689547;

  @UiThread
  public ShortVideoPlayActivity_ViewBinding(T target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShortVideoPlayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Fails when the id is missing or the view is not a SurfaceView.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
    View view;
    // Throws if btnAppStart is not in the layout, even though no field receives it.
    view = Utils.findRequiredView(source, R.id.btnAppStart, "method 'onBtnAppStartClick'");
    view2131689547 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnAppStartClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.surfaceView = null;

    view2131689547.setOnClickListener(null);
    view2131689547 = null;

    this.target = null;
  }
}
