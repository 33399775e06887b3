/*
 * Binds the firmware download screen. Seven text or progress views, the upgrade button and the
 * downloading panel go into activity fields. Taps on the button are sent to onConnectBtnClick with
 * the button itself as the argument. Every lookup is required and type-checked, so the layout must
 * have each id with a matching view class. unbind clears all nine fields, then detaches the
 * listener through view2131689561 and drops target; it may run once.
 */
package com.syvolin.car.camera.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.NumberProgressBar;

public class FwDownloadActivity_ViewBinding<T extends FwDownloadActivity> implements Unbinder {
  protected T target;

  private View view2131689561;

  @UiThread
  public FwDownloadActivity_ViewBinding(T target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FwDownloadActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    target.tvNowVersionNo = Utils.findRequiredViewAsType(source, R.id.tvNowVersionNo, "field 'tvNowVersionNo'", TextView.class);
    target.tvNewVersionNo = Utils.findRequiredViewAsType(source, R.id.tvNewVersionNo, "field 'tvNewVersionNo'", TextView.class);
    target.tvUploadTime = Utils.findRequiredViewAsType(source, R.id.tvUploadTime, "field 'tvUploadTime'", TextView.class);
    target.tvUpgradeContent = Utils.findRequiredViewAsType(source, R.id.tvUpgradeContent, "field 'tvUpgradeContent'", TextView.class);
    target.downloadStatus = Utils.findRequiredViewAsType(source, R.id.downloadStatus, "field 'downloadStatus'", TextView.class);
    target.downloadProgressBar = Utils.findRequiredViewAsType(source, R.id.downloadProgressBar, "field 'downloadProgressBar'", NumberProgressBar.class);
    View view;
    // Found as a plain View first, so the same object can be cast for btnUpgrade and also receive
    // the listener.
    view = Utils.findRequiredView(source, R.id.btnUpgrade, "field 'btnUpgrade' and method 'onConnectBtnClick'");
    target.btnUpgrade = Utils.castView(view, R.id.btnUpgrade, "field 'btnUpgrade'", Button.class);
    view2131689561 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the tapped view to Button for the handler's first parameter; the names
        // passed in only fill its error message if the cast fails.
        target.onConnectBtnClick(Utils.castParam(p0, "doClick", 0, "onConnectBtnClick", 0, Button.class));
      }
    });
    // Bound after the button; the order of lookups only changes which missing id is reported
    // first.
    target.llDownloading = Utils.findRequiredViewAsType(source, R.id.llDownloading, "field 'llDownloading'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvVersion = null;
    target.tvNowVersionNo = null;
    target.tvNewVersionNo = null;
    target.tvUploadTime = null;
    target.tvUpgradeContent = null;
    target.downloadStatus = null;
    target.downloadProgressBar = null;
    target.btnUpgrade = null;
    target.llDownloading = null;

    view2131689561.setOnClickListener(null);
    view2131689561 = null;

    this.target = null;
  }
}
