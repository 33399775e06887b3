/*
 * Butter Knife binding for ReportFragment: the constructor fills the fragment's report input from
 * the given view, and unbind clears it so the fragment stops holding that view.
 */
package com.syvolin.snssdk.community.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.snssdk.R;

/**
 * Binds the report text input. A missing id fails at bind time.
 */
public class ReportFragment_ViewBinding<T extends ReportFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ReportFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mReportEdit = Utils.findRequiredViewAsType(source, R.id.etReportContent, "field 'mReportEdit'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mReportEdit = null;

    this.target = null;
  }
}
