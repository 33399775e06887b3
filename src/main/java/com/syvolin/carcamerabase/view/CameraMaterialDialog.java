/*
 * A MaterialDialog that adds itself to CameraDismissDialogManager when shown and removes itself
 * when dismissed, logging each step. Only dialogs made through its Builder are this type.
 */
package com.syvolin.carcamerabase.view;

import android.content.Context;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syvolin.carcamerabase.base.IDismissDialog;
import com.syvolin.carcamerabase.utils.CameraDismissDialogManager;
import com.syvolin.carcamerabase.utils.L;

public class CameraMaterialDialog extends MaterialDialog implements IDismissDialog {

    protected CameraMaterialDialog(CameraMaterialDialog.Builder builder) {
        super(builder);
    }

    @Override
    public void show() {
        super.show();
        CameraDismissDialogManager.addDialog(this);
        L.d("CameraMaterialDialog show");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        CameraDismissDialogManager.removeDialog(this);
        L.d("CameraMaterialDialog dismmiss");
    }

    public static class Builder extends MaterialDialog.Builder {
        public Builder(@NonNull Context context) {
            super(context);
        }

        /**
         * Without this override the builder would return a plain MaterialDialog, which never
         * registers with the manager.
         */
        @Override
        public MaterialDialog build() {
            return new CameraMaterialDialog(this);
        }
    }

}
