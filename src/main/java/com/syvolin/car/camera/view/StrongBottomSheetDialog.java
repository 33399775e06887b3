/*
 * Stores the requested heights in fields, with -1 meaning unset, and applies them in onCreate, or
 * at once once onCreate has run. The peek height goes to the BottomSheetBehavior of the library's
 * sheet view; the max height becomes the window's layout height, with bottom gravity. A value of
 * zero or below is stored but never applied, so it does not undo an earlier value.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.syvolin.car.camera.R;

/**
 * BottomSheetDialog whose peek height and maximum height can be set. Values set before onCreate
 * are kept and applied there.
 */
public class StrongBottomSheetDialog extends BottomSheetDialog {
    private int mPeekHeight = -1;
    private int mMaxHeight = -1;
    /**
     * Set once, in onCreate; before then the setters only store their values.
     */
    private boolean mCreated;

    public StrongBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public StrongBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    protected StrongBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first, so the heights set below come after the base dialog's own window and
        // content setup.
        super.onCreate(savedInstanceState);
        mCreated = true;
        applyPeekHeight();
        applyMaxHeight();
    }

    public void setPeekHeight(int peekHeight) {
        mPeekHeight = peekHeight;
        if (mCreated) {
            applyPeekHeight();
        }
    }

    /**
     * The window is limited to this height and sits at the bottom of the screen.
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        if (mCreated) {
            applyMaxHeight();
        }
    }

    private void applyPeekHeight() {
        if (mPeekHeight <= 0) {
            return;
        }
        // If the sheet view cannot be found, nothing changes, and the stored value is applied only
        // by a later setPeekHeight or by onCreate if it has not yet run.
        BottomSheetBehavior<View> behavior = getSheetBehavior();
        if (behavior != null) {
            behavior.setPeekHeight(mPeekHeight);
        }
    }

    private void applyMaxHeight() {
        if (mMaxHeight <= 0) {
            return;
        }
        Window window = getWindow();
        if (window != null) {
            // The window fills the width, and its height is set to mMaxHeight pixels.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, mMaxHeight);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * The sheet container comes from the design library's dialog layout; null before the content
     * view is set.
     */
    private BottomSheetBehavior<View> getSheetBehavior() {
        View sheet = findViewById(R.id.design_bottom_sheet);
        // BottomSheetBehavior.from throws if the view's layout params are not CoordinatorLayout
        // params, so this check returns null instead.
        if (sheet == null || !(sheet.getLayoutParams() instanceof android.support.design.widget.CoordinatorLayout.LayoutParams)) {
            return null;
        }
        return BottomSheetBehavior.from(sheet);
    }
}
