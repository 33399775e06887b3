/*
 * Looks up four views of the about screen by id and stores them straight into the activity's
 * fields, then clears those fields on unbind. No listeners are set, so unbind has only fields to
 * clear. Calling unbind a second time throws, because target is already null.
 */
package com.syvolin.car.camera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.widget.LabelLayout;

/**
 * Binds the about screen's scroll container and its version, feedback and privacy rows. A missing
 * id or a view of another type throws at bind time.
 */
public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AboutActivity_ViewBinding(T target) {
    // Binds against the window's decor view, so it must run after the activity's content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.svContainer = Utils.findRequiredViewAsType(source, R.id.svContainer, "field 'svContainer'", ScrollView.class);
    target.llAppVersionName = Utils.findRequiredViewAsType(source, R.id.llAppVersionName, "field 'llAppVersionName'", LabelLayout.class);
    target.llFeedback = Utils.findRequiredViewAsType(source, R.id.llFeedback, "field 'llFeedback'", LabelLayout.class);
    target.llPrivacy = Utils.findRequiredViewAsType(source, R.id.llPrivacy, "field 'llPrivacy'", LabelLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.svContainer = null;
    target.llAppVersionName = null;
    target.llFeedback = null;
    target.llPrivacy = null;

    this.target = null;
  }
}
