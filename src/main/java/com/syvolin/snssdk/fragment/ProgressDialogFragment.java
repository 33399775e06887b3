/*
 * Shows a progress dialog with an optional text line. The tip is stored, so a value given before
 * the view exists is applied in onCreateView, and an empty tip hides the line. Showing goes
 * through showDirectly, which sets isShown. The overloads for the two base activity types call it
 * only while the activity reports it is showing. isShown gates both dismiss methods, so dismissing
 * an unshown dialog does nothing, and cancel events are forwarded to onCancelListener.
 */
package com.syvolin.snssdk.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.base.BaseCompatPresentActivity;

/**
 * ProgressDialog
 */
public class ProgressDialogFragment extends DialogFragment {
    private TextView textView;
    private String tips;
    /**
     * Protected; MDProgressDialogFragment sets and reads it in its own show and dismiss overrides.
     */
    protected boolean isShown;
    private DialogInterface.OnCancelListener onCancelListener;

    public ProgressDialogFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = R.style.SNS_ProgressDialog;
        if (getArguments() != null) {
            // A "style" int in the arguments replaces the default dialog theme.
            style = getArguments().getInt("style", R.style.SNS_ProgressDialog);
        }
        setStyle(STYLE_NORMAL, style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sns_widget_progress_dialog, container, false);
        textView = root.findViewById(R.id.tvProgress);
        textView.setText(tips);
        // A null or empty tip at creation hides the line, and a later non-empty setText can show
        // it again.
        if (TextUtils.isEmpty(tips)) {
            textView.setVisibility(View.GONE);
        }
        return root;
    }

    public void setText(String tips) {
        this.tips = tips;
        if (textView != null) {
            textView.setText(tips);
            // An empty tip hides the text. A later non-empty tip makes it visible again.
            if (TextUtils.isEmpty(tips)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cl) {
        onCancelListener = cl;
    }

    /**
     * Sets the flag before the transaction, so an immediate dismiss is honoured.
     */
    public void showDirectly(Activity activity) {
        isShown = true;
        show(activity.getFragmentManager(), null);
    }

    /**
     * When the activity reports it is not showing, nothing happens and isShown stays false.
     */
    public void show(BaseActivity activity) {
        if (activity.isOnShowing()) {
            showDirectly(activity);
        }
    }

    public void show(BaseCompatPresentActivity activity) {
        if (activity.isOnShowing()) {
            showDirectly(activity);
        }
    }

    @Override
    public void dismiss() {
        if (isShown) {
            super.dismiss();
            isShown = false;
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (isShown) {
            // Without a FragmentManager, the base dismiss is skipped, but isShown is still
            // cleared.
            if (getFragmentManager() != null) {
                super.dismissAllowingStateLoss();
            }
            isShown = false;
        }

    }

    /**
     * Returns the local flag set by show and cleared by dismiss, not the dialog window's own
     * visibility.
     */
    public boolean isShowIng() {
        return isShown;
    }
}
