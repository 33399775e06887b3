package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;

/**
 * Binds the grid cell holder's seven views by id. All are required, so a cell layout missing one
 * fails when getView creates the holder. rllChecked is kept as a plain View, so no cast is made
 * for it.
 */
public class RoadMapFragment$ItemViewHodler$$ViewBinder<T extends RoadMapFragment.ItemViewHodler> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivPhotoThumbnail, "field 'ivPhoto'");
    target.ivPhoto = finder.castView(view, R.id.ivPhotoThumbnail, "field 'ivPhoto'");
    view = finder.findRequiredView(source, R.id.ivVideoLogo, "field 'ivVideoLogo'");
    target.ivVideoLogo = finder.castView(view, R.id.ivVideoLogo, "field 'ivVideoLogo'");
    view = finder.findRequiredView(source, R.id.tvVideoTime, "field 'tvVideoTime'");
    target.tvVideoTime = finder.castView(view, R.id.tvVideoTime, "field 'tvVideoTime'");
    view = finder.findRequiredView(source, R.id.rllchecked, "field 'rllChecked'");
    target.rllChecked = view;
    view = finder.findRequiredView(source, R.id.rlTimeLine, "field 'rlTimeLine'");
    target.rlTimeLine = finder.castView(view, R.id.rlTimeLine, "field 'rlTimeLine'");
    view = finder.findRequiredView(source, R.id.rlVideoTimeLength, "field 'rlVideoTimeLength'");
    target.rlVideoTimeLength = finder.castView(view, R.id.rlVideoTimeLength, "field 'rlVideoTimeLength'");
    view = finder.findRequiredView(source, R.id.tvVideoLength, "field 'tvVideoLength'");
    target.tvVideoLength = finder.castView(view, R.id.tvVideoLength, "field 'tvVideoLength'");
  }

  /**
   * Clears the holder's references so it no longer points at the cell's views.
   */
  @Override public void unbind(T target) {
    target.ivPhoto = null;
    target.ivVideoLogo = null;
    target.tvVideoTime = null;
    target.rllChecked = null;
    target.rlTimeLine = null;
    target.rlVideoTimeLength = null;
    target.tvVideoLength = null;
  }
}
