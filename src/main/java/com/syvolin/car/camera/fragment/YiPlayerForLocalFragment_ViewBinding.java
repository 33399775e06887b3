/*
 * Connects YiPlayerForLocalFragment to its layout. The constructor finds each required view in
 * source by id, casts it and stores it in the matching field of the target. It also attaches click
 * handlers to the pull-to-close layout and the save button. unbind reverses this by clearing every
 * field and detaching both handlers, and it may run only once: a second call finds target already
 * null and throws. The fragment's fields must stay non-private and in this package for these
 * assignments to compile.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;
import com.syvolin.carcamerabase.view.PullToCloseLayout;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

public class YiPlayerForLocalFragment_ViewBinding<T extends YiPlayerForLocalFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the pull-to-close layout so that unbind can still remove its click listener after the
   * target's field has been cleared.
   */
  private View view2131296860;

  /**
   * Holds the save button for the same reason.
   */
  private View view2131296624;

  public YiPlayerForLocalFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view is not of the requested
    // class. The quoted text names the field in that error message.
    target.rlSeekBar = Utils.findRequiredViewAsType(source, R.id.rlSeekBar, "field 'rlSeekBar'", RelativeLayout.class);
    target.tvVideoCurrentTime = Utils.findRequiredViewAsType(source, R.id.app_video_currentTime, "field 'tvVideoCurrentTime'", TextView.class);
    target.videoSeekBar = Utils.findRequiredViewAsType(source, R.id.app_video_seekBar, "field 'videoSeekBar'", SeekBar.class);
    target.tvVideoEndTime = Utils.findRequiredViewAsType(source, R.id.app_video_endTime, "field 'tvVideoEndTime'", TextView.class);
    target.ivVdThumb = Utils.findRequiredViewAsType(source, R.id.ivVdThumb, "field 'ivVdThumb'", ImageView.class);
    target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'mPlayBtn'", ImageView.class);
    target.flVideo = Utils.findRequiredViewAsType(source, R.id.app_video_box, "field 'flVideo'", RelativeLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", IjkVideoView.class);
    target.loadingPB = Utils.findRequiredViewAsType(source, R.id.app_video_loading, "field 'loadingPB'", ProgressBar.class);
    // The view is looked up as a plain View first, so the same reference serves both the cast into
    // the field and the click listener.
    view = Utils.findRequiredView(source, R.id.pullToCloseLayout, "field 'pullToCloseLayout' and method 'onPullToCloseLayout'");
    target.pullToCloseLayout = Utils.castView(view, R.id.pullToCloseLayout, "field 'pullToCloseLayout'", PullToCloseLayout.class);
    view2131296860 = view;
    // The debouncing listener ignores taps that follow an earlier one too closely, so a double tap
    // does not run onPullToCloseLayout twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPullToCloseLayout();
      }
    });
    target.rlClipBar = Utils.findRequiredViewAsType(source, R.id.rlClipBar, "field 'rlClipBar'", RelativeLayout.class);
    target.viewSegments = Utils.findRequiredViewAsType(source, R.id.viewSegments, "field 'viewSegments'", VideoCutView.class);
    target.tvSelectedVideoDuration = Utils.findRequiredViewAsType(source, R.id.tvSelectedVideoDuration, "field 'tvSelectedVideoDuration'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivSaveBtn, "field 'ivSaveBtn' and method 'onSaveBtnClick'");
    target.ivSaveBtn = Utils.castView(view, R.id.ivSaveBtn, "field 'ivSaveBtn'", ImageView.class);
    view2131296624 = view;
    // The save action uses the same debouncing before it calls onSaveBtnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveBtnClick();
      }
    });
    target.llScaleContainer = Utils.findRequiredViewAsType(source, R.id.llScaleContainer, "field 'llScaleContainer'", LinearLayout.class);
    target.tvScaleRate = Utils.findRequiredViewAsType(source, R.id.tvScaleRate, "field 'tvScaleRate'", TextView.class);
    target.ivVideoResolution = Utils.findRequiredViewAsType(source, R.id.ivVideoResolution, "field 'ivVideoResolution'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlSeekBar = null;
    target.tvVideoCurrentTime = null;
    target.videoSeekBar = null;
    target.tvVideoEndTime = null;
    target.ivVdThumb = null;
    target.mPlayBtn = null;
    target.flVideo = null;
    target.mVideoView = null;
    target.loadingPB = null;
    target.pullToCloseLayout = null;
    target.rlClipBar = null;
    target.viewSegments = null;
    target.tvSelectedVideoDuration = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.ivSaveBtn = null;
    target.llScaleContainer = null;
    target.tvScaleRate = null;
    target.ivVideoResolution = null;

    // The listeners are detached so the views no longer hold the anonymous handlers, which keep a
    // reference to the target.
    view2131296860.setOnClickListener(null);
    view2131296860 = null;
    view2131296624.setOnClickListener(null);
    view2131296624 = null;

    this.target = null;
  }
}
