package com.syvolin.car.camera.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.camera.R;

/**
 * Binds the fragment's views by id. findRequiredView throws when an id is missing from the layout,
 * and the description string names the field or method in that error.
 */
public class AlbumFragmentV1$$ViewBinder<T extends com.syvolin.car.camera.fragment.AlbumFragmentV1> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.rlDelete, "field 'rlDelete'");
    target.rlDelete = finder.castView(view, R.id.rlDelete, "field 'rlDelete'");
    view = finder.findRequiredView(source, R.id.ivDeleteBtn, "field 'ivDeleteBtn' and method 'onDeleteBtnClick'");
    target.ivDeleteBtn = finder.castView(view, R.id.ivDeleteBtn, "field 'ivDeleteBtn'");
    // The delete button is both a field and a click target. The debouncing listener filters out
    // rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rlNoPhoto, "field 'rlNoPhoto'");
    target.rlNoPhoto = finder.castView(view, R.id.rlNoPhoto, "field 'rlNoPhoto'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_widget, "field 'mSwipeRefreshWidget'");
    target.mSwipeRefreshWidget = finder.castView(view, R.id.swipe_refresh_widget, "field 'mSwipeRefreshWidget'");
    view = finder.findRequiredView(source, R.id.ivDownloadBtn, "method 'onDownloadBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadBtn();
      }
    });
  }

  /**
   * Clears only the fields. Click listeners stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.rlDelete = null;
    target.ivDeleteBtn = null;
    target.rlNoPhoto = null;
    target.mSwipeRefreshWidget = null;
  }
}
