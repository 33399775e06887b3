/*
 * Binds the four view fields of a VideoPlayerView to their layout ids and clears them again on
 * unbind. ButterKnife.bind picks up a class of this name for the target. Each lookup is required,
 * so a missing id or a wrong view type fails at bind time and names the field.
 */
package com.syvolin.snssdk.community.mediadetail;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;
import com.syvolin.snssdk.R;

public class VideoPlayerView_ViewBinding<T extends VideoPlayerView> implements Unbinder {
  protected T target;

  public VideoPlayerView_ViewBinding(T target, View source) {
    this.target = target;

    target.flVideo = Utils.findRequiredViewAsType(source, R.id.app_video_box, "field 'flVideo'", RelativeLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", IjkVideoView.class);
    target.rlSeekBar = Utils.findRequiredViewAsType(source, R.id.app_video_bottom_box, "field 'rlSeekBar'", RelativeLayout.class);
    target.loadingPB = Utils.findRequiredViewAsType(source, R.id.app_video_loading, "field 'loadingPB'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flVideo = null;
    target.mVideoView = null;
    target.rlSeekBar = null;
    target.loadingPB = null;

    this.target = null;
  }
}
