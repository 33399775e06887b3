/*
 * Links OnlineMediaInfoActivity to its layout: the constructor looks up six TextViews by id in the
 * source view and stores them in the activity's fields. unbind() clears those fields and its own
 * target reference, and calling it a second time throws IllegalStateException.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class OnlineMediaInfoActivity_ViewBinding<T extends OnlineMediaInfoActivity> implements Unbinder {
    protected T target;

    public OnlineMediaInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails, using the quoted field description in its message, if the
        // id is missing or the view has a different type.
        target.mMediaType = Utils.findRequiredViewAsType(source, R.id.tvMediaType, "field 'mMediaType'", TextView.class);
        target.mCreateDate = Utils.findRequiredViewAsType(source, R.id.tvCreateDate, "field 'mCreateDate'", TextView.class);
        target.mCreateTime = Utils.findRequiredViewAsType(source, R.id.tvCreateTime, "field 'mCreateTime'", TextView.class);
        target.mMediaName = Utils.findRequiredViewAsType(source, R.id.tvMediaName, "field 'mMediaName'", TextView.class);
        target.mMediaInfo = Utils.findRequiredViewAsType(source, R.id.tvMediaInfo, "field 'mMediaInfo'", TextView.class);
        target.mFilePath = Utils.findRequiredViewAsType(source, R.id.tvFilePath, "field 'mFilePath'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a repeated call fails instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mMediaType = null;
        target.mCreateDate = null;
        target.mCreateTime = null;
        target.mMediaName = null;
        target.mMediaInfo = null;
        target.mFilePath = null;

        this.target = null;
    }
}
