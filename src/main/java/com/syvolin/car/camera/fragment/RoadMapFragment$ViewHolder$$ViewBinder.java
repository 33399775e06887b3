package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;

/**
 * Binds the sticky header's date text. R.id.tvDate must exist in the header layout, or binding
 * fails.
 */
public class RoadMapFragment$ViewHolder$$ViewBinder<T extends RoadMapFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvPhotoAlbumDate'");
    target.tvPhotoAlbumDate = finder.castView(view, R.id.tvDate, "field 'tvPhotoAlbumDate'");
  }

  @Override public void unbind(T target) {
    target.tvPhotoAlbumDate = null;
  }
}
