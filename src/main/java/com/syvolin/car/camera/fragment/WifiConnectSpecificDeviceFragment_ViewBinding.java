/*
 * Binds the WifiConnectSpecificDeviceFragment's views by id and routes their events to the
 * fragment. These include the device nickname, a list of other devices' Wi-Fi networks, the "no
 * other device" container and button, search-failure and connecting indicators, and the error
 * texts and buttons. A row click in the list goes to onItemClick. Three buttons lead to
 * onCancelIvClick, and two manual-connect texts lead to manualConnect. unbind nulls fourteen
 * target fields, detaches all six listeners it attached and forgets the target; calling it a
 * second time throws.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.view.ViewGroup;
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

public class WifiConnectSpecificDeviceFragment_ViewBinding<T extends WifiConnectSpecificDeviceFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the view bound to the otherDeviceWifiList id, which the target stores in its
   * wifiListView field.
   */
  private View otherDeviceWifiListView;

  private View btnNoOtherDeviceView;

  private View ivCancelView;

  private View btnErrorCloseView;

  private View tvManualConnectView;

  private View tvManualConnect2View;

  public WifiConnectSpecificDeviceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", RelativeLayout.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);
    target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device_nickname, "field 'tvDevice'", TextView.class);
    View view;
    // The layout id and the field name differ. Only the id decides which view is found, and the
    // field name appears only in error messages.
    view = Utils.findRequiredView(source, R.id.otherDeviceWifiList, "field 'wifiListView' and method 'onItemClick'");
    target.wifiListView = Utils.castView(view, R.id.otherDeviceWifiList, "field 'wifiListView'", ListView.class);
    otherDeviceWifiListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    // The "no other device" button calls the same onCancelIvClick as the cancel image and the
    // error close button, so all three leave through one path.
    view = Utils.findRequiredView(source, R.id.btn_no_other_device, "field 'btnNoOtherDevice' and method 'onCancelIvClick'");
    target.btnNoOtherDevice = Utils.castView(view, R.id.btn_no_other_device, "field 'btnNoOtherDevice'", Button.class);
    btnNoOtherDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelIvClick();
      }
    });
    // This field is typed as ViewGroup, so any container layout under this id passes the type
    // check.
    target.contaienrHasOtherDevice = Utils.findRequiredViewAsType(source, R.id.container_has_other_device, "field 'contaienrHasOtherDevice'", ViewGroup.class);
    target.tvSearchFail = Utils.findRequiredViewAsType(source, R.id.tv_search_fail, "field 'tvSearchFail'", TextView.class);
    target.tvConnecting = Utils.findRequiredViewAsType(source, R.id.tv_connecting, "field 'tvConnecting'", TextView.class);
    target.ivConnectAnim = Utils.findRequiredViewAsType(source, R.id.iv_connect_anim, "field 'ivConnectAnim'", ImageView.class);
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
    view = Utils.findRequiredView(source, R.id.btn_connect_error, "field 'btnErrorClose' and method 'onCancelIvClick'");
    target.btnErrorClose = Utils.castView(view, R.id.btn_connect_error, "field 'btnErrorClose'", Button.class);
    btnErrorCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelIvClick();
      }
    });
    // This view and tv_manual_connect2 have no fields on the target. They exist here only to route
    // clicks into manualConnect.
    view = Utils.findRequiredView(source, R.id.tv_manual_connect, "method 'manualConnect'");
    tvManualConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manualConnect(p0);
      }
    });
    // Both manual-connect views call the same handler. manualConnect receives the tapped view,
    // which is the only way to tell the two apart.
    view = Utils.findRequiredView(source, R.id.tv_manual_connect2, "method 'manualConnect'");
    tvManualConnect2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    target.tvDevice = null;
    target.wifiListView = null;
    target.btnNoOtherDevice = null;
    target.contaienrHasOtherDevice = null;
    target.tvSearchFail = null;
    target.tvConnecting = null;
    target.ivConnectAnim = null;
    target.ivCancel = null;
    target.tvErrorTitle = null;
    target.tvErrorDescri = null;
    target.btnErrorClose = null;

    ((AdapterView<?>) otherDeviceWifiListView).setOnItemClickListener(null);
    otherDeviceWifiListView = null;
    // Each listener is removed through the View reference kept for it, because the matching target
    // fields have already been set to null.
    btnNoOtherDeviceView.setOnClickListener(null);
    btnNoOtherDeviceView = null;
    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
    btnErrorCloseView.setOnClickListener(null);
    btnErrorCloseView = null;
    tvManualConnectView.setOnClickListener(null);
    tvManualConnectView = null;
    tvManualConnect2View.setOnClickListener(null);
    tvManualConnect2View = null;

    // After this, the null target makes any further unbind throw at the guard.
    this.target = null;
  }
}
