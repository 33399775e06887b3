/*
 * Swaps the text dialog's view for a spinning RotateLoading view with no text, so setText does
 * nothing here. The spinner starts wherever the shown flag and the view meet: in onCreateView if
 * the dialog is already shown, or in showDirectly if the view already exists. Both dismiss paths
 * stop the spinner before the dialog is removed.
 */
package com.syvolin.snssdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.widget.RotateLoading;

public class MDProgressDialogFragment extends ProgressDialogFragment {
    private RotateLoading rotateLoading;

    public MDProgressDialogFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sns_progress_loading, container, false);
        rotateLoading = root.findViewById(R.id.rotateloading);
        // showDirectly sets isShown before the fragment transaction creates the view, so the
        // spinner is started here on first display.
        if (isShown) {
            rotateLoading.start();
        }
        return root;
    }

    @Override
    public void showDirectly(Activity activity) {
        isShown = true;
        if (rotateLoading != null) {
            rotateLoading.start();
        }
        // The FragmentManager show is called directly, bypassing the base showDirectly, which
        // would otherwise repeat the isShown step.
        show(activity.getFragmentManager(), null);
    }

    @Override
    public void setText(String tips) {

    }

    @Override
    public void dismiss() {
        if (isShown) {
            if (rotateLoading != null) {
                rotateLoading.stop();
            }
            super.dismiss();
            isShown = false;
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (isShown) {
            if (rotateLoading != null) {
                rotateLoading.stop();
            }
            // Without a FragmentManager, the base dismiss is skipped, but the spinner is stopped
            // and isShown is still cleared.
            if (getFragmentManager() != null) {
                super.dismissAllowingStateLoss();
            }
            isShown = false;
        }
    }
}
