/*
 * Connects FwDownloadDialogFragment's layout to its contentTV field and its click handlers, and
 * undoes that in unbind. The constructor looks up each id in the inflated source view and stores
 * contentTV on the target. It keeps the three tapped views in its own fields so that unbind can
 * later clear their listeners. Both btnCancle and ivClose forward to btnCancleOnClick, so both
 * taps run the same handler. The constructor runs once on the UI thread, and unbind may follow
 * only once.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * btnOK, btnCancle and ivClose only get listeners. contentTV is the only field; unbind nulls it
 * and removes the three listeners.
 */
public class FwDownloadDialogFragment_ViewBinding<T extends FwDownloadDialogFragment> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; a null value here is how a second
   * unbind is detected.
   */
  protected T target;

  private View view2131689556;

  private View view2131689550;

  private View view2131689711;

  @UiThread
  public FwDownloadDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.contentTV = Utils.findRequiredViewAsType(source, R.id.contentTV, "field 'contentTV'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnOK, "method 'btnOKOnClick'");
    view2131689556 = view;
    // DebouncingOnClickListener ignores a repeat click that comes before its posted re-enable
    // runs, so a quick double tap calls btnOKOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnOKOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancle, "method 'btnCancleOnClick'");
    view2131689550 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCancleOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'btnCancleOnClick'");
    view2131689711 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCancleOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here rather than calling setOnClickListener on view fields that the
    // first call already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contentTV = null;

    view2131689556.setOnClickListener(null);
    view2131689556 = null;
    view2131689550.setOnClickListener(null);
    view2131689550 = null;
    view2131689711.setOnClickListener(null);
    view2131689711 = null;

    this.target = null;
  }
}
