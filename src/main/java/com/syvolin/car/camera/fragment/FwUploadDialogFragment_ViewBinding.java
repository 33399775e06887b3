/*
 * Binds FwUploadDialogFragment's content text view and wires its OK, cancel and close views to the
 * fragment's click methods. Each clickable view is kept in its own field so unbind can detach its
 * listener. The listeners extend Butter Knife's debouncing base, which ignores a click that
 * arrives before the previous one has been handled.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class FwUploadDialogFragment_ViewBinding<T extends FwUploadDialogFragment> implements Unbinder {
  protected T target;

  private View view2131296370;

  private View view2131296362;

  private View view2131296599;

  /**
   * target is final so the anonymous listeners below can capture it.
   */
  public FwUploadDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.contentTV = Utils.findRequiredViewAsType(source, R.id.contentTV, "field 'contentTV'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnOK, "method 'okBtnClick'");
    view2131296370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancle, "method 'cancelOrCloseBtnClick'");
    view2131296362 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelOrCloseBtnClick();
      }
    });
    // The close icon calls the same method as the cancel button.
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'cancelOrCloseBtnClick'");
    view2131296599 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelOrCloseBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contentTV = null;

    // Removing the listeners stops these views from calling into a fragment whose bindings are
    // gone.
    view2131296370.setOnClickListener(null);
    view2131296370 = null;
    view2131296362.setOnClickListener(null);
    view2131296362 = null;
    view2131296599.setOnClickListener(null);
    view2131296599 = null;

    this.target = null;
  }
}
