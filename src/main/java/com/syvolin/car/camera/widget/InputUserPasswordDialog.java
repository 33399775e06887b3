/*
 * Wraps a MaterialDialog that holds a password field and a checkbox for showing or hiding the
 * text, and reports the typed text or a cancel to a listener. The constructor inflates the custom
 * view, builds the dialog and keeps references to the field and the checkbox. Callers then set a
 * listener and call show(). Both button callbacks pass the result to the listener if one is set
 * and then close the dialog themselves, because automatic dismissal is off.
 */
package com.syvolin.car.camera.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;

public class InputUserPasswordDialog implements CompoundButton.OnCheckedChangeListener {
    private MaterialDialog materialDialog;
    private EditText edtPassword;
    /**
     * Optional; both callbacks check it for null, so without a listener the buttons simply close
     * the dialog.
     */
    private PasswordInputListener opClickListener;
    private CheckBox cbPasswordEye;

    public InputUserPasswordDialog(@NonNull final Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_input_psw_custom_view, null);
        builder.customView(customView, false);
        builder.title(R.string.recall_input_psw_title);
        builder.positiveColorRes(R.color.blue_accent);
        builder.positiveText(R.string.prompt_continue);
        builder.positiveColorRes(R.color.blue_accent);
        builder.negativeText(R.string.cancel);
        builder.negativeColorRes(R.color.blue_accent);
        // With auto-dismiss off, a button click leaves the dialog open unless its callback calls
        // dismiss(), as both callbacks below do.
        builder.autoDismiss(false);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Reads edtPassword at click time, after the constructor has assigned it further
                // down; an empty field gives an empty string, which is passed on without any
                // check.
                String password = edtPassword.getText().toString();
                if (opClickListener != null) {
                    opClickListener.onConfirmClicked(password);
                }
                dismiss();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (opClickListener != null) {
                    opClickListener.onCancelClicked();
                }
                dismiss();
            }
        });

        // Taps outside the dialog do not close it, so only the two buttons end it through these
        // callbacks.
        builder.canceledOnTouchOutside(false);
        edtPassword = customView.findViewById(R.id.edtPsw);
        edtPassword.setTypeface(Typeface.DEFAULT);
        cbPasswordEye = customView.findViewById(R.id.cbPasswordEye);
        cbPasswordEye.setOnCheckedChangeListener(this);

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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checked means visible: plain text class without the password variation.
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Switching to the password variation can change the field to a monospace font, so the
        // default typeface is set again on every toggle, matching the constructor.
        edtPassword.setTypeface(Typeface.DEFAULT);

        // Moves the cursor after the last character, e.g. to position 3 for "abc", so typing
        // continues at the end after a toggle.
        edtPassword.setSelection(edtPassword.getText().toString().length());
    }

    public void setOpPasswordInputListener(PasswordInputListener opClickListener) {
        this.opClickListener = opClickListener;
    }

    public interface PasswordInputListener {
        void onConfirmClicked(String password);

        void onCancelClicked();
    }
}
