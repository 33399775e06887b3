/*
 * Static registry of open dialogs that can all be dismissed in one call. addDialog and
 * removeDialog keep the list in step with each dialog, and dismissAllDialog dismisses every entry
 * and then empties the list.
 */
package com.syvolin.carcamerabase.utils;

import com.syvolin.carcamerabase.base.IDismissDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录已注册的对话框，并可一次性全部dismiss掉
 */
public class CameraDismissDialogManager {

    private static List<IDismissDialog> dismissDialogs = new ArrayList<IDismissDialog>();

    public static void addDialog(IDismissDialog dismissDialog) {
        dismissDialogs.add(dismissDialog);
    }

    public static void removeDialog(IDismissDialog dismissDialog) {
        dismissDialogs.remove(dismissDialog);

    }

    public static void dismissAllDialog() {
        // Walks the list backwards so that a dismiss() which removes its own entry through
        // removeDialog does not shift the indices still to be visited. An exception from one
        // dialog is ignored, so the remaining dialogs still close.
        for (int i = dismissDialogs.size() - 1; i >= 0; i--) {
            IDismissDialog dismissDialog = dismissDialogs.get(i);
            try {
                dismissDialog.dismiss();
            } catch (Exception e) {
                continue;
            }
        }
        dismissDialogs.clear();

    }

}
