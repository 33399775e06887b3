package com.syvolin.car.camera.widget;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.car.camera.R;

/**
 * Tells the user that the camera is not connected, with one button that closes the dialog.
 */
public class DeviceNotConnectDialog {

    private MaterialDialog materialDialog;

    public DeviceNotConnectDialog(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.disconnected_camera);
        builder.positiveText(R.string.i_know);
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
