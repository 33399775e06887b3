/*
 * Connects a TagSelectActivity to its inflated layout and later releases it. The constructor looks
 * up each view id under source and stores the view in the matching target field. The Butter Knife
 * Utils lookups fail at bind time, naming the field given in the description string, when a view
 * is missing or has the wrong type. unbind sets every one of those fields to null and drops the
 * target. A second unbind therefore throws IllegalStateException, so binding and unbinding must
 * happen once each, in that order.
 */
package com.syvolin.snssdk.community.tag;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.widget.CustomTitleBar;
import com.syvolin.snssdk.widget.TagListView;

public class TagSelectActivity_ViewBinding<T extends TagSelectActivity> implements Unbinder {
  /**
   * The target is held until unbind; null here marks the bindings as cleared.
   */
  protected T target;

  /**
   * source must already contain the inflated layout, and every bound field on T must be reachable
   * from this package, because the fields are assigned directly.
   */
  public TagSelectActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.editSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'editSearch'", EditText.class);
    target.tvDefaultSearchStatus = Utils.findRequiredViewAsType(source, R.id.tvDefaultSearchStatus, "field 'tvDefaultSearchStatus'", TextView.class);
    // Several field names differ from their ids: rcySearchList comes from rcyTagrSearchList,
    // progressPagingLoad from pbLoad, tvLoadResultStatus from tvLoadStatus, and layout_subtag from
    // llSubTag. Renaming either side means editing this line.
    target.rcySearchList = Utils.findRequiredViewAsType(source, R.id.rcyTagrSearchList, "field 'rcySearchList'", RecyclerView.class);
    target.llProgress = Utils.findRequiredViewAsType(source, R.id.llProgress, "field 'llProgress'", LinearLayout.class);
    target.llLoadPaging = Utils.findRequiredViewAsType(source, R.id.llLoadPaging, "field 'llLoadPaging'", LinearLayout.class);
    target.progressPagingLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'progressPagingLoad'", ProgressBar.class);
    target.tvLoadResultStatus = Utils.findRequiredViewAsType(source, R.id.tvLoadStatus, "field 'tvLoadResultStatus'", TextView.class);
    target.rllSrearchParent = Utils.findRequiredViewAsType(source, R.id.rllSrearchParent, "field 'rllSrearchParent'", RelativeLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.llHistoryTag = Utils.findRequiredViewAsType(source, R.id.llHistoryTag, "field 'llHistoryTag'", LinearLayout.class);
    target.tagHistoryListView = Utils.findRequiredViewAsType(source, R.id.tagHistoryListView, "field 'tagHistoryListView'", TagListView.class);
    target.llCustomTag = Utils.findRequiredViewAsType(source, R.id.llCustomTag, "field 'llCustomTag'", LinearLayout.class);
    target.tagCustomListView = Utils.findRequiredViewAsType(source, R.id.tagCustomListView, "field 'tagCustomListView'", TagListView.class);
    target.tagHotListView = Utils.findRequiredViewAsType(source, R.id.tagHotListView, "field 'tagHotListView'", TagListView.class);
    target.llHotTags = Utils.findRequiredViewAsType(source, R.id.llHotTags, "field 'llHotTags'", LinearLayout.class);
    // divider and tagView are bound as plain View with no cast, so any view type is accepted for
    // these two ids.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.tagView = Utils.findRequiredView(source, R.id.tagView, "field 'tagView'");
    target.tagSubListView = Utils.findRequiredViewAsType(source, R.id.tagSubListView, "field 'tagSubListView'", TagListView.class);
    target.layout_subtag = Utils.findRequiredViewAsType(source, R.id.llSubTag, "field 'layout_subtag'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // This guard stops a repeated unbind from touching a target that has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views so the old view tree can be
    // collected. Any later use of these fields by the activity will hit null.
    target.editSearch = null;
    target.tvDefaultSearchStatus = null;
    target.rcySearchList = null;
    target.llProgress = null;
    target.llLoadPaging = null;
    target.progressPagingLoad = null;
    target.tvLoadResultStatus = null;
    target.rllSrearchParent = null;
    target.titleBar = null;
    target.llHistoryTag = null;
    target.tagHistoryListView = null;
    target.llCustomTag = null;
    target.tagCustomListView = null;
    target.tagHotListView = null;
    target.llHotTags = null;
    target.divider = null;
    target.tagView = null;
    target.tagSubListView = null;
    target.layout_subtag = null;

    // Clearing the target last lets the guard reject every later call.
    this.target = null;
  }
}
