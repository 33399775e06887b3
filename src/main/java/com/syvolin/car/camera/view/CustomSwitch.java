package com.syvolin.car.camera.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * Switch that reports every change of its checked state, by tap, drag or setChecked, to one
 * OnSwitchChangedListener. A listener that calls setChecked from inside the callback is not called
 * again for that nested change.
 */
public class CustomSwitch extends SwitchCompat {
    private OnSwitchChangedListener mListener;
    private boolean mNotifying;

    public CustomSwitch(Context context) {
        super(context);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // The super constructor calls setChecked before the listener field exists, so it is
        // checked for null here.
        if (changed && mListener != null && !mNotifying) {
            mNotifying = true;
            try {
                mListener.onSwitchChanged(this, checked);
            } finally {
                mNotifying = false;
            }
        }
    }

    public interface OnSwitchChangedListener {
        void onSwitchChanged(CustomSwitch buttonView, boolean isChecked);
    }
}
