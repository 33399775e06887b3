/*
 * Fills ConnectMirrorActivity's guide video, flipper container and top scan image fields by id
 * from the source view, checking each view's type. A missing or mistyped view makes the
 * constructor fail. unbind clears the three fields and then the target, so a second call throws
 * IllegalStateException.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class ConnectMirrorActivity_ViewBinding<T extends ConnectMirrorActivity> implements Unbinder {
  protected T target;

  public ConnectMirrorActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.vvGuide = Utils.findRequiredViewAsType(source, R.id.vvGuide, "field 'vvGuide'", VideoView.class);
    target.vfContainer = Utils.findRequiredViewAsType(source, R.id.vfContainer, "field 'vfContainer'", ViewFlipper.class);
    target.ivScanWifiTop = Utils.findRequiredViewAsType(source, R.id.ivScanWifiTop, "field 'ivScanWifiTop'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vvGuide = null;
    target.vfContainer = null;
    target.ivScanWifiTop = null;

    this.target = null;
  }
}
