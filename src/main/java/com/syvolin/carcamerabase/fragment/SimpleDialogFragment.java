/*
 * Builds a one- or two-button dialog whose texts, colors and single-button flag are written by the
 * chained setters into the arguments bundle and read back in onCreateView, so they outlive
 * re-creation of the fragment. The listener and a custom content view are held only in fields.
 * onStart sizes the window from ScreenUtil.screenWidth, and each button calls the listener first
 * and then close, which dismisses the dialog allowing state loss. Call the setters before show,
 * because the bundle is read when the view is built and later changes appear only on a new view.
 */
package com.syvolin.carcamerabase.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvolin.carcamerabase.R;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.carcamerabase.utils.ScreenUtil;

/**
 * Simple dialog with an optional title, a message (or a custom content view) and one or two
 * buttons. Configure it with the chained setters before show; either button closes the dialog
 * after the listener has been told.
 */
public class SimpleDialogFragment extends DialogFragment {
    /**
     * Tag used by both show overloads, so a screen can find the showing dialog with
     * findFragmentByTag(TAG).
     */
    public static final String TAG = "SimpleDialogFragment";

    /**
     * Bundle keys for the settings. Colors and the single-button flag apply only when their key is
     * present, so a dialog that never sets them keeps the layout's own look.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_LEFT_TEXT = "left_text";
    private static final String KEY_RIGHT_TEXT = "right_text";
    private static final String KEY_LEFT_COLOR = "left_color";
    private static final String KEY_RIGHT_COLOR = "right_color";
    private static final String KEY_SINGLE_BUTTON = "single_button";

    /**
     * Not kept across re-creation of the fragment; the texts are, through the arguments.
     */
    private SimpleDialogClickListener mListener;
    /**
     * Custom view put in place of the message. It is held only in this field, so a fragment
     * re-created by the system has none and falls back to the message text.
     */
    private View contentView;

    /**
     * Without a listener the buttons only close the dialog; one can be attached later with
     * setDialogClickListener or show(manager, listener).
     */
    public static SimpleDialogFragment newInstance() {
        return newInstance(null);
    }

    /**
     * Not cancelable by default: back and outside touches leave it open until a button is hit.
     */
    public static SimpleDialogFragment newInstance(SimpleDialogClickListener listener) {
        SimpleDialogFragment fragment = new SimpleDialogFragment();
        // The empty bundle set here gives every setter the same bundle to write into.
        fragment.setArguments(new Bundle());
        fragment.setDialogClickListener(listener);
        fragment.cancelable(false);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window's own title bar, so a title appears only through tvTitle.
        setStyle(STYLE_NO_TITLE, 0);
    }

    /**
     * 85 percent of the screen width, e.g. 918px on a 1080px wide screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Covers the case where there is no dialog or no window; the default size then stays.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setLayout((int) (ScreenUtil.screenWidth * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With an empty bundle every value takes its default: no title, an empty message, and the
        // cancel and ok labels.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        View view = inflater.inflate(R.layout.fragment_simple_dialog, container, false);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        CharSequence title = args.getCharSequence(KEY_TITLE);
        // A null or an empty title hides the title view instead of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }

        TextView tvMessage = (TextView) view.findViewById(R.id.tvMessage);
        FrameLayout flContent = (FrameLayout) view.findViewById(R.id.flContent);
        // A custom content view replaces the message text.
        if (contentView != null) {
            // A view that still has a parent, for example from a previous view of this fragment,
            // must be detached first, because ViewGroup.addView throws IllegalStateException for a
            // view that already has a parent.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            flContent.addView(contentView);
            flContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
        } else {
            flContent.setVisibility(View.GONE);
            // A message that was never set reads as null, which leaves the text view empty.
            tvMessage.setText(args.getCharSequence(KEY_MESSAGE));
            tvMessage.setVisibility(View.VISIBLE);
        }

        TextView btnLeft = (TextView) view.findViewById(R.id.tvCancel);
        TextView btnRight = (TextView) view.findViewById(R.id.tvOk);
        View divider = view.findViewById(R.id.divider);

        // A key stored with null and a missing key both read as null, so either one gives the
        // default label.
        String leftText = args.getString(KEY_LEFT_TEXT);
        btnLeft.setText(leftText != null ? leftText : getString(R.string.cancel));
        String rightText = args.getString(KEY_RIGHT_TEXT);
        btnRight.setText(rightText != null ? rightText : getString(R.string.ok));
        // Tested with containsKey because every int is a valid color, 0 included (fully
        // transparent), so no value could mean unset.
        if (args.containsKey(KEY_LEFT_COLOR)) {
            btnLeft.setTextColor(args.getInt(KEY_LEFT_COLOR));
        }
        if (args.containsKey(KEY_RIGHT_COLOR)) {
            btnRight.setTextColor(args.getInt(KEY_RIGHT_COLOR));
        }

        // A single-button dialog keeps only the right button.
        if (args.getBoolean(KEY_SINGLE_BUTTON, false)) {
            btnLeft.setVisibility(View.GONE);
            // The divider is not assumed to be in the layout; when it is missing, this step is
            // skipped.
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before close runs, so at that point the dialog is still
                // showing.
                if (mListener != null) {
                    mListener.onDialogLeftBtnClick(SimpleDialogFragment.this);
                }
                close();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDialogRightBtnClick(SimpleDialogFragment.this);
                }
                close();
            }
        });
        return view;
    }

    /**
     * Closing after a listener already dismissed, or after the activity saved its state, is safe.
     */
    private void close() {
        if (isAdded() && getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Returns the arguments bundle, creating and attaching one when the fragment was built without
     * newInstance and has none.
     */
    private Bundle args() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        return args;
    }

    /**
     * Stored in the arguments rather than in a field, so the value is restored with the fragment.
     */
    public SimpleDialogFragment setTitle(CharSequence title) {
        args().putCharSequence(KEY_TITLE, title);
        return this;
    }

    public SimpleDialogFragment setMessage(CharSequence message) {
        args().putCharSequence(KEY_MESSAGE, message);
        return this;
    }

    /**
     * Shown in place of the message.
     */
    public SimpleDialogFragment setContentView(View contentView) {
        // Must be set before the view is built; it is not stored in the arguments.
        this.contentView = contentView;
        return this;
    }

    /**
     * Null keeps the default text (cancel).
     */
    public SimpleDialogFragment setLeftButtonText(String text) {
        args().putString(KEY_LEFT_TEXT, text);
        return this;
    }

    /**
     * Null keeps the default text (ok).
     */
    public SimpleDialogFragment setRightButtonText(String text) {
        args().putString(KEY_RIGHT_TEXT, text);
        return this;
    }

    /**
     * Takes a color value as passed to setTextColor, not a color resource id.
     */
    public SimpleDialogFragment setLeftButtonTextColor(int color) {
        args().putInt(KEY_LEFT_COLOR, color);
        return this;
    }

    public SimpleDialogFragment setRightButtonTextColor(int color) {
        args().putInt(KEY_RIGHT_COLOR, color);
        return this;
    }

    /**
     * The flag is only ever set to true; the right button, labeled ok by default, is the one left.
     */
    public SimpleDialogFragment singleButton() {
        args().putBoolean(KEY_SINGLE_BUTTON, true);
        return this;
    }

    /**
     * Passing true lets back or an outside touch dismiss the dialog without calling the listener,
     * which is called only from the button clicks.
     */
    public SimpleDialogFragment cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /**
     * The click handlers read the field at click time, so a listener set after show still receives
     * the clicks.
     */
    public SimpleDialogFragment setDialogClickListener(SimpleDialogClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    /**
     * Replaces any listener given earlier, then shows under TAG.
     */
    public void show(FragmentManager manager, SimpleDialogClickListener listener) {
        setDialogClickListener(listener);
        show(manager, TAG);
    }
}
