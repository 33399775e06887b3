/*
 * Binds the drive-info screen's views to fields of a DriveInfoFragment and later clears them. The
 * constructor looks up each view by id in the source hierarchy, checks it against the expected
 * type and stores it on the target; Butter Knife's required lookup throws if an id is missing or
 * has the wrong type. unbind nulls the same fields and drops the target, so each binding can be
 * cleared only once.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.MediumTextView;

public class DriveInfoFragment_ViewBinding<T extends DriveInfoFragment> implements Unbinder {
  protected T target;

  public DriveInfoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // aMapViewFront is bound to the drive_front view as a plain ImageView, while aMapView below
    // holds the drive_map view.
    target.aMapViewFront = Utils.findRequiredViewAsType(source, R.id.drive_front, "field 'aMapViewFront'", ImageView.class);
    target.tvLastDate = Utils.findRequiredViewAsType(source, R.id.tvLastDate, "field 'tvLastDate'", MediumTextView.class);
    target.aMapView = Utils.findRequiredViewAsType(source, R.id.drive_map, "field 'aMapView'", NoTouchMapView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
    target.tvStartPoint = Utils.findRequiredViewAsType(source, R.id.tvStartPoint, "field 'tvStartPoint'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    target.tvEndPoint = Utils.findRequiredViewAsType(source, R.id.tvEndPoint, "field 'tvEndPoint'", TextView.class);
    target.tvMinuteAgo = Utils.findRequiredViewAsType(source, R.id.tvMinuteAgo, "field 'tvMinuteAgo'", TextView.class);
    target.tvDriveTime = Utils.findRequiredViewAsType(source, R.id.tvDriveTime, "field 'tvDriveTime'", MediumTextView.class);
    target.tvDriveDistance = Utils.findRequiredViewAsType(source, R.id.tvDriveDistance, "field 'tvDriveDistance'", MediumTextView.class);
    target.tvDriveSpeed = Utils.findRequiredViewAsType(source, R.id.tvDriveSpeed, "field 'tvDriveSpeed'", MediumTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so the owner must call unbind exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.aMapViewFront = null;
    target.tvLastDate = null;
    target.aMapView = null;
    target.tvStartTime = null;
    target.tvStartPoint = null;
    target.tvEndTime = null;
    target.tvEndPoint = null;
    target.tvMinuteAgo = null;
    target.tvDriveTime = null;
    target.tvDriveDistance = null;
    target.tvDriveSpeed = null;

    // Dropping the reference releases the fragment and marks this binding as cleared for the check
    // above.
    this.target = null;
  }
}
