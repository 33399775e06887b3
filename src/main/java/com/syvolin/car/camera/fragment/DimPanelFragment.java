/*
 * A base dialog fragment with optional left, right and empty-area buttons. onCreateView inflates
 * the layout id returned by inflateLayout and makes this the click listener for whichever of the
 * three ids exist. onClick routes each click to a handler that first notifies the OpClickListener
 * and then dismisses. isShown is set by show(Activity) and cleared by either dismiss path, so
 * OnDismissListener fires once per show. The dialog theme comes from an optional "style" argument.
 */
package com.syvolin.car.camera.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.car.camera.R;

/**
 * Dialog Fragment.
 */
public class DimPanelFragment extends DialogFragment implements View.OnClickListener {

    private boolean isTranslucentStatusbar = true;
    private View mLeftButton;
    private View mRightButton;
    //ignore a second dismiss while already dismissed
    boolean isShown;

    /**
     * isShown is set before showing so that the next dismiss is honoured. Any exception from show
     * is printed and swallowed, and isShown stays true.
     */
    public void show(Activity activity) {
        isShown = true;
        try {
            show(activity.getFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the first dismiss after show calls through to super and notifies the listener.
        // Later calls do nothing until show runs again.
        if (isShown) {
            isShown = false;
            super.onDismiss(dialog);
            if (onDismissListener != null) {
                onDismissListener.onDissmiss();
            }
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Uses the same guard as onDismiss. Both paths clear isShown, so whichever runs first
        // notifies the listener and the other is skipped.
        if (isShown) {
            isShown = false;
            super.dismissAllowingStateLoss();
            if (onDismissListener != null) {
                onDismissListener.onDissmiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to DimPanel both when there are no arguments and when the arguments lack
        // "style".
        int style = R.style.DimPanel;
        if (getArguments() != null) {
            style = getArguments().getInt("style", R.style.DimPanel);
        }
        setStyle(DialogFragment.STYLE_NORMAL, style);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle bundle) {
        View v = layoutInflater.inflate(inflateLayout(), viewGroup, false);
        mLeftButton = v.findViewById(R.id.left_button);
        mRightButton = v.findViewById(R.id.right_button);
        if (mLeftButton != null) {
            mLeftButton.setOnClickListener(this);
        }
        if (mRightButton != null) {
            mRightButton.setOnClickListener(this);
        }
        View emptyArea = v.findViewById(R.id.dlg_empty_area_btn);
        if (emptyArea != null) {
            emptyArea.setOnClickListener(this);
        }
        // Touching outside the dialog window also cancels it.
        getDialog().setCanceledOnTouchOutside(true);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle args) {
        super.onActivityCreated(args);
    }

    public void setIsTranslucentStatusbar(boolean isTranslucentStatusbar) {
        this.isTranslucentStatusbar = isTranslucentStatusbar;
    }

    /**
     * onCreateView inflates whatever id this returns as the dialog's view.
     */
    protected int inflateLayout() {
        return 0;
    }

    /**
     * The listener is called before dismiss. The left and right handlers follow the same order.
     */
    protected void onEmptyAreaClicked() {
        if (opClickListener != null) {
            opClickListener.onEmptyAreaClicked(this);
        }
        dismiss();
    }

    protected void onLeftButtonClicked() {
        if (opClickListener != null) {
            opClickListener.onLeftClicked(this);
        }
        dismiss();
    }

    protected void onRightButtomClicked() {
        if (opClickListener != null) {
            opClickListener.onRightClicked(this);
        }
        dismiss();
    }

    private OpClickListener opClickListener;

    public void setOpClickListener(OpClickListener opClickListener) {
        this.opClickListener = opClickListener;
    }

    public interface OpClickListener {
        void onEmptyAreaClicked(DialogFragment dialogFragment);

        void onLeftClicked(DialogFragment dialogFragment);

        void onRightClicked(DialogFragment dialogFragment);
    }

    private OnDismissListener onDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public interface OnDismissListener {
        void onDissmiss();
    }

    /**
     * Ids other than the three button ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dlg_empty_area_btn:
                onEmptyAreaClicked();
                break;
            case R.id.left_button:
                onLeftButtonClicked();
                break;
            case R.id.right_button:
                onRightButtomClicked();
                break;
            default:
                break;
        }
    }
}
