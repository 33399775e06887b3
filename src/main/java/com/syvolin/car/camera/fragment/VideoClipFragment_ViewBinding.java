/*
 * Connects a VideoClipFragment to the views of its inflated layout, and later disconnects them.
 * The constructor finds each required view in source by id, checks it has the expected type, and
 * stores it in the matching field of the target. The play button also gets a debounced click
 * listener that calls doPlay. unbind clears those fields, removes the listener and forgets the
 * target. Construct the binding once per inflated view and unbind it once; a second unbind throws.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.videoclip.ui.ClipVideoView;
import com.syvolin.car.camera.videoclip.ui.SquareLayout;
import com.syvolin.car.camera.videoclip.ui.VideoCutView;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

/**
 * T is generic so that a subclass of VideoClipFragment can reuse this binding and still be stored
 * as its own type.
 */
public class VideoClipFragment_ViewBinding<T extends VideoClipFragment> implements Unbinder {
  /**
   * This is non-null from construction until unbind. unbind uses null here to tell that the
   * bindings are already cleared.
   */
  protected T target;

  /**
   * Keeps its own reference to the play view so unbind can still detach the click listener after
   * target.ivPlay has been set to null.
   */
  private View ivPlayView;

  public VideoClipFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws instead of returning null when the id is absent or the view
    // has another class. The quoted text names the field in that error message.
    target.squareLayout = Utils.findRequiredViewAsType(source, R.id.squareLayout, "field 'squareLayout'", SquareLayout.class);
    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.playerView, "field 'mPlayerView'", ClipVideoView.class);
    target.rlSaveProgress = Utils.findRequiredViewAsType(source, R.id.rlSaveProgress, "field 'rlSaveProgress'", RelativeLayout.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgressMessage, "field 'tvProgress'", TextView.class);
    View view;
    // The description names both the field and the method because this one view is stored on the
    // target and also drives doPlay.
    view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'doPlay'");
    // castView only checks the type of the view that was already found, so the lookup happens once
    // and serves both the field and the listener.
    target.ivPlay = Utils.castView(view, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    ivPlayView = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, so doPlay is
    // not run twice for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doPlay();
      }
    });
    target.pbVideoLoadProgress = Utils.findRequiredViewAsType(source, R.id.pbVideoLoadProgress, "field 'pbVideoLoadProgress'", ProgressBar.class);
    target.viewSegments = Utils.findRequiredViewAsType(source, R.id.viewSegments, "field 'viewSegments'", VideoCutView.class);
    target.tvSelectedVideoDuration = Utils.findRequiredViewAsType(source, R.id.tvSelectedVideoDuration, "field 'tvSelectedVideoDuration'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    target.flVideoPreview = Utils.findRequiredViewAsType(source, R.id.flVideoPreview, "field 'flVideoPreview'", FrameLayout.class);
    target.mRlClipBar = Utils.findRequiredViewAsType(source, R.id.rlClipBar, "field 'mRlClipBar'", RelativeLayout.class);
    target.mRlSeekBar = Utils.findRequiredViewAsType(source, R.id.rlSeekBar, "field 'mRlSeekBar'", RelativeLayout.class);
    target.mCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'mCurrentTime'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    target.mFinishTime = Utils.findRequiredViewAsType(source, R.id.tvFinishTime, "field 'mFinishTime'", TextView.class);
    target.mVdThumb = Utils.findRequiredViewAsType(source, R.id.ivVdThumb, "field 'mVdThumb'", ImageView.class);
    target.pullToCloseLayout = Utils.findRequiredViewAsType(source, R.id.pullToCloseLayout, "field 'pullToCloseLayout'", PullToCloseLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind, or an unbind after clearing, fails here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.squareLayout = null;
    target.mPlayerView = null;
    target.rlSaveProgress = null;
    target.tvProgress = null;
    target.ivPlay = null;
    target.pbVideoLoadProgress = null;
    target.viewSegments = null;
    target.tvSelectedVideoDuration = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.flVideoPreview = null;
    target.mRlClipBar = null;
    target.mRlSeekBar = null;
    target.mCurrentTime = null;
    target.mSeekBar = null;
    target.mFinishTime = null;
    target.mVdThumb = null;
    target.pullToCloseLayout = null;

    // Removing the listener means the view no longer holds the anonymous listener, which keeps a
    // reference to the target.
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;

    this.target = null;
  }
}
