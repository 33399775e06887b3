/*
 * Butter Knife view binding for FirmwareDownloadActivity. The constructor assigns each view field
 * of the target from source and routes btnDownload clicks, through a DebouncingOnClickListener, to
 * onDownloadBtnClick. unbind clears those fields and the listener.
 */
package com.syvolin.car.camera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolin.car.camera.R;

public class FirmwareDownloadActivity_ViewBinding<T extends FirmwareDownloadActivity> implements Unbinder {
    protected T target;

    private View btnDownloadView;

    public FirmwareDownloadActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // The quoted description names the field or method in any error the lookup reports.
        target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", ImageView.class);
        target.tvCameraName = Utils.findRequiredViewAsType(source, R.id.tvCameraName, "field 'tvCameraName'", TextView.class);
        target.tvNowVersionNo = Utils.findRequiredViewAsType(source, R.id.tvNowVersionNo, "field 'tvNowVersionNo'", TextView.class);
        target.tvNewVersionNo = Utils.findRequiredViewAsType(source, R.id.tvNewVersionNo, "field 'tvNewVersionNo'", TextView.class);
        target.tvUpgradeContent = Utils.findRequiredViewAsType(source, R.id.tvVersionContent, "field 'tvUpgradeContent'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.btnDownload, "field 'btnDownload' and method 'onDownloadBtnClick'");
        target.btnDownload = Utils.castView(view, R.id.btnDownload, "field 'btnDownload'", Button.class);
        // Kept so unbind can remove the click listener.
        btnDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is cast to Button before it is passed on.
                target.onDownloadBtnClick(Utils.castParam(p0, "doClick", 0, "onDownloadBtnClick", 0, Button.class));
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivTitle = null;
        target.tvCameraName = null;
        target.tvNowVersionNo = null;
        target.tvNewVersionNo = null;
        target.tvUpgradeContent = null;
        target.btnDownload = null;

        btnDownloadView.setOnClickListener(null);
        btnDownloadView = null;

        this.target = null;
    }
}
