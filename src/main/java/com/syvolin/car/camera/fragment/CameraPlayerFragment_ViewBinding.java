/*
 * Connects CameraPlayerFragment's player, loading, error, snapshot and camera-switch views to its
 * fields by resource id. It also routes five clickable views to three fragment methods through
 * debouncing listeners: btn_error calls onErrorBtnClick, flSnap and flSnapFull both call
 * onQuickSnapClick, and ivSwitchCamera and ivSwitchCameraFull both call switchCamera. The snapshot
 * and switch handlers receive the clicked view, so the fragment can tell the normal control from
 * its full-screen twin. unbind reverses the constructor: it nulls each field, detaches every
 * listener and then clears the target, throwing if it is called a second time.
 */
package com.syvolin.car.camera.fragment;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class CameraPlayerFragment_ViewBinding<T extends CameraPlayerFragment> implements Unbinder {
  /**
   * Holds the fragment until unbind; null marks the bindings as cleared.
   */
  protected T target;

  /**
   * These five private references keep the clickable views reachable for unbind after the
   * fragment's fields have been nulled.
   */
  private View viewBtnError;

  private View viewFlSnapFull;

  private View viewFlSnap;

  private View viewIvSwitchCamera;

  private View viewIvSwitchCameraFull;

  public CameraPlayerFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // The player surface must be a GLSurfaceView; a missing id or another type throws at bind
    // time.
    target.playerView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'playerView'", GLSurfaceView.class);
    target.rlPlayer = Utils.findRequiredViewAsType(source, R.id.rlPlayer, "field 'rlPlayer'", RelativeLayout.class);
    // rlLoading, snapView and viewC12NoSDCard are bound as plain Views, with no type check beyond
    // being present.
    target.rlLoading = Utils.findRequiredView(source, R.id.rlLoading, "field 'rlLoading'");
    target.tvBuffer = Utils.findRequiredViewAsType(source, R.id.tvBuffer, "field 'tvBuffer'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    View view;
    // Each clickable view is looked up once and reused for the field, the private reference and
    // the listener.
    view = Utils.findRequiredView(source, R.id.btn_error, "field 'btnError' and method 'onErrorBtnClick'");
    target.btnError = Utils.castView(view, R.id.btn_error, "field 'btnError'", Button.class);
    viewBtnError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onErrorBtnClick();
      }
    });
    target.containerError = Utils.findRequiredViewAsType(source, R.id.container_error, "field 'containerError'", LinearLayout.class);
    target.containerNormal = Utils.findRequiredViewAsType(source, R.id.container_normal, "field 'containerNormal'", RelativeLayout.class);
    target.containerTips = Utils.findRequiredViewAsType(source, R.id.container_tips, "field 'containerTips'", RelativeLayout.class);
    target.rlControl = Utils.findRequiredViewAsType(source, R.id.rl_control, "field 'rlControl'", RelativeLayout.class);
    target.ivExitFullscreen = Utils.findRequiredViewAsType(source, R.id.iv_exit_fullscreen, "field 'ivExitFullscreen'", ImageView.class);
    target.ivPreviewFullscreen = Utils.findRequiredViewAsType(source, R.id.iv_preview_fullScreen, "field 'ivPreviewFullscreen'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.flSnapFull, "field 'flSnapFull' and method 'onQuickSnapClick'");
    target.flSnapFull = Utils.castView(view, R.id.flSnapFull, "field 'flSnapFull'", FrameLayout.class);
    viewFlSnapFull = view;
    // The full-screen snapshot button shares onQuickSnapClick with flSnap below; the handler gets
    // the view p0 to tell which one was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuickSnapClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flSnap, "field 'flSnap' and method 'onQuickSnapClick'");
    target.flSnap = Utils.castView(view, R.id.flSnap, "field 'flSnap'", FrameLayout.class);
    viewFlSnap = view;
    // Debouncing collapses rapid repeat taps, so a quick double tap does not trigger two
    // snapshots.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuickSnapClick(p0);
      }
    });
    target.snapView = Utils.findRequiredView(source, R.id.snapView, "field 'snapView'");
    target.ivSnap = Utils.findRequiredViewAsType(source, R.id.ivSnap, "field 'ivSnap'", ImageView.class);
    target.pbSnaping = Utils.findRequiredViewAsType(source, R.id.pbSnaping, "field 'pbSnaping'", ProgressBar.class);
    target.ivSnapFull = Utils.findRequiredViewAsType(source, R.id.ivSnapFull, "field 'ivSnapFull'", ImageView.class);
    target.pbSnapingFull = Utils.findRequiredViewAsType(source, R.id.pbSnapingFull, "field 'pbSnapingFull'", ProgressBar.class);
    target.viewC12NoSDCard = Utils.findRequiredView(source, R.id.viewC12NoSDCard, "field 'viewC12NoSDCard'");
    // The switch-camera controls are stored as plain Views, not cast to a widget type.
    view = Utils.findRequiredView(source, R.id.ivSwitchCamera, "field 'ivSwitchCamera' and method 'switchCamera'");
    target.ivSwitchCamera = view;
    viewIvSwitchCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchCamera(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSwitchCameraFull, "field 'ivSwitchCameraFull' and method 'switchCamera'");
    target.ivSwitchCameraFull = view;
    viewIvSwitchCameraFull = view;
    // Like the normal switch control, the full-screen one passes itself to switchCamera.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchCamera(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.playerView = null;
    target.rlPlayer = null;
    target.rlLoading = null;
    target.tvBuffer = null;
    target.progressBar = null;
    target.btnError = null;
    target.containerError = null;
    target.containerNormal = null;
    target.containerTips = null;
    target.rlControl = null;
    target.ivExitFullscreen = null;
    target.ivPreviewFullscreen = null;
    target.flSnapFull = null;
    target.flSnap = null;
    target.snapView = null;
    target.ivSnap = null;
    target.pbSnaping = null;
    target.ivSnapFull = null;
    target.pbSnapingFull = null;
    target.viewC12NoSDCard = null;
    target.ivSwitchCamera = null;
    target.ivSwitchCameraFull = null;

    // The listeners are removed through the private references, since the matching fragment fields
    // are already null. Removing them drops each listener's hold on the fragment.
    viewBtnError.setOnClickListener(null);
    viewBtnError = null;
    viewFlSnapFull.setOnClickListener(null);
    viewFlSnapFull = null;
    viewFlSnap.setOnClickListener(null);
    viewFlSnap = null;
    viewIvSwitchCamera.setOnClickListener(null);
    viewIvSwitchCamera = null;
    viewIvSwitchCameraFull.setOnClickListener(null);
    viewIvSwitchCameraFull = null;

    // Clearing target last makes any later unbind throw rather than repeat the cleanup.
    this.target = null;
  }
}
