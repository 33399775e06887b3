/*
 * Process-wide holder for the most recently set BaseActivity. It keeps the activity behind a
 * WeakReference, so holding it does not stop the activity from being garbage collected.
 */
package com.syvolin.carcamerabase.utils;

import com.syvolin.carcamerabase.base.BaseActivity;

import java.lang.ref.WeakReference;

public class MyActivityManager {
    private static MyActivityManager sInstance = new MyActivityManager();
    private WeakReference<BaseActivity> sCurrentActivityWeakRef;

    private MyActivityManager() {

    }

    public static MyActivityManager getInstance() {
        return sInstance;
    }

    /**
     * Returns null when no activity has been set yet, when null was set, or after the referenced
     * activity has been collected, so callers must check for null.
     */
    public BaseActivity getCurrentActivity() {
        BaseActivity currentActivity = null;
        if (sCurrentActivityWeakRef != null) {
            currentActivity = sCurrentActivityWeakRef.get();
        }
        return currentActivity;
    }

    public void setCurrentActivity(BaseActivity activity) {
        sCurrentActivityWeakRef = new WeakReference<BaseActivity>(activity);
    }

}
