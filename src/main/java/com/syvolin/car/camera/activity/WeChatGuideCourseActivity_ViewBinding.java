/*
 * Binds WeChatGuideCourseActivity's pager, next button and a text view, and sends taps on the next
 * and back buttons to onNextBtnClick and onBackBtnClick. Those two views are kept so unbind can
 * detach their listeners before it nulls the fields; a second unbind throws.
 */
package com.syvolin.car.camera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Binds fields and click handlers by id. findRequiredView fails if an id is missing from the
 * layout.
 */
public class WeChatGuideCourseActivity_ViewBinding<T extends WeChatGuideCourseActivity> implements Unbinder {
  protected T target;

  /**
   * The next button, kept so unbind can detach its listener.
   */
  private View view2131690215;

  /**
   * The back button, which has no activity field, so this is its only reference.
   */
  private View view2131690213;

  @UiThread
  public WeChatGuideCourseActivity_ViewBinding(T target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeChatGuideCourseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Field names differ from the ids: viewPager comes from wechatviewpager, nextBtn from
    // wechatnextBtn and nextText from wechatexpview.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.wechatviewpager, "field 'viewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.wechatnextBtn, "field 'nextBtn' and method 'onNextBtnClick'");
    // castView fails unless the view is a Button.
    target.nextBtn = Utils.castView(view, R.id.wechatnextBtn, "field 'nextBtn'", Button.class);
    view2131690215 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextBtnClick();
      }
    });
    target.nextText = Utils.findRequiredViewAsType(source, R.id.wechatexpview, "field 'nextText'", TextView.class);
    // The back button gets a handler but no field.
    view = Utils.findRequiredView(source, R.id.wechatbackBtn, "method 'onBackBtnClick'");
    view2131690213 = view;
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
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.nextBtn = null;
    target.nextText = null;

    view2131690215.setOnClickListener(null);
    view2131690215 = null;
    view2131690213.setOnClickListener(null);
    view2131690213 = null;

    this.target = null;
  }
}
