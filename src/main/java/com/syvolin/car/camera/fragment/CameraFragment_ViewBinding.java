/*
 * Connects CameraFragment's view fields to the views found by resource id in the source view, and
 * wires the connect button to connectCamClick through a debouncing listener. The constructor fills
 * the target's fields. unbind reverses it: it nulls each field, detaches the click listener and
 * drops the target, so it can succeed only once.
 */
package com.syvolin.car.camera.fragment;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.CustomViewPager;

public class CameraFragment_ViewBinding<T extends CameraFragment> implements Unbinder {
  /**
   * Holds the fragment until unbind; null means the bindings are cleared.
   */
  protected T target;

  /**
   * Holds a private reference to the button so unbind can still detach its listener after
   * target.btnConnectDevice has been nulled.
   */
  private View viewBtnConnectDevice;

  public CameraFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has the wrong type; the quoted
    // string names the field in that error.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", CustomViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.rlSquareTabLayout = Utils.findRequiredViewAsType(source, R.id.rl_square_mTabLayout, "field 'rlSquareTabLayout'", RelativeLayout.class);
    target.containerConnected = Utils.findRequiredViewAsType(source, R.id.container_connected, "field 'containerConnected'", RelativeLayout.class);
    View view;
    // The button is looked up once as a plain View, so the same view gets both the typed field and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.btn_connect_device, "field 'btnConnectDevice' and method 'connectCamClick'");
    target.btnConnectDevice = Utils.castView(view, R.id.btn_connect_device, "field 'btnConnectDevice'", Button.class);
    viewBtnConnectDevice = view;
    // The debouncing listener collapses rapid repeat taps, so connectCamClick is not started twice
    // by one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectCamClick();
      }
    });
    target.llWaitConnect = Utils.findRequiredViewAsType(source, R.id.container_wait_connect, "field 'llWaitConnect'", RelativeLayout.class);
    target.tvDeviceType = Utils.findRequiredViewAsType(source, R.id.tv_device_type, "field 'tvDeviceType'", TextView.class);
    target.tvDeviceSn = Utils.findRequiredViewAsType(source, R.id.tv_device_sn, "field 'tvDeviceSn'", TextView.class);
    target.ivWaitConnectBg = Utils.findRequiredViewAsType(source, R.id.iv_wait_connect_bg, "field 'ivWaitConnectBg'", ImageView.class);
    target.tvConnnectStatus = Utils.findRequiredViewAsType(source, R.id.tv_connnect_status, "field 'tvConnnectStatus'", TextView.class);
    // llNewVersionTip is bound as a plain View because the fragment needs no specific type for it.
    target.llNewVersionTip = Utils.findRequiredView(source, R.id.llNewVersionTip, "field 'llNewVersionTip'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mTabLayout = null;
    target.rlSquareTabLayout = null;
    target.containerConnected = null;
    target.btnConnectDevice = null;
    target.llWaitConnect = null;
    target.tvDeviceType = null;
    target.tvDeviceSn = null;
    target.ivWaitConnectBg = null;
    target.tvConnnectStatus = null;
    target.llNewVersionTip = null;

    // Clearing the listener drops the anonymous class's hold on the fragment, so the button no
    // longer keeps it reachable.
    viewBtnConnectDevice.setOnClickListener(null);
    viewBtnConnectDevice = null;

    this.target = null;
  }
}
