/*
 * Binds views from a video player layout onto fields of a YiVideoPlayerFragment and attaches two
 * click handlers. The constructor finds each view in source, casts it, stores it on target, and
 * attaches debounced listeners for the full-screen switch and back buttons. unbind later nulls the
 * same fields and removes those listeners, and it may run only once per binding.
 */
package com.syvolin.snssdk.community.videoplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;
import com.syvolin.snssdk.R;

public class YiVideoPlayerFragment_ViewBinding<T extends YiVideoPlayerFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null and later uses that null to
   * detect a second call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from the full-screen switch view.
   */
  private View view2131493264;

  private View view2131493255;

  public YiVideoPlayerFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view is not of the given
    // class, so a layout missing any of these views fails at bind time rather than at first use.
    target.progressLoading = Utils.findRequiredViewAsType(source, R.id.app_video_loading, "field 'progressLoading'", ProgressBar.class);
    target.tvErrorMsg = Utils.findRequiredViewAsType(source, R.id.app_video_status_text, "field 'tvErrorMsg'", TextView.class);
    target.llErrorMsgWrapper = Utils.findRequiredViewAsType(source, R.id.app_video_status, "field 'llErrorMsgWrapper'", LinearLayout.class);
    target.flVideo = Utils.findRequiredViewAsType(source, R.id.app_video_box, "field 'flVideo'", RelativeLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", IjkVideoView.class);
    target.rlSeekBar = Utils.findRequiredViewAsType(source, R.id.app_video_bottom_box, "field 'rlSeekBar'", RelativeLayout.class);
    target.playIcon = Utils.findRequiredViewAsType(source, R.id.app_video_play, "field 'playIcon'", ImageView.class);
    // One lookup serves both the field and the click target, and the description names both uses
    // so a failure message points at each.
    view = Utils.findRequiredView(source, R.id.ivFullSwitch, "field 'ivFullSwitch' and method 'onFullSwitch'");
    target.ivFullSwitch = Utils.castView(view, R.id.ivFullSwitch, "field 'ivFullSwitch'", ImageView.class);
    view2131493264 = view;
    // The debouncing listener drops a click that arrives while a previous click is still being
    // handled, so a quick double tap runs onFullSwitch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullSwitch();
      }
    });
    // The back button is wired to a method only and is not stored in any field of target.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBackPressed'");
    view2131493255 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of failing later on the already cleared view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressLoading = null;
    target.tvErrorMsg = null;
    target.llErrorMsgWrapper = null;
    target.flVideo = null;
    target.mVideoView = null;
    target.rlSeekBar = null;
    target.playIcon = null;
    target.ivFullSwitch = null;

    // Listeners are removed before the view references are dropped, so the views no longer call
    // into the fragment after unbind.
    view2131493264.setOnClickListener(null);
    view2131493264 = null;
    view2131493255.setOnClickListener(null);
    view2131493255 = null;

    this.target = null;
  }
}
