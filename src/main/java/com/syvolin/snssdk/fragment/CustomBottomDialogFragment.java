/*
 * Fills a bottom dialog panel from its arguments Bundle, starting from the view built by the
 * parent class's onCreateView. The keys below select the title, message and button labels. The
 * ONE_BUTTON flag chooses between a single middle button and a left and right pair. getArguments()
 * must be non-null before the view is created, because every key is read without a null check.
 */
package com.syvolin.snssdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.snssdk.R;

public class CustomBottomDialogFragment extends DimPanelFragment {

    /**
     * Argument keys read in onCreateView: the first five hold plain strings, and
     * IS_AGREEMENT_DIALOG and ONE_BUTTON hold booleans.
     */
    public static final String LEFT_BUTTON = "left_button";
    public static final String MIDDLE_BUTTON = "middle_button";
    public static final String RIGHT_BUTTON = "right_button";
    public static final String MESSAGE = "message";
    public static final String TITLE = "title";
    public static final String IS_AGREEMENT_DIALOG = "is_agreement_dialog";
    public static final String ONE_BUTTON = "one_button";


    @Override
    protected int inflateLayout() {
        return R.layout.sns_fragment_custom_buttom_dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        TextView tvTitle = root.findViewById(R.id.tvTitle);
        TextView tvMessage = root.findViewById(R.id.tvMessage);
        LinearLayout ll_right_button = root.findViewById(R.id.ll_right_button);
        TextView tvRightButton = root.findViewById(R.id.right_button);
        LinearLayout ll_left_button = root.findViewById(R.id.ll_left_button);
        TextView tvLeftButton = root.findViewById(R.id.left_button);
        LinearLayout ll_middle_button = root.findViewById(R.id.ll_middle_button);
        TextView tvMiddleButton = root.findViewById(R.id.middle_button);
        String title = getArguments().getString(TITLE);
        String message = getArguments().getString(MESSAGE);
        String rightButton = getArguments().getString(RIGHT_BUTTON);
        String leftButton = getArguments().getString(LEFT_BUTTON);
        String middleButton = getArguments().getString(MIDDLE_BUTTON);

        boolean isAgreement = getArguments().getBoolean(IS_AGREEMENT_DIALOG);

        // A missing ONE_BUTTON key defaults to false, which selects the two-button layout.
        boolean oneButton = getArguments().getBoolean(ONE_BUTTON, false);

        // A null or empty title hides the title view instead of leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // A given message wins. With no message, the agreement flag falls back to the agreement
        // string resource. With neither, the message view keeps whatever text its layout defines.
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        } else if (isAgreement) {
            tvMessage.setText(R.string.agreement);
        }

        // The middle label is set even when null or empty, unlike the side labels. In this method,
        // only the middle button gets this fragment as its click listener.
        if (oneButton) {
            // 只显示中间唯一操作按钮，隐藏其它2个按钮
            ll_right_button.setVisibility(View.GONE);
            ll_left_button.setVisibility(View.GONE);
            ll_middle_button.setVisibility(View.VISIBLE);
            tvMiddleButton.setText(middleButton);
            tvMiddleButton.setOnClickListener(this);
        } else {
            // 显示左右两侧操作按钮，隐藏唯一操作按钮
            ll_right_button.setVisibility(View.VISIBLE);
            ll_left_button.setVisibility(View.VISIBLE);
            ll_middle_button.setVisibility(View.GONE);

            // Empty side labels are skipped, so the button keeps the text its layout defines.
            if (!TextUtils.isEmpty(rightButton)) {
                tvRightButton.setText(rightButton);
            }
            if (!TextUtils.isEmpty(leftButton)) {
                tvLeftButton.setText(leftButton);
            }
        }

        // A link-clickable message needs LinkMovementMethod so that taps on links inside the text
        // reach those links.
        if (tvMessage.getLinksClickable()) {
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }

        return root;
    }
}
