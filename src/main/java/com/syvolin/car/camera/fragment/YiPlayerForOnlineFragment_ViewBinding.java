/*
 * Connects YiPlayerForOnlineFragment to its layout by finding each required view by id, casting it
 * and storing it in a field of the target. No click handlers are attached here. unbind clears
 * those fields and throws IllegalStateException on a second call, because target is null after the
 * first.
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
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.view.PullToCloseLayout;
import com.syvolin.lib.yiplayer.widget.media.IjkVideoView;

public class YiPlayerForOnlineFragment_ViewBinding<T extends YiPlayerForOnlineFragment> implements Unbinder {
  protected T target;

  public YiPlayerForOnlineFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Field names do not always follow the ids. rlSeekBar holds app_video_bottom_box, while the
    // SeekBar itself goes to seekBar from app_video_seekBar. A missing id, or a view of a
    // different class, makes the lookup throw.
    target.rlSeekBar = Utils.findRequiredViewAsType(source, R.id.app_video_bottom_box, "field 'rlSeekBar'", RelativeLayout.class);
    // The field is typed as the PullToCloseLayout found at content_container, not as a plain
    // container.
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", PullToCloseLayout.class);
    target.ivVdThum = Utils.findRequiredViewAsType(source, R.id.ivVdThum, "field 'ivVdThum'", ImageView.class);
    target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'mPlayBtn'", ImageView.class);
    target.rlVideo = Utils.findRequiredViewAsType(source, R.id.app_video_box, "field 'rlVideo'", RelativeLayout.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", IjkVideoView.class);
    target.ivExitFullScreen = Utils.findRequiredViewAsType(source, R.id.app_video_finish, "field 'ivExitFullScreen'", ImageView.class);
    target.fullScreenTitle = Utils.findRequiredViewAsType(source, R.id.app_video_title, "field 'fullScreenTitle'", TextView.class);
    target.loadingPB = Utils.findRequiredViewAsType(source, R.id.app_video_loading, "field 'loadingPB'", ProgressBar.class);
    target.containerVe = Utils.findRequiredViewAsType(source, R.id.app_video_edit_container, "field 'containerVe'", FrameLayout.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.app_video_seekBar, "field 'seekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the target's references are dropped; the views themselves are left unchanged.
    target.rlSeekBar = null;
    target.contentContainer = null;
    target.ivVdThum = null;
    target.mPlayBtn = null;
    target.rlVideo = null;
    target.mVideoView = null;
    target.ivExitFullScreen = null;
    target.fullScreenTitle = null;
    target.loadingPB = null;
    target.containerVe = null;
    target.seekBar = null;

    this.target = null;
  }
}
