package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.syvolin.car.camera.R;

/**
 * Binds the five views of each grid cell. Every id is required in album_local_item, and a missing
 * one throws while the holder is created.
 */
public class LocalMediaFragment$ItemViewHodler$$ViewBinder<T extends LocalMediaFragment.ItemViewHodler> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivAlbumItem, "field 'ivAlbumItem'");
    target.ivAlbumItem = (ImageView) finder.castView(view, R.id.ivAlbumItem, "field 'ivAlbumItem'");
    view = finder.findRequiredView(source, R.id.ivDownloadFlag, "field 'ivDownloadFlag'");
    target.ivDownloadFlag = (ImageView) finder.castView(view, R.id.ivDownloadFlag, "field 'ivDownloadFlag'");
    view = finder.findRequiredView(source, R.id.rlAlbumMask, "field 'rlAlbumMask'");
    target.rlAlbumMask = (RelativeLayout) finder.castView(view, R.id.rlAlbumMask, "field 'rlAlbumMask'");
    view = finder.findRequiredView(source, R.id.ivSelectFlag, "field 'ivSelectFlag'");
    target.ivSelectFlag = (ImageView) finder.castView(view, R.id.ivSelectFlag, "field 'ivSelectFlag'");
    view = finder.findRequiredView(source, R.id.ivVideoFlag, "field 'ivVideoFlag'");
    target.ivVideoFlag = (ImageView) finder.castView(view, R.id.ivVideoFlag, "field 'ivVideoFlag'");
  }

  /**
   * Clears the holder's view references. No listeners are set here; the thumbnail click listener
   * is attached in the holder constructor.
   */
  @Override public void unbind(T target) {
    target.ivAlbumItem = null;
    target.ivDownloadFlag = null;
    target.rlAlbumMask = null;
    target.ivSelectFlag = null;
    target.ivVideoFlag = null;
  }
}
