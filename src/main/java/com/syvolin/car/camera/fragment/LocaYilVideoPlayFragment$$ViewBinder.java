package com.syvolin.car.camera.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.camera.R;

/**
 * Binds the fragment's views by id and wires their click handlers. findRequiredView fails if any
 * id is absent from the inflated layout.
 */
public class LocaYilVideoPlayFragment$$ViewBinder<T extends LocaYilVideoPlayFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.video_view, "field 'mRenderView' and method 'onSurfaceViewClicked'");
        target.mRenderView = finder.castView(view, R.id.video_view, "field 'mRenderView'");
        // DebouncingOnClickListener filters rapid repeat clicks, so a double tap does not run a
        // handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSurfaceViewClicked();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.playBtn, "field 'mIvPlayBtn' and method 'playBtnClick'");
        target.mIvPlayBtn = finder.castView(view, R.id.playBtn, "field 'mIvPlayBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playBtnClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.ivVdThum, "field 'ivVdThum'");
        target.ivVdThum = finder.castView(view, R.id.ivVdThum, "field 'ivVdThum'");
        view = (View) finder.findRequiredView(source, R.id.rlLayoutVideo, "field 'rlLayoutVideo'");
        target.rlLayoutVideo = finder.castView(view, R.id.rlLayoutVideo, "field 'rlLayoutVideo'");
        view = (View) finder.findRequiredView(source, R.id.rlSeekBar, "field 'rlSeekBar'");
        target.rlSeekBar = finder.castView(view, R.id.rlSeekBar, "field 'rlSeekBar'");
        view = (View) finder.findRequiredView(source, R.id.videoSeekBar, "field 'mVideoSeekBar'");
        target.mVideoSeekBar = finder.castView(view, R.id.videoSeekBar, "field 'mVideoSeekBar'");
        view = (View) finder.findRequiredView(source, R.id.ibFullScreen, "field 'ibFullScreen' and method 'ibFullScreenClick'");
        target.ibFullScreen = finder.castView(view, R.id.ibFullScreen, "field 'ibFullScreen'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ibFullScreenClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_exit_fullscreen, "field 'mExitFullScreen' and method 'onExitFullScreen'");
        target.mExitFullScreen = finder.castView(view, R.id.iv_exit_fullscreen, "field 'mExitFullScreen'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onExitFullScreen();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mRenderView = null;
        target.mIvPlayBtn = null;
        target.ivVdThum = null;
        target.rlLayoutVideo = null;
        target.rlSeekBar = null;
        target.mVideoSeekBar = null;
        target.ibFullScreen = null;
        target.mExitFullScreen = null;
    }
}
