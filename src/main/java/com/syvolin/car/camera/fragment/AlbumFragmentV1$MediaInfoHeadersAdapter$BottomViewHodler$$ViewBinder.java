package com.syvolin.car.camera.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;

/**
 * Binds the footer-header row's grid view by id.
 */
public class AlbumFragmentV1$MediaInfoHeadersAdapter$BottomViewHodler$$ViewBinder<T extends com.syvolin.car.camera.fragment.AlbumFragmentV1.MediaInfoHeadersAdapter.BottomViewHodler> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gvPhotoList, "field 'mMyGridView'");
    target.mMyGridView = finder.castView(view, R.id.gvPhotoList, "field 'mMyGridView'");
  }

  @Override
  public void unbind(T target) {
    target.mMyGridView = null;
  }
}
