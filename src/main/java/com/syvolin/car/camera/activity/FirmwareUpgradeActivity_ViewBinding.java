/*
 * Wires the seven view fields of FirmwareUpgradeActivity to views found by id under a source view.
 * It releases them again on unbind.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class FirmwareUpgradeActivity_ViewBinding<T extends FirmwareUpgradeActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup requires the view to exist under the source and have the given type. The quoted
     * field name is used to describe the failing field.
     */
    public FirmwareUpgradeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", ImageView.class);
        target.tvCameraName = Utils.findRequiredViewAsType(source, R.id.tvCameraName, "field 'tvCameraName'", TextView.class);
        target.btnUpload = Utils.findRequiredViewAsType(source, R.id.btnUpload,"field 'btnUpload'",Button.class);
        target.tvNowVersionNo = Utils.findRequiredViewAsType(source,R.id.tvNowVersionNo,"field 'tvNowVersionNo'",TextView.class);
        target.tvNewVersionNo = Utils.findRequiredViewAsType(source,R.id.tvNewVersionNo,"field 'tvNewVersionNo'",TextView.class);
        target.tvUpgradeContent = Utils.findRequiredViewAsType(source,R.id.tvVersionContent,"field 'tvUpgradeContent'",TextView.class);
        target.tsUpgradeTip = Utils.findRequiredViewAsType(source,R.id.tsUpgradeTip,"field 'tsUpgradeTip'",TextSwitcher.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        // Nulls every bound field, then the target, so the activity no longer holds the views.
        target.ivTitle = null;
        target.tvCameraName = null;

        target.btnUpload =  null;
        target.tvNowVersionNo = null;
        target.tvNewVersionNo = null;
        target.tvUpgradeContent = null;
        target.tsUpgradeTip = null;
        this.target = null;
    }
}
