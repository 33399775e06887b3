package com.syvolin.car.camera.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.car.camera.R;

/**
 * Binds the fragment's four views by id. findRequiredView throws if any of these ids is missing
 * from the inflated layout.
 */
public class LocalMediaFragment$$ViewBinder<T extends LocalMediaFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclePhotoList, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recyclePhotoList, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.rlNoPhoto, "field 'rlNoPhoto'");
    target.rlNoPhoto = (ScrollView) finder.castView(view, R.id.rlNoPhoto, "field 'rlNoPhoto'");
    view = finder.findRequiredView(source, R.id.rlDelete, "field 'rlDelete'");
    target.rlDelete = (RelativeLayout) finder.castView(view, R.id.rlDelete, "field 'rlDelete'");
    view = finder.findRequiredView(source, R.id.ivDeleteBtn, "field 'ivDeleteBtn' and method 'onDeleteClick'");
    target.ivDeleteBtn = (ImageView) finder.castView(view, R.id.ivDeleteBtn, "field 'ivDeleteBtn'");
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // does not open two confirm dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
  }

  /**
   * Nulls the view fields, so the fragment keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.rlNoPhoto = null;
    target.rlDelete = null;
    target.ivDeleteBtn = null;
  }
}
