/*
 * Connects SimpleScannerActivity's loading overlay, result icon and progress bar to their views
 * through findRequiredViewAsType, and unbind clears those three fields and the target reference.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class SimpleScannerActivity_ViewBinding<T extends SimpleScannerActivity> implements Unbinder {
  protected T target;

  public SimpleScannerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rlLoading = Utils.findRequiredViewAsType(source, R.id.rlLoading, "field 'rlLoading'", RelativeLayout.class);
    target.ivScanResult = Utils.findRequiredViewAsType(source, R.id.ivScanResult, "field 'ivScanResult'", ImageView.class);
    target.pgLoading = Utils.findRequiredViewAsType(source, R.id.pgLoading, "field 'pgLoading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws IllegalStateException, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlLoading = null;
    target.ivScanResult = null;
    target.pgLoading = null;

    this.target = null;
  }
}
