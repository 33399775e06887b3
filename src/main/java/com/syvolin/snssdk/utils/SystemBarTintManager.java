/*
 * Adds a view the height of the status bar to the top of the activity's decor view, but only when
 * the window already asks for a translucent status bar. The constructor does all the work in
 * order: it reads the window flags, then sizes the view, hides it and attaches it, and keeps it in
 * a field.
 */
package com.syvolin.snssdk.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Places a plain view behind a translucent status bar so it can be tinted. Nothing is added when
 * the window's status bar is not translucent (or before API 19). The tint view starts hidden.
 */
public class SystemBarTintManager {
    private final boolean statusBarAvailable;
    private View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        boolean translucent = false;
        // FLAG_TRANSLUCENT_STATUS is only checked from API 19, so older devices count as not
        // translucent.
        if (Build.VERSION.SDK_INT >= 19) {
            int flags = win.getAttributes().flags;
            translucent = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        }
        statusBarAvailable = translucent;
        if (statusBarAvailable) {
            ViewGroup decorView = (ViewGroup) win.getDecorView();
            statusBarTintView = new View(activity);
            // The height comes from the platform status_bar_height dimension; if that resource is
            // not found, the view is 0px high.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
            params.gravity = Gravity.TOP;
            statusBarTintView.setLayoutParams(params);
            statusBarTintView.setBackgroundColor(Color.TRANSPARENT);
            statusBarTintView.setVisibility(View.GONE);
            // The FrameLayout params with Gravity.TOP place the view at the top of the decor view,
            // behind the status bar.
            decorView.addView(statusBarTintView);
        }
    }

    private static int getStatusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
