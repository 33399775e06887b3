package com.syvolin.car.camera.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;

/**
 * Binds the date header's title, time range, select button and container by id.
 */
public class AlbumFragmentV1$MediaInfoHeadersAdapter$HeaderViewHolder$$ViewBinder<T extends com.syvolin.car.camera.fragment.AlbumFragmentV1.MediaInfoHeadersAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvAlbumHeaderTitle, "field 'tvAlbumHeaderTitle'");
    target.tvAlbumHeaderTitle = finder.castView(view, R.id.tvAlbumHeaderTitle, "field 'tvAlbumHeaderTitle'");
    view = finder.findRequiredView(source, R.id.tvAlbumHeaderChoose, "field 'tvAlbumHeaderChoose'");
    target.tvAlbumHeaderChoose = finder.castView(view, R.id.tvAlbumHeaderChoose, "field 'tvAlbumHeaderChoose'");
    view = finder.findRequiredView(source, R.id.tvAlbumHeaderLittle, "field 'tvAlbumHeaderLittle'");
    target.tvAlbumHeaderLittle = finder.castView(view, R.id.tvAlbumHeaderLittle, "field 'tvAlbumHeaderLittle'");
    view = finder.findRequiredView(source, R.id.rlContainer, "field 'rlContainer'");
    target.rlContainer = finder.castView(view, R.id.rlContainer, "field 'rlContainer'");
  }

  /**
   * Nulls all four header fields set in bind.
   */
  @Override
  public void unbind(T target) {
    target.tvAlbumHeaderTitle = null;
    target.tvAlbumHeaderChoose = null;
    target.tvAlbumHeaderLittle = null;
    target.rlContainer = null;
  }
}
