package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.camera.R;

/**
 * Fills the annotated fields and wires the click handlers. Each lookup is required, so a view
 * missing from the layout fails binding.
 */
public class WifiConnectFragment$$ViewBinder<T extends WifiConnectFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
    view = finder.findRequiredView(source, R.id.viewFlipper, "field 'viewFlipper'");
    target.viewFlipper = finder.castView(view, R.id.viewFlipper, "field 'viewFlipper'");
    view = finder.findRequiredView(source, R.id.wifiList, "field 'wifiListView' and method 'onItemClick'");
    target.wifiListView = finder.castView(view, R.id.wifiList, "field 'wifiListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_goto_teach, "field 'tvGotoTeach' and method 'onHelpClick'");
    target.tvGotoTeach = finder.castView(view, R.id.tv_goto_teach, "field 'tvGotoTeach'");
    // The debouncing listener drops a second click that arrives before the next frame, so a double
    // tap does not open the help screen twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0
        ) {
          target.onHelpClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_connecting, "field 'tvConnecting'");
    target.tvConnecting = finder.castView(view, R.id.tv_connecting, "field 'tvConnecting'");
    view = finder.findRequiredView(source, R.id.iv_connect_anim, "field 'ivConnectAnim'");
    target.ivConnectAnim = finder.castView(view, R.id.iv_connect_anim, "field 'ivConnectAnim'");
    view = finder.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onCancelIvClick'");
    target.ivCancel = finder.castView(view, R.id.iv_cancel, "field 'ivCancel'");
    // Debounced like the help link, so cancel finishes the activity once per tap burst.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0
        ) {
          target.onCancelIvClick();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_error_tip, "field 'tvErrorTip'");
    target.tvErrorTip = finder.castView(view, R.id.tv_error_tip, "field 'tvErrorTip'");
    view = finder.findRequiredView(source, R.id.tv_session_error, "field 'tvSessionError'");
    target.tvSessionError = finder.castView(view, R.id.tv_session_error, "field 'tvSessionError'");
    view = finder.findRequiredView(source, R.id.btn_connect_error, "field 'researchBtn' and method 'onConnectOkClick'");
    target.researchBtn = finder.castView(view, R.id.btn_connect_error, "field 'researchBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0
        ) {
          target.onConnectOkClick();
        }
      });
  }

  /**
   * Only the fields are cleared, and the listeners stay on the views. Fragment code that runs
   * after this must check viewFlipper for null.
   */
  @Override
  public void unbind(T target) {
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
  }
}
