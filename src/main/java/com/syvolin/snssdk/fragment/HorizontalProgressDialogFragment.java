/*
 * Runs a dialog with a message line, a horizontal progress bar and a cancel button. Text and
 * progress are stored in fields, so values set before the view exists are applied in onCreateView,
 * and onResume applies the progress again. Every show path sets isShown, and both dismiss methods
 * act only while it is set. Cancelling by the dialog or by the button both reach the registered
 * onCancelListener.
 */
package com.syvolin.snssdk.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;

/**
 * ProgressDialog
 */
public class HorizontalProgressDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Kept so that setText called before onCreateView still reaches the view once it exists.
     */
    private String tips;
    private int progress;
    /**
     * Set by each show path and cleared on dismiss. While it is false, dismiss calls do nothing.
     */
    private boolean isShown;
    private DialogInterface.OnCancelListener onCancelListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "style" int in the arguments overrides the default theme. With no arguments, the
        // default is used.
        int style = R.style.HorizontalProgressDialog;
        if (getArguments() != null) {
            style = getArguments().getInt("style", R.style.HorizontalProgressDialog);
        }
        setStyle(STYLE_NORMAL, style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_horizontal_progress_dialog, container, false);
        textView = root.findViewById(R.id.tvMessage);
        textView.setText(tips);
        progressBar = root.findViewById(R.id.pgProgress);
        progressBar.setProgress(progress);
        root.findViewById(R.id.btnCancelProgress).setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reapplies the stored progress to the bar.
        setProgress(progress);
    }

    public void setText(String tips) {
        this.tips = tips;
        if (textView != null) {
            textView.setText(tips);
        }
    }

    /**
     * Values outside 0..100 are stored but not applied to the bar, so setProgress(150) leaves the
     * bar showing its previous value.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (progressBar != null) {
            if (progress >= 0 && progress <= 100) {
                progressBar.setProgress(progress);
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
     * Marks the dialog as shown before committing, so a dismiss that follows is honoured. No tag
     * is given.
     */
    public void showDirectly(Activity activity) {
        isShown = true;
        FragmentManager manager = activity.getFragmentManager();
        show(manager.beginTransaction(), null);
    }

    /**
     * A BaseActivity that reports it is not showing gets no dialog, and isShown stays false. Any
     * other Activity shows the dialog at once.
     */
    public void show(Activity activity) {
        if (activity instanceof BaseActivity) {
            if (((BaseActivity) activity).isOnShowing()) {
                showDirectly(activity);
            }
        } else {
            showDirectly(activity);
        }
    }

    /**
     * Overridden so that showing through a FragmentManager also sets isShown. The caller's tag is
     * replaced by null.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        isShown = true;
        show(manager.beginTransaction(), null);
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
            super.dismissAllowingStateLoss();
            isShown = false;
        }

    }

    /**
     * The cancel button hands null instead of a dialog to the listener, so listeners must accept a
     * null argument. The dialog is then dismissed.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCancelProgress) {
            if (onCancelListener != null) {
                onCancelListener.onCancel(null);
            }
            dismiss();
        }
    }
}
