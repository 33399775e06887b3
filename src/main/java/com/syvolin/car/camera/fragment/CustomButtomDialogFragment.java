package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.car.camera.R;

/**
 * Bottom dialog with an optional title, a message and a left and a right button, all taken from
 * the arguments ("title", "message", "left_button", "right_button"; "style" is read by
 * DimPanelFragment). A missing title hides the title line; missing button texts keep the layout's
 * own. Clicks go to the OpClickListener set by the caller.
 */
public class CustomButtomDialogFragment extends DimPanelFragment {

    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String LEFT_BUTTON = "left_button";
    public static final String RIGHT_BUTTON = "right_button";

    @Override
    protected int inflateLayout() {
        return R.layout.sns_fragment_custom_buttom_dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        TextView tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) root.findViewById(R.id.tvMessage);
        TextView tvLeftButton = (TextView) root.findViewById(R.id.left_button);
        TextView tvRightButton = (TextView) root.findViewById(R.id.right_button);

        String title = args.getString(TITLE);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        tvMessage.setText(args.getString(MESSAGE));

        String left = args.getString(LEFT_BUTTON);
        if (!TextUtils.isEmpty(left)) {
            tvLeftButton.setText(left);
        }
        String right = args.getString(RIGHT_BUTTON);
        if (!TextUtils.isEmpty(right)) {
            tvRightButton.setText(right);
        }
        // The layout also has a middle button for one-button dialogs; this dialog always has two.
        View middle = root.findViewById(R.id.ll_middle_button);
        if (middle != null) {
            middle.setVisibility(View.GONE);
        }
        return root;
    }
}
