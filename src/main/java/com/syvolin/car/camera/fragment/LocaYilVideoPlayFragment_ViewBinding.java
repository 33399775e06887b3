/*
 * Connects LocaYilVideoPlayFragment's player screen to its fields: the IjkYiVideoView render view,
 * the play button, the thumbnail, the video and seek bar containers, the seek bar and the two
 * full-screen controls. Four of those views are stored on the target and also get a click listener
 * that forwards to a fragment method. Their references are held here as well, so that unbind can
 * detach the listeners. unbind nulls every target field, clears the listeners and then drops the
 * target, and it throws if called a second time.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.IjkYiVideoView;
import com.syvolin.car.camera.view.VideoSeekBar;

/**
 * Binds the fragment's views by id and wires their click handlers. findRequiredView fails if any
 * id is absent from the inflated layout.
 */
public class LocaYilVideoPlayFragment_ViewBinding<T extends LocaYilVideoPlayFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only for unbind; the same view also sits in target.mRenderView, which unbind nulls first.
   */
  private View view2131690202;

  private View view2131689907;

  private View view2131689685;

  private View view2131689770;

  @UiThread
  public LocaYilVideoPlayFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and castView throws if the view is not an
    // IjkYiVideoView, so a layout mismatch surfaces here rather than as a null field later.
    view = Utils.findRequiredView(source, R.id.video_view, "field 'mRenderView' and method 'onSurfaceViewClicked'");
    target.mRenderView = Utils.castView(view, R.id.video_view, "field 'mRenderView'", IjkYiVideoView.class);
    view2131690202 = view;
    // A tap on the video surface itself calls onSurfaceViewClicked; the debouncing listener drops
    // a second tap that arrives before its re-enable is posted back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSurfaceViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.playBtn, "field 'mIvPlayBtn' and method 'playBtnClick'");
    target.mIvPlayBtn = Utils.castView(view, R.id.playBtn, "field 'mIvPlayBtn'", ImageView.class);
    view2131689907 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playBtnClick();
      }
    });
    // These four views only become fields; they get no listener, so unbind has nothing to detach
    // for them.
    target.ivVdThum = Utils.findRequiredViewAsType(source, R.id.ivVdThum, "field 'ivVdThum'", ImageView.class);
    target.rlLayoutVideo = Utils.findRequiredViewAsType(source, R.id.rlLayoutVideo, "field 'rlLayoutVideo'", RelativeLayout.class);
    target.rlSeekBar = Utils.findRequiredViewAsType(source, R.id.rlSeekBar, "field 'rlSeekBar'", RelativeLayout.class);
    target.mVideoSeekBar = Utils.findRequiredViewAsType(source, R.id.videoSeekBar, "field 'mVideoSeekBar'", VideoSeekBar.class);
    view = Utils.findRequiredView(source, R.id.ibFullScreen, "field 'ibFullScreen' and method 'ibFullScreenClick'");
    target.ibFullScreen = Utils.castView(view, R.id.ibFullScreen, "field 'ibFullScreen'", ImageButton.class);
    view2131689685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ibFullScreenClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_exit_fullscreen, "field 'mExitFullScreen' and method 'onExitFullScreen'");
    target.mExitFullScreen = Utils.castView(view, R.id.iv_exit_fullscreen, "field 'mExitFullScreen'", ImageView.class);
    view2131689770 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitFullScreen();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared last, so without this check a second call would fail with a
    // NullPointerException on the field writes below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRenderView = null;
    target.mIvPlayBtn = null;
    target.ivVdThum = null;
    target.rlLayoutVideo = null;
    target.rlSeekBar = null;
    target.mVideoSeekBar = null;
    target.ibFullScreen = null;
    target.mExitFullScreen = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reference the fragment.
    view2131690202.setOnClickListener(null);
    view2131690202 = null;
    view2131689907.setOnClickListener(null);
    view2131689907 = null;
    view2131689685.setOnClickListener(null);
    view2131689685 = null;
    view2131689770.setOnClickListener(null);
    view2131689770 = null;

    this.target = null;
  }
}
