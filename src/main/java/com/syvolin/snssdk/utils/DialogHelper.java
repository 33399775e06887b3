/*
 * Shows a two-button confirm dialog and reports the choice through DialogClickListener. When the
 * SDK config sets useMaterialStyle, a MaterialDialog is built directly. Otherwise a
 * CustomBottomDialogFragment is created from a Bundle of the message and button labels. The black
 * flag affects only the custom dialog: it swaps which side holds the OK text, and the click
 * handlers swap with it, so the positive callback always follows the OK button.
 */
package com.syvolin.snssdk.utils;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.fragment.CustomBottomDialogFragment;
import com.syvolin.snssdk.fragment.DimPanelFragment;

/**
 * 对话框工具：选择对话框
 */
public class DialogHelper {
    private Activity activity;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The listener is called without a null check in both styles, so callers must pass a non-null
     * one.
     */
    public void showDialog(String message, String okText, String cancelText, boolean black, DialogClickListener listener) {
        if (YiSnsSdk.getConfig().useMaterialStyle) {
            showDialogMaterial(message, okText, cancelText, listener);
        } else {
            showDialogCustom(message, okText, cancelText, black, listener);
        }
    }

    /**
     * Defaults black to false, which places the OK text on the right in the custom dialog.
     */
    public void showDialog(String message, String okText, String cancelText, DialogClickListener listener) {
        showDialog(message, okText, cancelText, false, listener);
    }

    private void showDialogMaterial(String message, String okText, String cancelText, final DialogClickListener listener) {
        new MaterialDialog.Builder(activity)
                .content(message)
                .positiveText(okText)
                .negativeText(cancelText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onDialogPositiveClick();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        listener.onDialogNegativeClick();
                    }
                })
                .show();
    }

    private void showDialogCustom(final String message, final String okText, final String cancelText, final boolean black, final DialogClickListener listener) {
        Bundle data = new Bundle();
        data.putString("message", message);
        // Example: with black set to true, okText goes to left_button and cancelText to
        // right_button, and onLeftClicked then calls onDialogPositiveClick.
        data.putString("right_button", !black ? okText : cancelText);
        data.putString("left_button", !black ? cancelText : okText);
        CustomBottomDialogFragment dialog = (CustomBottomDialogFragment) CustomBottomDialogFragment.instantiate(activity, CustomBottomDialogFragment.class.getName(), data);
        dialog.setOpClickListener(new DimPanelFragment.OpClickListener() {
            @Override
            public void onRightClicked(DialogFragment paramDialogFragment) {
                paramDialogFragment.dismiss();
                if (!black) {
                    listener.onDialogPositiveClick();
                } else {
                    listener.onDialogNegativeClick();
                }
            }

            @Override
            public void onLeftClicked(DialogFragment paramDialogFragment) {
                paramDialogFragment.dismiss();
                if (!black) {
                    listener.onDialogNegativeClick();
                } else {
                    listener.onDialogPositiveClick();
                }
            }

            @Override
            public void onEmptyAreaClicked(DialogFragment paramDialogFragment) {
                // Tapping outside the dialog closes it without calling either listener method, so
                // callers get no callback for that dismissal.
                paramDialogFragment.dismiss();
            }
        });
        dialog.show(activity);
    }

    public interface DialogClickListener {
        void onDialogPositiveClick();

        void onDialogNegativeClick();
    }
}
