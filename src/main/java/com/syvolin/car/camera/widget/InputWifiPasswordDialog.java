/*
 * Shows a MaterialDialog for entering a Wi-Fi password, with a checkbox that switches the text
 * between masked and visible. On confirm the text must pass WifiHelper.isPatternPsw. If it fails,
 * a short toast appears and the dialog stays open for another try. Otherwise the listener receives
 * the password and the dialog closes. Cancel notifies the listener and closes the dialog. Callers
 * construct it, set the listener, then call show().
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
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.WifiHelper;

public class InputWifiPasswordDialog implements CompoundButton.OnCheckedChangeListener {
    private MaterialDialog materialDialog;
    private EditText edtPassword;
    /**
     * Optional; both callbacks check it for null before calling it.
     */
    private OpWifiPasswordInputListener opClickListener;
    private CheckBox cbPasswordEye;

    public InputWifiPasswordDialog(@NonNull final Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_input_psw_custom_view, null);
        builder.customView(customView, false);
        builder.title(R.string.input_psw_title);
        builder.positiveColorRes(R.color.black90);
        builder.positiveText(R.string.confirm);
        builder.positiveColorRes(R.color.primary);
        builder.negativeText(R.string.cancel);
        builder.negativeColorRes(R.color.primary);
        // Needed for validation: without it the confirm button would close the dialog even when
        // the password is rejected.
        builder.autoDismiss(false);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                String password = edtPassword.getText().toString();
                // Returning before dismiss() keeps the dialog and the typed text in place, and the
                // listener never hears about a rejected password.
                if (!WifiHelper.isPatternPsw(password)) {
                    Toast.makeText(context, R.string.password_not_pat, Toast.LENGTH_SHORT).show();
                    return;
                }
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

        // Outside taps are ignored, so the buttons are the only way out through these callbacks.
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
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // The password variation can switch the field to a monospace font, so the default typeface
        // is applied again after each change.
        edtPassword.setTypeface(Typeface.DEFAULT);

        // Puts the cursor at the end, e.g. at position 8 for an 8-character entry, so showing or
        // hiding the text does not move the insertion point.
        edtPassword.setSelection(edtPassword.getText().toString().length());
    }

    public void setOpWifiPasswordInputListener(OpWifiPasswordInputListener opClickListener) {
        this.opClickListener = opClickListener;
    }

    public interface OpWifiPasswordInputListener {
        void onConfirmClicked(String password);

        void onCancelClicked();
    }
}
