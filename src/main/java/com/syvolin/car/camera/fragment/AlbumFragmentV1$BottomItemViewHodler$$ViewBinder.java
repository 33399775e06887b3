package com.syvolin.car.camera.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;

/**
 * Binds the round cell's views by id. A missing id makes findRequiredView throw.
 */
public class AlbumFragmentV1$BottomItemViewHodler$$ViewBinder<T extends com.syvolin.car.camera.fragment.AlbumFragmentV1.BottomItemViewHodler> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mCircleImageView, "field 'mCircleImageView'");
    target.mCircleImageView = finder.castView(view, R.id.mCircleImageView, "field 'mCircleImageView'");
    view = finder.findRequiredView(source, R.id.ivDownloadFlag, "field 'ivDownloadFlag'");
    target.ivDownloadFlag = finder.castView(view, R.id.ivDownloadFlag, "field 'ivDownloadFlag'");
    view = finder.findRequiredView(source, R.id.ivVideoFlag, "field 'ivVideoFlag'");
    target.ivVideoFlag = finder.castView(view, R.id.ivVideoFlag, "field 'ivVideoFlag'");
    view = finder.findRequiredView(source, R.id.tvStartTime, "field 'tvStartTime'");
    target.tvStartTime = finder.castView(view, R.id.tvStartTime, "field 'tvStartTime'");
    view = finder.findRequiredView(source, R.id.ivSelectFlag, "field 'ivSelectFlag'");
    target.ivSelectFlag = finder.castView(view, R.id.ivSelectFlag, "field 'ivSelectFlag'");
  }

  /**
   * Nulls every field set in bind, leaving none pointing at a detached view.
   */
  @Override
  public void unbind(T target) {
    target.mCircleImageView = null;
    target.ivDownloadFlag = null;
    target.ivVideoFlag = null;
    target.tvStartTime = null;
    target.ivSelectFlag = null;
  }
}
