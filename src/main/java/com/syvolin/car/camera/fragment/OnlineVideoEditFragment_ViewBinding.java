/*
 * Stores OnlineVideoEditFragment's clip bar, VideoCutView, selected-duration label, label
 * container, start and end time labels and download progress bar, each looked up by id in the
 * inflated source. No listeners are attached, so unbind only nulls these seven fields and then the
 * target.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;
import com.syvolin.car.camera.view.AnimateDownloadProgressBar;

/**
 * Binds the clip bar, the segment cutter, the time labels and the download progress bar. Every
 * id is required, so a layout missing one fails at bind time.
 */
public class OnlineVideoEditFragment_ViewBinding<T extends OnlineVideoEditFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OnlineVideoEditFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rlClipBar = Utils.findRequiredViewAsType(source, R.id.rlClipBar, "field 'rlClipBar'", RelativeLayout.class);
    target.viewSegments = Utils.findRequiredViewAsType(source, R.id.viewSegments, "field 'viewSegments'", VideoCutView.class);
    target.tvSelectedVideoDuration = Utils.findRequiredViewAsType(source, R.id.tvSelectedVideoDuration, "field 'tvSelectedVideoDuration'", TextView.class);
    // The field name and id differ here: tvContainer comes from R.id.tv_container, so renaming
    // either side must keep that pairing.
    target.tvContainer = Utils.findRequiredViewAsType(source, R.id.tv_container, "field 'tvContainer'", RelativeLayout.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    target.downloadPb = Utils.findRequiredViewAsType(source, R.id.downloadPb, "field 'downloadPb'", AnimateDownloadProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, since the first call cleared target last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlClipBar = null;
    target.viewSegments = null;
    target.tvSelectedVideoDuration = null;
    target.tvContainer = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.downloadPb = null;

    this.target = null;
  }
}
