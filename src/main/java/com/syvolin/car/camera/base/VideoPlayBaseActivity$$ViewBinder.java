package com.syvolin.car.camera.base;

import android.view.View;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;

/**
 * Binds each view by id to its field, casting it to the declared type. findRequiredView throws
 * when the id is missing from the layout.
 */
public class VideoPlayBaseActivity$$ViewBinder<T extends VideoPlayBaseActivity> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.videoSeekBar, "field 'mVideoSeekBar'");
    target.mVideoSeekBar = (com.syvolin.car.camera.view.VideoSeekBar) finder.castView(view, R.id.videoSeekBar, "field 'mVideoSeekBar'");
    view = (View) finder.findRequiredView(source, R.id.shareVideoBtn, "field 'shareVideoBtn' and method 'shareVideoBtnClick'");
    target.shareVideoBtn = (android.widget.Button) finder.castView(view, R.id.shareVideoBtn, "field 'shareVideoBtn'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // first, so a double tap cannot fire the handler twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.shareVideoBtnClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.playBtn, "field 'playBtn' and method 'onPlayBtnClick'");
    target.playBtn = (android.widget.ImageView) finder.castView(view, R.id.playBtn, "field 'playBtn'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.onPlayBtnClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ivTransition, "field 'ivTransition'");
    target.ivTransition = (android.widget.ImageView) finder.castView(view, R.id.ivTransition, "field 'ivTransition'");
    view = (View) finder.findRequiredView(source, R.id.ibFullScreen, "field 'ibFullScreen'");
    target.ibFullScreen = (android.widget.ImageButton) finder.castView(view, R.id.ibFullScreen, "field 'ibFullScreen'");
    view = (View) finder.findRequiredView(source, R.id.surfaceView, "field 'mSurfaceView' and method 'onSurfaceViewClicked'");
    target.mSurfaceView = (android.view.SurfaceView) finder.castView(view, R.id.surfaceView, "field 'mSurfaceView'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.onSurfaceViewClicked();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.llLoading, "field 'llLoading'");
    target.llLoading = (android.widget.LinearLayout) finder.castView(view, R.id.llLoading, "field 'llLoading'");
    view = (View) finder.findRequiredView(source, R.id.pgLoading, "field 'pgLoading'");
    target.pgLoading = (android.widget.ProgressBar) finder.castView(view, R.id.pgLoading, "field 'pgLoading'");
    view = (View) finder.findRequiredView(source, R.id.tvLoading, "field 'tvLoading'");
    target.tvLoading = (android.widget.TextView) finder.castView(view, R.id.tvLoading, "field 'tvLoading'");
    view = (View) finder.findRequiredView(source, R.id.rlLayoutVideo, "field 'rlLayoutVideo'");
    target.rlLayoutVideo = (android.widget.RelativeLayout) finder.castView(view, R.id.rlLayoutVideo, "field 'rlLayoutVideo'");
    view = (View) finder.findRequiredView(source, R.id.rlSeekBar, "field 'rlSeekBar'");
    target.rlSeekBar = (android.widget.RelativeLayout) finder.castView(view, R.id.rlSeekBar, "field 'rlSeekBar'");
    view = (View) finder.findRequiredView(source, R.id.hTitleBar, "field 'hTitleBar'");
    // Declared as a plain View, so no cast is needed.
    target.hTitleBar = view;
    view = (View) finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (android.widget.TextView) finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    // Bound for its click only. No field holds it, which is why unbind does not touch it.
    view = (View) finder.findRequiredView(source, R.id.llLeft, "method 'onLeftBackClicked'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.onLeftBackClicked();
      }
    });
  }

  /**
   * Clears only the fields. Click listeners stay attached to the views, and the activity must not
   * use these fields afterwards.
   */
  public void unbind(T target) {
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
  }
}
