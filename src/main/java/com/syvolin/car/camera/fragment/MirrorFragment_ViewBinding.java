/*
 * Butter Knife binder for MirrorFragment. It fills the two @BindView fields and attaches debounced
 * click listeners that call the five @OnClick methods. Each clicked view is kept in a field so
 * that unbind can remove its listener. Construction requires every id to be in the layout, and
 * unbind may run only once.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class MirrorFragment_ViewBinding<T extends MirrorFragment> implements Unbinder {
  protected T target;

  private View viewFlCarCondition;

  private View viewFlLastWeek;

  private View viewFlMounthTotal;

  private View viewFlLastRoute;

  private View viewRlMirrorAlbum;

  public MirrorFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // flCarCondition is both a bound field and a click target, so one lookup serves both, and
    // castView checks that it is a FrameLayout.
    view = Utils.findRequiredView(source, R.id.flCarCondition, "field 'flCarCondition' and method 'onCarConditionClick'");
    target.flCarCondition = Utils.castView(view, R.id.flCarCondition, "field 'flCarCondition'", FrameLayout.class);
    viewFlCarCondition = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, so one tap does not open two
    // screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCarConditionClick();
      }
    });
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
    // The remaining click targets have no field in the fragment; the reference is kept here only
    // so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.flLastWeek, "method 'onLastWeekClick'");
    viewFlLastWeek = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLastWeekClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.flMounthTotal, "method 'onMounthTotalClick'");
    viewFlMounthTotal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMounthTotalClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.flLastRoute, "method 'onLastRouteClick'");
    viewFlLastRoute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLastRouteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlMirrorAlbum, "method 'onMirrorAlbumClick'");
    viewRlMirrorAlbum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMirrorAlbumClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flCarCondition = null;
    target.llContainer = null;

    // Listeners are cleared so the views stop calling into the fragment after unbind.
    viewFlCarCondition.setOnClickListener(null);
    viewFlCarCondition = null;
    viewFlLastWeek.setOnClickListener(null);
    viewFlLastWeek = null;
    viewFlMounthTotal.setOnClickListener(null);
    viewFlMounthTotal = null;
    viewFlLastRoute.setOnClickListener(null);
    viewFlLastRoute = null;
    viewRlMirrorAlbum.setOnClickListener(null);
    viewRlMirrorAlbum = null;

    this.target = null;
  }
}
