/*
 * Wraps a Snackbar built by make and, at construction, adds a ProgressBar child to the snackbar's
 * view. Callers push the range and value through setMaxProgressValue and setProgress while it is
 * shown. Text, action, show and dismiss pass straight to the wrapped Snackbar. A tap on the
 * snackbar's view dismisses it first and then calls the listener set by setDismissOnClickLIstener.
 */
package com.syvolin.car.camera.widget;

import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.syvolin.carcamerabase.utils.ScreenUtil;

/**
 * Snackbar with a thin horizontal progress bar along its bottom edge. Tapping the message part
 * closes it and tells the DissmissOnClickListener; the action button works as in a plain Snackbar.
 */
public class ProgressSnackbar {
    private final Snackbar mSnackbar;
    private final ProgressBar mProgressBar;
    private DissmissOnClickListener mDismissListener;

    private ProgressSnackbar(Snackbar snackbar) {
        mSnackbar = snackbar;
        View snackView = snackbar.getView();
        // The horizontal style gives a determinate bar starting at 0 of 100, so setProgress takes
        // a percentage unless setMaxProgressValue changes the range.
        mProgressBar = new ProgressBar(snackView.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        // Full width and 3 dp high, with Gravity.BOTTOM keeping it on the lower edge; the snackbar
        // view is cast to ViewGroup so it can take the child.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(3), Gravity.BOTTOM);
        ((ViewGroup) snackView).addView(mProgressBar, params);
        snackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSnackbar.dismiss();
                // The listener is read at tap time, so one set after show still gets the call.
                if (mDismissListener != null) {
                    mDismissListener.dissmiss();
                }
            }
        });
    }

    /**
     * Same arguments as Snackbar.make; duration may be Snackbar.LENGTH_INDEFINITE (-2).
     */
    @NonNull
    public static ProgressSnackbar make(@NonNull View view, @NonNull CharSequence text, int duration) {
        return new ProgressSnackbar(Snackbar.make(view, text, duration));
    }

    public void setMaxProgressValue(int max) {
        mProgressBar.setMax(max);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public ProgressSnackbar setText(@NonNull CharSequence text) {
        mSnackbar.setText(text);
        return this;
    }

    public ProgressSnackbar setAction(CharSequence text, View.OnClickListener listener) {
        mSnackbar.setAction(text, listener);
        return this;
    }

    public void setDismissOnClickLIstener(DissmissOnClickListener listener) {
        mDismissListener = listener;
    }

    public void show() {
        mSnackbar.show();
    }

    public void dismiss() {
        mSnackbar.dismiss();
    }

    public interface DissmissOnClickListener {
        void dissmiss();
    }
}
