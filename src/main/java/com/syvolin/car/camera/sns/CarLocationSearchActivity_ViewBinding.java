/*
 * Connects the location search screen's views to fields of its activity through ButterKnife. The
 * constructor looks up each view by id in the given root, or in the window's decor view by
 * default, and stores it in the activity. After that the activity reads the fields directly.
 * unbind works only once per binding.
 */
package com.syvolin.car.camera.sns;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

/**
 * Binds the search box, the history and result lists and the paging status views. Every id is
 * required; unbind clears all eleven fields.
 */
public class CarLocationSearchActivity_ViewBinding<T extends CarLocationSearchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CarLocationSearchActivity_ViewBinding(T target) {
    // With no explicit root the whole window is searched, so this form needs the activity's
    // content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarLocationSearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the id is missing or
    // the view has another type. A layout change therefore fails at bind time, not later as a null
    // field.
    target.rllSrearchParent = Utils.findRequiredViewAsType(source, R.id.rllSrearchParent, "field 'rllSrearchParent'", RelativeLayout.class);
    target.tvCleanHistory = Utils.findRequiredViewAsType(source, R.id.tvCleanHistory, "field 'tvCleanHistory'", TextView.class);
    target.rllHistory = Utils.findRequiredViewAsType(source, R.id.rllHistory, "field 'rllHistory'", RelativeLayout.class);
    target.tvDefaultSearchStatus = Utils.findRequiredViewAsType(source, R.id.tvDefaultSearchStatus, "field 'tvDefaultSearchStatus'", TextView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.llProgress, "field 'llProgress'", LinearLayout.class);
    // Here and on some later lines the field name differs from the id (pbLoad, tvLoadStatus,
    // rcyUserSearchList). The quoted text names the field, not the id.
    target.progressPagingLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'progressPagingLoad'", ProgressBar.class);
    target.llLoadPaging = Utils.findRequiredViewAsType(source, R.id.llLoadPaging, "field 'llLoadPaging'", LinearLayout.class);
    target.tvLoadResultStatus = Utils.findRequiredViewAsType(source, R.id.tvLoadStatus, "field 'tvLoadResultStatus'", TextView.class);
    target.rcyHistoryList = Utils.findRequiredViewAsType(source, R.id.rcyHistoryList, "field 'rcyHistoryList'", RecyclerView.class);
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'editSearch'", EditText.class);
    target.rcySearchList = Utils.findRequiredViewAsType(source, R.id.rcyUserSearchList, "field 'rcySearchList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rllSrearchParent = null;
    target.tvCleanHistory = null;
    target.rllHistory = null;
    target.tvDefaultSearchStatus = null;
    target.llProgress = null;
    target.progressPagingLoad = null;
    target.llLoadPaging = null;
    target.tvLoadResultStatus = null;
    target.rcyHistoryList = null;
    target.editSearch = null;
    target.rcySearchList = null;

    this.target = null;
  }
}
