/*
 * Binds ShowCourseActivity's pager, next button and two title views, and sends taps on nextBtn and
 * backBtn to onNextBtnClick and onBackBtnClick. The two clickable views are held here so unbind
 * can remove their listeners; unbind then nulls the four fields and fails with
 * IllegalStateException if run again.
 */
package com.syvolin.car.camera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class ShowCourseActivity_ViewBinding<T extends ShowCourseActivity> implements Unbinder {
  protected T target;

  /**
   * The next button, kept so unbind can detach its listener.
   */
  private View view2131689890;

  /**
   * The back button, which has no activity field, so this is its only reference.
   */
  private View view2131689541;

  @UiThread
  public ShowCourseActivity_ViewBinding(T target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowCourseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The field is viewPager but the layout id is viewpager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    View view;
    // One lookup serves both the field and the handler; castView then fails if the view is not a
    // TextView.
    view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onNextBtnClick'");
    target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", TextView.class);
    view2131689890 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextBtnClick();
      }
    });
    target.tvMainTitle = Utils.findRequiredViewAsType(source, R.id.tvMainTitle, "field 'tvMainTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
    // backBtn gets a click handler but no field on the activity.
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'onBackBtnClick'");
    view2131689541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.nextBtn = null;
    target.tvMainTitle = null;
    target.tvSubTitle = null;

    view2131689890.setOnClickListener(null);
    view2131689890 = null;
    view2131689541.setOnClickListener(null);
    view2131689541 = null;

    this.target = null;
  }
}
