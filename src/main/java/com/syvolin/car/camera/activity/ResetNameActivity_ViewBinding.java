/*
 * Links ResetNameActivity to its layout: the constructor looks up the name input and the commit
 * button by id and stores them in the activity. unbind() clears both fields and its target
 * reference, and a second call throws IllegalStateException.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.widget.EdittextLayout;

public class ResetNameActivity_ViewBinding<T extends ResetNameActivity> implements Unbinder {
    protected T target;

    public ResetNameActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Fails, naming the field, if the layout lacks the id or the view is not an
        // EdittextLayout.
        target.etlName = Utils.findRequiredViewAsType(source, R.id.etlName, "field 'etlName'", EdittextLayout.class);
        target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btnCommit, "field 'btnCommit'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etlName = null;
        target.btnCommit = null;

        this.target = null;
    }
}
