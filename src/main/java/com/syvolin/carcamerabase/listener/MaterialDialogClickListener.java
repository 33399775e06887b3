/*
 * Positive and negative button callbacks for a MaterialDialog. The nested MaterialListener makes
 * the negative click a no-op, so a subclass implements only the positive one.
 */
package com.syvolin.carcamerabase.listener;

import com.afollestad.materialdialogs.MaterialDialog;

public interface MaterialDialogClickListener {

    void onDialogPositiveClick(MaterialDialog dialog);

    void onDialogNegativeClick(MaterialDialog dialog);

    public abstract class MaterialListener implements MaterialDialogClickListener {

        public MaterialListener() {
        }

        public void onDialogNegativeClick(MaterialDialog dialog) {
        }
    }
}
