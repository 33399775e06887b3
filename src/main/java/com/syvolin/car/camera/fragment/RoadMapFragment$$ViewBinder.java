package com.syvolin.car.camera.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.syvolin.car.camera.R;

/**
 * Binds the fragment's views and wires grid item click, grid long click and the delete button to
 * the fragment's methods. Every view is required, so a layout missing any of these ids makes bind
 * fail.
 */
public class RoadMapFragment$$ViewBinder<T extends RoadMapFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gvPhotoList, "field 'sGridView', method 'onItemClick', and method 'onItemLongClick'");
    target.sGridView = finder.castView(view, R.id.gvPhotoList, "field 'sGridView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    ((AdapterView<?>) view).setOnItemLongClickListener(
      new AdapterView.OnItemLongClickListener() {
        @Override public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
          return target.onItemLongClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.rlNoPhoto, "field 'rlNoPhoto'");
    target.rlNoPhoto = finder.castView(view, R.id.rlNoPhoto, "field 'rlNoPhoto'");
    view = finder.findRequiredView(source, R.id.mLLDelete, "field 'mLLDelete'");
    target.mLLDelete = finder.castView(view, R.id.mLLDelete, "field 'mLLDelete'");
    view = finder.findRequiredView(source, R.id.mDeleteBtn, "field 'mDeleteBtn' and method 'onDeleteClick'");
    target.mDeleteBtn = finder.castView(view, R.id.mDeleteBtn, "field 'mDeleteBtn'");
    // DebouncingOnClickListener ignores a repeat tap that arrives before the previous one is
    // handled, so one burst of taps runs onDeleteClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onDeleteClick();
        }
      });
    view = finder.findRequiredView(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.ivNoPhoto, "field 'ivNoPhoto'");
    target.ivNoPhoto = finder.castView(view, R.id.ivNoPhoto, "field 'ivNoPhoto'");
    view = finder.findRequiredView(source, R.id.tvNoPhoto, "field 'tvNoPhoto'");
    target.tvNoPhoto = finder.castView(view, R.id.tvNoPhoto, "field 'tvNoPhoto'");
  }

  /**
   * Clears only the field references; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.sGridView = null;
    target.rlNoPhoto = null;
    target.mLLDelete = null;
    target.mDeleteBtn = null;
    target.mSwipeRefreshLayout = null;
    target.ivNoPhoto = null;
    target.tvNoPhoto = null;
  }
}
