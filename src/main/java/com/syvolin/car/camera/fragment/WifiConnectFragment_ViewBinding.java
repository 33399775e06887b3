/*
 * Connects a WifiConnectFragment to its inflated layout. The constructor looks up ten views into
 * the fragment's fields and attaches four listeners that forward item and click events to the
 * fragment's handlers. Each of those four views is also kept in a field of this class. unbind
 * later releases the fields, detaches the four listeners through the kept views and drops the
 * fragment, so it can run only once after construction.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Fills the annotated fields and wires the click handlers. Each lookup is required, so a view
 * missing from the layout fails binding. After unbind the fields are null, so fragment code
 * that runs later must check viewFlipper for null.
 */
public class WifiConnectFragment_ViewBinding<T extends WifiConnectFragment> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; a null here is how a repeated unbind
   * is caught.
   */
  protected T target;

  /**
   * Keeps the list view so unbind can remove its item listener without a new lookup; the three
   * fields below do the same for the help text, the cancel icon and the error button.
   */
  private View view2131690217;

  private View view2131690169;

  private View view2131689766;

  private View view2131689564;

  @UiThread
  public WifiConnectFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", RelativeLayout.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);
    View view;
    // For views that get a handler, the lookup and the cast are split: the plain View is needed to
    // attach the listener, and the message names both the field and the method for the
    // missing-view error.
    view = Utils.findRequiredView(source, R.id.wifiList, "field 'wifiListView' and method 'onItemClick'");
    target.wifiListView = Utils.castView(view, R.id.wifiList, "field 'wifiListView'", ListView.class);
    view2131690217 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The parent, row view, position and row id are passed through to the fragment unchanged.
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_goto_teach, "field 'tvGotoTeach' and method 'onHelpClick'");
    target.tvGotoTeach = Utils.castView(view, R.id.tv_goto_teach, "field 'tvGotoTeach'", TextView.class);
    view2131690169 = view;
    // The debouncing listener lets one click through and ignores further clicks until it re-arms,
    // so a quick double tap does not call onHelpClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClick();
      }
    });
    target.tvConnecting = Utils.findRequiredViewAsType(source, R.id.tv_connecting, "field 'tvConnecting'", TextView.class);
    target.ivConnectAnim = Utils.findRequiredViewAsType(source, R.id.iv_connect_anim, "field 'ivConnectAnim'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onCancelIvClick'");
    target.ivCancel = Utils.castView(view, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    view2131689766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelIvClick();
      }
    });
    target.tvErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_error_tip, "field 'tvErrorTip'", TextView.class);
    target.tvSessionError = Utils.findRequiredViewAsType(source, R.id.tv_session_error, "field 'tvSessionError'", TextView.class);
    // The retry button is stored as researchBtn, and its clicks go to onConnectOkClick.
    view = Utils.findRequiredView(source, R.id.btn_connect_error, "field 'researchBtn' and method 'onConnectOkClick'");
    target.researchBtn = Utils.castView(view, R.id.btn_connect_error, "field 'researchBtn'", Button.class);
    view2131689564 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectOkClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here rather than touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titlebar = null;
    target.viewFlipper = null;
    target.wifiListView = null;
    target.tvGotoTeach = null;
    target.tvConnecting = null;
    target.ivConnectAnim = null;
    target.ivCancel = null;
    target.tvErrorTip = null;
    target.tvSessionError = null;
    target.researchBtn = null;

    ((AdapterView<?>) view2131690217).setOnItemClickListener(null);
    view2131690217 = null;
    // Listeners are removed through the kept views because the target's fields were already set to
    // null above.
    view2131690169.setOnClickListener(null);
    view2131690169 = null;
    view2131689766.setOnClickListener(null);
    view2131689766 = null;
    view2131689564.setOnClickListener(null);
    view2131689564 = null;

    // Clearing target last makes any later unbind fail the check above.
    this.target = null;
  }
}
