/*
 * Builds one MaterialDialog in the constructor, with the given text as its content and an OK
 * button tinted with blue_accent. Because the text is fixed at build time, a new message needs a
 * new object. show and dismiss both act on that one instance.
 */
package com.syvolin.car.camera.widget;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;

/**
 * A message with a single OK button that closes the dialog.
 */
public class SingleButtonTipsDialog {

    private MaterialDialog materialDialog;

    public SingleButtonTipsDialog(Context context, String message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(message);
        builder.positiveText(R.string.ok);
        builder.positiveColorRes(R.color.blue_accent);
        materialDialog = builder.build();
    }

    public void show() {
        materialDialog.show();
    }

    public void dismiss() {
        materialDialog.dismiss();
    }
}
