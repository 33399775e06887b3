/*
 * Binds the verification dialog's five views to their fields by id and type, failing at bind time
 * if any is missing or of the wrong class. `unbind` sets each field back to null and drops the
 * target. A second call throws, because the target is already cleared.
 */
package com.syvolin.car.camera.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class VerificationDialogFragment_ViewBinding<T extends VerificationDialogFragment> implements Unbinder {
    protected T target;

    public VerificationDialogFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
        target.tvOk = Utils.findRequiredViewAsType(source, R.id.tvOk, "field 'tvOk'", TextView.class);
        target.ivVerifyCode = Utils.findRequiredViewAsType(source, R.id.ivVerifyCode, "field 'ivVerifyCode'", ImageView.class);
        target.etVerifyCodeInput = Utils.findRequiredViewAsType(source, R.id.etVerifyCodeInput, "field 'etVerifyCodeInput'", EditText.class);
        target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvCancel = null;
        target.tvOk = null;
        target.ivVerifyCode = null;
        target.etVerifyCodeInput = null;
        target.pbLoading = null;

        this.target = null;
    }
}
