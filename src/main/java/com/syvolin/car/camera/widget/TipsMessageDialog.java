/*
 * Builds a two-button MaterialDialog with a fixed message that closes on neither a button click
 * nor an outside tap. Callers attach button callbacks through setPostive and setNegative, and
 * those callbacks must call dismiss() to close it.
 */
package com.syvolin.car.camera.widget;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;

public class TipsMessageDialog {

    private MaterialDialog materialDialog;

    public TipsMessageDialog(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.message_update_edog);
        builder.positiveText(R.string.instant_update);
        builder.positiveColorRes(R.color.blue_accent);
        builder.negativeText(R.string.after_reminder);
        builder.negativeColorRes(R.color.blue_accent);
        builder.autoDismiss(false);
        builder.canceledOnTouchOutside(false);
        materialDialog = builder.build();
    }

    public void show() {
        materialDialog.show();
    }

    public void dismiss() {
        materialDialog.dismiss();
    }

    public boolean isShow() {
        return materialDialog.isShowing();
    }

    public void setPostive(MaterialDialog.SingleButtonCallback singleButtonCallback) {
        // Registers through the builder returned by getBuilder(), since the dialog was already
        // built in the constructor.
        materialDialog.getBuilder().onPositive(singleButtonCallback);
    }

    public void setNegative(MaterialDialog.SingleButtonCallback singleButtonCallback) {
        materialDialog.getBuilder().onNegative(singleButtonCallback);
    }
}
