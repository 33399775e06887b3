package com.syvolin.car.camera.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;

/**
 * Binds the media cell's thumbnail, flags, mask container and mask image by id.
 */
public class AlbumFragmentV1$MediaInfoHeadersAdapter$ItemViewHodler$$ViewBinder<T extends com.syvolin.car.camera.fragment.AlbumFragmentV1.MediaInfoHeadersAdapter.ItemViewHodler> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivAlbumItem, "field 'ivAlbumItem'");
    target.ivAlbumItem = finder.castView(view, R.id.ivAlbumItem, "field 'ivAlbumItem'");
    view = finder.findRequiredView(source, R.id.ivDownloadFlag, "field 'ivDownloadFlag'");
    target.ivDownloadFlag = finder.castView(view, R.id.ivDownloadFlag, "field 'ivDownloadFlag'");
    view = finder.findRequiredView(source, R.id.rlAlbumMask, "field 'rlAlbumMask'");
    target.rlAlbumMask = finder.castView(view, R.id.rlAlbumMask, "field 'rlAlbumMask'");
    view = finder.findRequiredView(source, R.id.ivSelectFlag, "field 'ivSelectFlag'");
    target.ivSelectFlag = finder.castView(view, R.id.ivSelectFlag, "field 'ivSelectFlag'");
    view = finder.findRequiredView(source, R.id.ivAlbumMask, "field 'ivAlbumMask'");
    target.ivAlbumMask = finder.castView(view, R.id.ivAlbumMask, "field 'ivAlbumMask'");
  }

  /**
   * Nulls all five cell fields set in bind.
   */
  @Override
  public void unbind(T target) {
    target.ivAlbumItem = null;
    target.ivDownloadFlag = null;
    target.rlAlbumMask = null;
    target.ivSelectFlag = null;
    target.ivAlbumMask = null;
  }
}
