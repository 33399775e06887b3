/*
 * Connects the share screen's eleven views to fields of its activity through ButterKnife. The
 * constructor finds each id in the root view (the decor view by default) and casts it to the
 * field's type. unbind sets every field back to null and then drops the activity, after which it
 * cannot run again.
 */
package com.syvolin.car.camera.sns;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.snssdk.widget.CustomGridView;

/**
 * Binds the share screen's post button, media preview, location row, text input, platform grid and
 * tag list. Every id is required.
 */
public class CarShareActivity_ViewBinding<T extends CarShareActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CarShareActivity_ViewBinding(T target) {
    // Searching the decor view requires the activity's layout to be in place before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarShareActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.post = Utils.findRequiredViewAsType(source, R.id.post, "field 'post'", TextView.class);
    // Several fields use ids with other names, such as ivCommunityShareImage, etReportContent and
    // gridSharePlatformList. Renaming a field changes only the quoted message text, not the
    // lookup.
    target.imgMediaPreview = Utils.findRequiredViewAsType(source, R.id.ivCommunityShareImage, "field 'imgMediaPreview'", ImageView.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.cancelLocation = Utils.findRequiredViewAsType(source, R.id.cancelLocation, "field 'cancelLocation'", ImageView.class);
    target.pinpoint = Utils.findRequiredViewAsType(source, R.id.pinpoint, "field 'pinpoint'", ImageView.class);
    target.mReportEdit = Utils.findRequiredViewAsType(source, R.id.etReportContent, "field 'mReportEdit'", EditText.class);
    target.imgPlayIcon = Utils.findRequiredViewAsType(source, R.id.ivPlayIcon, "field 'imgPlayIcon'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.llSwitchTips = Utils.findRequiredViewAsType(source, R.id.llSwitchTips, "field 'llSwitchTips'", LinearLayout.class);
    // The grid is looked up as CustomGridView, so the layout must use that class at this id or
    // binding fails.
    target.gridSharePlatformListView = Utils.findRequiredViewAsType(source, R.id.gridSharePlatformList, "field 'gridSharePlatformListView'", CustomGridView.class);
    target.tagList = Utils.findRequiredViewAsType(source, R.id.tagList, "field 'tagList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.post = null;
    target.imgMediaPreview = null;
    target.location = null;
    target.cancelLocation = null;
    target.pinpoint = null;
    target.mReportEdit = null;
    target.imgPlayIcon = null;
    target.progressBar = null;
    target.llSwitchTips = null;
    target.gridSharePlatformListView = null;
    target.tagList = null;

    this.target = null;
  }
}
