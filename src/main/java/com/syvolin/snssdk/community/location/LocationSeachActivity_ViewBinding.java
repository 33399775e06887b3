/*
 * Binds the search screen's views: the constructor looks up each required view in the source view
 * by its resource id and stores it, cast to the expected widget type, in the matching field of the
 * target activity. unbind later sets all those fields to null and drops the target reference. The
 * constructor must therefore run before unbind, and unbind works only once per binding object.
 */
package com.syvolin.snssdk.community.location;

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

/**
 * Generic over the activity type so subclasses of LocationSeachActivity can reuse the same field
 * assignments.
 */
public class LocationSeachActivity_ViewBinding<T extends LocationSeachActivity> implements Unbinder {
    /**
     * Holds the bound activity until unbind; null afterwards marks the binding as already
     * released.
     */
    protected T target;

    public LocationSeachActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails at bind time if the id is absent from the layout or the view has the
        // wrong type, and the quoted field name appears in that error message.
        target.editSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'editSearch'", EditText.class);
        target.tvCleanHistory = Utils.findRequiredViewAsType(source, R.id.tvCleanHistory, "field 'tvCleanHistory'", TextView.class);
        target.tvDefaultSearchStatus = Utils.findRequiredViewAsType(source, R.id.tvDefaultSearchStatus, "field 'tvDefaultSearchStatus'", TextView.class);

        target.rllHistory = Utils.findRequiredViewAsType(source, R.id.rllHistory, "field 'rllHistory'", RelativeLayout.class);
        // The field name and the layout id differ here (rcySearchList is bound to
        // rcyUserSearchList), so renaming either one means updating this line.
        target.rcySearchList = Utils.findRequiredViewAsType(source, R.id.rcyUserSearchList, "field 'rcySearchList'", RecyclerView.class);
        target.rcyHistoryList = Utils.findRequiredViewAsType(source, R.id.rcyHistoryList, "field 'rcyHistoryList'", RecyclerView.class);

        target.llProgress = Utils.findRequiredViewAsType(source, R.id.llProgress, "field 'llProgress'", LinearLayout.class);
        target.llLoadPaging = Utils.findRequiredViewAsType(source, R.id.llLoadPaging, "field 'llLoadPaging'", LinearLayout.class);
        // Another field whose name differs from its id: progressPagingLoad comes from pbLoad and,
        // on the next line, tvLoadResultStatus from tvLoadStatus.
        target.progressPagingLoad = Utils.findRequiredViewAsType(source, R.id.pbLoad, "field 'progressPagingLoad'", ProgressBar.class);
        target.tvLoadResultStatus = Utils.findRequiredViewAsType(source, R.id.tvLoadStatus, "field 'tvLoadResultStatus'", TextView.class);
        target.rllSrearchParent = Utils.findRequiredViewAsType(source, R.id.rllSrearchParent, "field 'rllSrearchParent'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call finds target already null and throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.editSearch = null;
        target.tvCleanHistory = null;
        target.tvDefaultSearchStatus = null;

        target.rllHistory = null;
        target.rcySearchList = null;
        target.rcyHistoryList = null;

        target.llProgress = null;
        target.llLoadPaging = null;
        target.progressPagingLoad = null;
        target.tvLoadResultStatus = null;
        target.rllSrearchParent = null;
        // Clearing the reference last lets the check above detect any repeated unbind.
        this.target = null;
    }
}
