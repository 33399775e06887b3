/*
 * Connects RoadMapFragment to its sticky-header photo grid, the empty-state views, the delete bar,
 * the delete button and the SwipeRefreshLayout. The grid gets item click and item long click
 * listeners that pass the adapter view, row view, position and id straight to the fragment. The
 * delete button gets a debounced click listener. Those two views are kept here so that unbind can
 * detach their listeners after nulling the fields.
 */
package com.syvolin.car.camera.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

/**
 * Binds the fragment's views and wires grid item click, grid long click and the delete button to
 * the fragment's methods. Every view is required, so a layout missing any of these ids makes bind
 * fail.
 */
public class RoadMapFragment_ViewBinding<T extends RoadMapFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the grid so that unbind can remove both of its item listeners.
   */
  private View view2131689680;

  private View view2131689864;

  @UiThread
  public RoadMapFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves the field and both listeners; castView fails if gvPhotoList is not a
    // StickyGridHeadersGridView.
    view = Utils.findRequiredView(source, R.id.gvPhotoList, "field 'sGridView', method 'onItemClick', and method 'onItemLongClick'");
    target.sGridView = Utils.castView(view, R.id.gvPhotoList, "field 'sGridView'", StickyGridHeadersGridView.class);
    view2131689680 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      // Item clicks are not debounced, unlike the delete button, so each tap reaches onItemClick.
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The fragment's return value goes back to the grid; true consumes the long press, and
        // Android then skips the normal item click for it.
        return target.onItemLongClick(p0, p1, p2, p3);
      }
    });
    // The view under rlNoPhoto is checked as a ScrollView, so the layout must use that type.
    target.rlNoPhoto = Utils.findRequiredViewAsType(source, R.id.rlNoPhoto, "field 'rlNoPhoto'", ScrollView.class);
    target.mLLDelete = Utils.findRequiredViewAsType(source, R.id.mLLDelete, "field 'mLLDelete'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.mDeleteBtn, "field 'mDeleteBtn' and method 'onDeleteClick'");
    target.mDeleteBtn = Utils.castView(view, R.id.mDeleteBtn, "field 'mDeleteBtn'", ImageButton.class);
    view2131689864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.ivNoPhoto = Utils.findRequiredViewAsType(source, R.id.ivNoPhoto, "field 'ivNoPhoto'", ImageView.class);
    target.tvNoPhoto = Utils.findRequiredViewAsType(source, R.id.tvNoPhoto, "field 'tvNoPhoto'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, since target is cleared last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled first and the listeners removed next, so the fragment holds no views and
    // the views hold no callbacks into the fragment.
    target.sGridView = null;
    target.rlNoPhoto = null;
    target.mLLDelete = null;
    target.mDeleteBtn = null;
    target.mSwipeRefreshLayout = null;
    target.ivNoPhoto = null;
    target.tvNoPhoto = null;

    ((AdapterView<?>) view2131689680).setOnItemClickListener(null);
    ((AdapterView<?>) view2131689680).setOnItemLongClickListener(null);
    view2131689680 = null;
    view2131689864.setOnClickListener(null);
    view2131689864 = null;

    this.target = null;
  }
}
