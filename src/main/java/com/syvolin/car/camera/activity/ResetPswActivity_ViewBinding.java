/*
 * Binds the three password-entry layouts of ResetPswActivity by view id and clears them again; the
 * constructor must run before unbind, and unbind may run only once.
 */
package com.syvolin.car.camera.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.widget.EdittextLayout;

public class ResetPswActivity_ViewBinding<T extends ResetPswActivity> implements Unbinder {
    protected T target;

    public ResetPswActivity_ViewBinding(T target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing from the layout or the view found is not an
        // EdittextLayout.
        target.etlOldPsw = Utils.findRequiredViewAsType(source, R.id.etlOldPsw, "field 'etlOldPsw'", EdittextLayout.class);
        target.etlNewPsw = Utils.findRequiredViewAsType(source, R.id.etlNewPsw, "field 'etlNewPsw'", EdittextLayout.class);
        target.etlNewPswOk = Utils.findRequiredViewAsType(source, R.id.etlNewPswOk, "field 'etlNewPswOk'", EdittextLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call ends up here, because the first one sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.etlOldPsw = null;
        target.etlNewPsw = null;
        target.etlNewPswOk = null;
        this.target = null;
    }
}
