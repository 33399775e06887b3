/*
 * Binds the WifiConnectFirstFragment's title bar, logo, flipper, Wi-Fi list, animation images,
 * error texts and buttons to its views by id, and wires their events to the fragment. A row click
 * in the list passes straight to onItemClick. Both the cancel image and the error close button
 * call onCancelIvClick. The manual-connect text calls manualConnect with the clicked view. unbind
 * nulls every field, detaches every listener it attached and forgets the target; a second call
 * throws.
 */
package com.syvolin.car.camera.fragment;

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

public class WifiConnectFirstFragment_ViewBinding<T extends WifiConnectFirstFragment> implements Unbinder {
  protected T target;

  /**
   * The list is stored as a plain View, so it must be cast to AdapterView to attach or remove its
   * item listener.
   */
  private View wifiListView;

  private View ivCancelView;

  private View btnErrorCloseView;

  private View tvManualConnectView;

  public WifiConnectFirstFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", RelativeLayout.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);
    View view;
    view = Utils.findRequiredView(source, R.id.wifiList, "field 'wifiListView' and method 'onItemClick'");
    target.wifiListView = Utils.castView(view, R.id.wifiList, "field 'wifiListView'", ListView.class);
    wifiListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    target.tvConnecting = Utils.findRequiredViewAsType(source, R.id.tv_connecting, "field 'tvConnecting'", TextView.class);
    target.ivConnectAnim = Utils.findRequiredViewAsType(source, R.id.iv_connect_anim, "field 'ivConnectAnim'", ImageView.class);
    target.ivSearchAnim = Utils.findRequiredViewAsType(source, R.id.iv_search_anim, "field 'ivSearchAnim'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'onCancelIvClick'");
    target.ivCancel = Utils.castView(view, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    ivCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelIvClick();
      }
    });
    target.tvErrorTitle = Utils.findRequiredViewAsType(source, R.id.tv_error_tip_title, "field 'tvErrorTitle'", TextView.class);
    target.tvErrorDescri = Utils.findRequiredViewAsType(source, R.id.tv_error_descirption, "field 'tvErrorDescri'", TextView.class);
    // The error close button and the cancel image share onCancelIvClick, so both end up in the
    // same cancel path.
    view = Utils.findRequiredView(source, R.id.btn_connect_error, "field 'btnErrorClose' and method 'onCancelIvClick'");
    target.btnErrorClose = Utils.castView(view, R.id.btn_connect_error, "field 'btnErrorClose'", Button.class);
    btnErrorCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelIvClick();
      }
    });
    // This view has no field on the target; it is found only to attach the click listener, which
    // is why the description names just the method.
    view = Utils.findRequiredView(source, R.id.tv_manual_connect, "method 'manualConnect'");
    tvManualConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // manualConnect receives the clicked view, so the fragment can tell which view was tapped.
        target.manualConnect(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titlebar = null;
    target.ivLogo = null;
    target.viewFlipper = null;
    target.wifiListView = null;
    target.tvConnecting = null;
    target.ivConnectAnim = null;
    target.ivSearchAnim = null;
    target.ivCancel = null;
    target.tvErrorTitle = null;
    target.tvErrorDescri = null;
    target.btnErrorClose = null;

    ((AdapterView<?>) wifiListView).setOnItemClickListener(null);
    wifiListView = null;
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
    btnErrorCloseView.setOnClickListener(null);
    btnErrorCloseView = null;
    tvManualConnectView.setOnClickListener(null);
    tvManualConnectView = null;

    // Clearing the target marks the binding as spent for the guard at the top of unbind.
    this.target = null;
  }
}
