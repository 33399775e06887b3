/*
 * Connects the views of a ShareActivity layout to the activity's fields, and later disconnects
 * them, through ButterKnife's Unbinder contract. The constructor looks up each view by id in the
 * given root view and assigns it to the matching target field. Utils.findRequiredViewAsType throws
 * an exception naming the field when an id is absent or the view has another type, so a layout
 * change shows up at bind time rather than as a later null. unbind reverses every assignment and
 * drops the target reference, so it may run only once per binding.
 */
package com.syvolin.snssdk.community.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.widget.CustomTitleBar;

/**
 * The type parameter lets the binder serve ShareActivity subclasses while still writing the fields
 * they inherit.
 */
public class ShareActivity_ViewBinding<T extends ShareActivity> implements Unbinder {
  protected T target;

  public ShareActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.mReportEdit = Utils.findRequiredViewAsType(source, R.id.etReportContent, "field 'mReportEdit'", EditText.class);
    target.rllRemind = Utils.findRequiredViewAsType(source, R.id.rllRemind, "field 'rllRemind'", RelativeLayout.class);
    target.rcyReferListView = Utils.findRequiredViewAsType(source, R.id.rcyReferList, "field 'rcyReferListView'", RecyclerView.class);
    target.tvAlsoShare = Utils.findRequiredViewAsType(source, R.id.also_share, "field 'tvAlsoShare'", TextView.class);
    target.imgMediaPreview = Utils.findRequiredViewAsType(source, R.id.ivCommunityShareImage, "field 'imgMediaPreview'", ImageView.class);
    target.imgPlayIcon = Utils.findRequiredViewAsType(source, R.id.ivPlayIcon, "field 'imgPlayIcon'", ImageView.class);
    // line is looked up without a type check, so its field only needs to be a plain View.
    target.line = Utils.findRequiredView(source, R.id.tag_line, "field 'line'");
    target.tvAddTag = Utils.findRequiredViewAsType(source, R.id.tvAddTag, "field 'tvAddTag'", TextView.class);
    target.llSwitchTips = Utils.findRequiredViewAsType(source, R.id.llSwitchTips, "field 'llSwitchTips'", LinearLayout.class);
    target.location = Utils.findRequiredViewAsType(source, R.id.location, "field 'location'", TextView.class);
    target.pinpoint = Utils.findRequiredViewAsType(source, R.id.pinpoint, "field 'pinpoint'", ImageView.class);
    target.cancelLocation = Utils.findRequiredViewAsType(source, R.id.cancelLocation, "field 'cancelLocation'", ImageView.class);
    target.addToClub = Utils.findRequiredViewAsType(source, R.id.tvAddClub, "field 'addToClub'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.post = Utils.findRequiredViewAsType(source, R.id.post, "field 'post'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, which makes a repeated unbind visible
    // at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the view hierarchy be collected even while the activity object
    // itself lives on.
    target.titleBar = null;
    target.mReportEdit = null;
    target.rllRemind = null;
    target.rcyReferListView = null;
    target.tvAlsoShare = null;
    target.imgMediaPreview = null;
    target.imgPlayIcon = null;
    target.line = null;
    target.tvAddTag = null;
    target.llSwitchTips = null;
    target.location = null;
    target.pinpoint = null;
    target.cancelLocation = null;
    target.addToClub = null;
    target.progressBar = null;
    target.post = null;

    // Clearing the reference marks this binding as used up for the check at the start of unbind.
    this.target = null;
  }
}
