/*
 * Generated by ButterKnife for DeviceListActivity. The constructor assigns the recycler view and
 * the empty-state layout to the activity's fields, then routes addBtn and tvGoStore clicks to
 * onAddDeivce and onGoStore. unbind reverses this, clearing the fields and listeners, and can run
 * only once.
 */
package com.syvolin.car.camera.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class DeviceListActivity_ViewBinding<T extends DeviceListActivity> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View view2131296292;

  private View view2131297076;

  public DeviceListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the string names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.device_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.rlNoDevcie = Utils.findRequiredViewAsType(source, R.id.rlNoDevcie, "field 'rlNoDevcie'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.addBtn, "method 'onAddDeivce'");
    view2131296292 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap calls the target
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddDeivce();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvGoStore, "method 'onGoStore'");
    view2131297076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoStore();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.rlNoDevcie = null;

    view2131296292.setOnClickListener(null);
    view2131296292 = null;
    view2131297076.setOnClickListener(null);
    view2131297076 = null;

    this.target = null;
  }
}
