package com.syvolin.snssdk.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvolin.snssdk.R;

/**
 * Dialog panel over a dimmed screen. Subclasses give the layout through inflateLayout(); views
 * with the ids left_button, right_button, middle_button and dlg_empty_area_btn are wired to the
 * OpClickListener, and each of them dismisses the panel after the listener has run.
 */
public class DimPanelFragment extends DialogFragment implements View.OnClickListener {

    private OpClickListener opClickListener;

    public void show(Activity activity) {
        try {
            show(activity.getFragmentManager(), null);
        } catch (Exception e) {
            // Showing after the activity saved its state throws; the panel is then not shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = R.style.DimPanel;
        if (getArguments() != null) {
            // A "style" argument overrides the DimPanel theme.
            style = getArguments().getInt("style", R.style.DimPanel);
        }
        setStyle(DialogFragment.STYLE_NORMAL, style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(inflateLayout(), container, false);
        int[] ids = {R.id.left_button, R.id.right_button, R.id.middle_button, R.id.dlg_empty_area_btn};
        for (int id : ids) {
            View button = v.findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
        return v;
    }

    /**
     * The layout of the panel. Subclasses must override it.
     */
    protected int inflateLayout() {
        return 0;
    }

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

    protected void onRightButtonClicked() {
        if (opClickListener != null) {
            opClickListener.onRightClicked(this);
        }
        dismiss();
    }

    public void setOpClickListener(OpClickListener opClickListener) {
        this.opClickListener = opClickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dlg_empty_area_btn) {
            onEmptyAreaClicked();
        } else if (id == R.id.left_button) {
            onLeftButtonClicked();
        } else if (id == R.id.right_button || id == R.id.middle_button) {
            // The single middle button of a one-button panel is its confirming action.
            onRightButtonClicked();
        }
    }

    public interface OpClickListener {
        void onEmptyAreaClicked(DialogFragment dialogFragment);

        void onLeftClicked(DialogFragment dialogFragment);

        void onRightClicked(DialogFragment dialogFragment);
    }
}
