/*
 * Shows and hides one progress dialog fragment for an activity. The fragment type is fixed at
 * construction from useMaterialStyle, so a later change to the config does not affect an existing
 * helper.
 */
package com.syvolin.snssdk.utils;

import android.app.Activity;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.fragment.MDProgressDialogFragment;
import com.syvolin.snssdk.fragment.ProgressDialogFragment;

/**
 * 加载工具
 */
public class LoadingHelper {
    private Activity activity;
    private ProgressDialogFragment mProgressDialog;

    public LoadingHelper(Activity activity) {
        this.activity = activity;

        if (YiSnsSdk.getConfig().useMaterialStyle) {
            mProgressDialog = new MDProgressDialogFragment();
        } else {
            mProgressDialog = new ProgressDialogFragment();
        }
    }

    public void showLoading() {
        // isShowIng keeps repeated calls from showing the same fragment twice.
        if (mProgressDialog != null && !mProgressDialog.isShowIng()) {
            mProgressDialog.showDirectly(activity);
        }
    }

    public void dismissLoading() {
        if (mProgressDialog != null) {
            // dismissAllowingStateLoss lets the dismissal go through even after the activity has
            // saved its state.
            mProgressDialog.dismissAllowingStateLoss();
        }
    }
}
