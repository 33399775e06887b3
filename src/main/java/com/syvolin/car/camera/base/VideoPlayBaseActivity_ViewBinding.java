/*
 * Connects the video player screen's views to the activity. It fills thirteen view fields and
 * sends taps on the share button, play button, video surface and back area to four handler
 * methods. The four clickable views are held in private fields because unbind needs them to remove
 * the listeners; the back area has no field on the target, so this binding's field is its only
 * handle on it. Binding must run on the UI thread after the layout is in place, and unbind
 * reverses it once.
 */
package com.syvolin.car.camera.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.VideoSeekBar;

/**
 * Binds each view by id to its field, casting it to the declared type. findRequiredView throws
 * when the id is missing from the layout.
 */
public class VideoPlayBaseActivity_ViewBinding<T extends VideoPlayBaseActivity> implements Unbinder {
  protected T target;

  /**
   * These four fields keep the clickable views (share, play, surface, back area, in that order) so
   * unbind can detach their listeners.
   */
  private View view2131689980;

  private View view2131689907;

  private View view2131689995;

  private View view2131689818;

  @UiThread
  public VideoPlayBaseActivity_ViewBinding(T target) {
    // Uses the window's decor view as the search root, so views anywhere in the activity's content
    // are found; the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayBaseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field if the id is missing or
    // the view is not a VideoSeekBar.
    target.mVideoSeekBar = Utils.findRequiredViewAsType(source, R.id.videoSeekBar, "field 'mVideoSeekBar'", VideoSeekBar.class);
    View view;
    // A view that is both a field and a click target is found once as a plain View, cast for the
    // field, and reused for the listener, so both hold the same instance.
    view = Utils.findRequiredView(source, R.id.shareVideoBtn, "field 'shareVideoBtn' and method 'shareVideoBtnClick'");
    target.shareVideoBtn = Utils.castView(view, R.id.shareVideoBtn, "field 'shareVideoBtn'", Button.class);
    view2131689980 = view;
    // Repeat taps are dropped until the main thread runs the re-enable step posted by the accepted
    // tap. The flag is shared by all debouncing listeners, so a quick tap on play right after
    // share is dropped too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareVideoBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.playBtn, "field 'playBtn' and method 'onPlayBtnClick'");
    target.playBtn = Utils.castView(view, R.id.playBtn, "field 'playBtn'", ImageView.class);
    view2131689907 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayBtnClick();
      }
    });
    target.ivTransition = Utils.findRequiredViewAsType(source, R.id.ivTransition, "field 'ivTransition'", ImageView.class);
    target.ibFullScreen = Utils.findRequiredViewAsType(source, R.id.ibFullScreen, "field 'ibFullScreen'", ImageButton.class);
    // The surface itself takes taps, so touches on the video area go to onSurfaceViewClicked.
    view = Utils.findRequiredView(source, R.id.surfaceView, "field 'mSurfaceView' and method 'onSurfaceViewClicked'");
    target.mSurfaceView = Utils.castView(view, R.id.surfaceView, "field 'mSurfaceView'", SurfaceView.class);
    view2131689995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSurfaceViewClicked();
      }
    });
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.llLoading, "field 'llLoading'", LinearLayout.class);
    target.pgLoading = Utils.findRequiredViewAsType(source, R.id.pgLoading, "field 'pgLoading'", ProgressBar.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tvLoading, "field 'tvLoading'", TextView.class);
    target.rlLayoutVideo = Utils.findRequiredViewAsType(source, R.id.rlLayoutVideo, "field 'rlLayoutVideo'", RelativeLayout.class);
    target.rlSeekBar = Utils.findRequiredViewAsType(source, R.id.rlSeekBar, "field 'rlSeekBar'", RelativeLayout.class);
    // No type is given, so hTitleBar receives the plain View and no cast check is made.
    target.hTitleBar = Utils.findRequiredView(source, R.id.hTitleBar, "field 'hTitleBar'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // llLeft is looked up only for its click handler; the target gets no field for it.
    view = Utils.findRequiredView(source, R.id.llLeft, "method 'onLeftBackClicked'");
    view2131689818 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVideoSeekBar = null;
    target.shareVideoBtn = null;
    target.playBtn = null;
    target.ivTransition = null;
    target.ibFullScreen = null;
    target.mSurfaceView = null;
    target.llLoading = null;
    target.pgLoading = null;
    target.tvLoading = null;
    target.rlLayoutVideo = null;
    target.rlSeekBar = null;
    target.hTitleBar = null;
    target.tvTitle = null;

    // Clearing each listener drops the anonymous listener's reference to the activity, so a view
    // that outlives unbind cannot call back into it.
    view2131689980.setOnClickListener(null);
    view2131689980 = null;
    view2131689907.setOnClickListener(null);
    view2131689907 = null;
    view2131689995.setOnClickListener(null);
    view2131689995 = null;
    view2131689818.setOnClickListener(null);
    view2131689818 = null;

    // With target null, a second unbind fails at the null check at the top.
    this.target = null;
  }
}
