/*
 * Right and left button callbacks for a SimpleDialogFragment. The nested SimpleListener leaves the
 * left click empty, so a subclass implements only the right click.
 */
package com.syvolin.carcamerabase.listener;

import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;

public interface SimpleDialogClickListener {

    void onDialogRightBtnClick(SimpleDialogFragment dialog);

    void onDialogLeftBtnClick(SimpleDialogFragment dialog);

    public static abstract class SimpleListener implements SimpleDialogClickListener {
        public SimpleListener() {

        }
        @Override
        public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {

        }
    }

}
