package com.syvolin.car.camera.fragment;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.view.VideoSeekBar;

/**
 * Binds the fragment's seven views and wires its three click handlers. unbind nulls the same
 * fields.
 */
public class LocalVideoPlayFragment$$ViewBinder<T extends LocalVideoPlayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent. The text names the field and method for that
    // error.
    view = finder.findRequiredView(source, R.id.surfaceView, "field 'mSurfaceView' and method 'onSurfaceViewClicked'");
    target.mSurfaceView = finder.castView(view, R.id.surfaceView, "field 'mSurfaceView'");
    // The debouncing listener drops a click that follows another too quickly, which limits rapid
    // double toggles.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSurfaceViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.playBtn, "field 'mIvPlayBtn' and method 'playBtnClick'");
    target.mIvPlayBtn = finder.castView(view, R.id.playBtn, "field 'mIvPlayBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.playBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ivVdThum, "field 'ivVdThum'");
    target.ivVdThum = finder.castView(view, R.id.ivVdThum, "field 'ivVdThum'");
    view = finder.findRequiredView(source, R.id.rlLayoutVideo, "field 'rlLayoutVideo'");
    target.rlLayoutVideo = finder.castView(view, R.id.rlLayoutVideo, "field 'rlLayoutVideo'");
    view = finder.findRequiredView(source, R.id.rlSeekBar, "field 'rlSeekBar'");
    target.rlSeekBar = finder.castView(view, R.id.rlSeekBar, "field 'rlSeekBar'");
    view = finder.findRequiredView(source, R.id.videoSeekBar, "field 'mVideoSeekBar'");
    target.mVideoSeekBar = finder.castView(view, R.id.videoSeekBar, "field 'mVideoSeekBar'");
    view = finder.findRequiredView(source, R.id.ibFullScreen, "field 'ibFullScreen' and method 'ibFullScreenClick'");
    target.ibFullScreen = finder.castView(view, R.id.ibFullScreen, "field 'ibFullScreen'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ibFullScreenClick();
      }
    });
  }

  /**
   * Only the fields are cleared. The click listeners stay set on the views.
   */
  @Override public void unbind(T target) {
    target.mSurfaceView = null;
    target.mIvPlayBtn = null;
    target.ivVdThum = null;
    target.rlLayoutVideo = null;
    target.rlSeekBar = null;
    target.mVideoSeekBar = null;
    target.ibFullScreen = null;
  }
}
