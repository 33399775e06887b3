/*
 * Builds a settings-style row in code from styled attributes. The row holds an optional icon, a
 * title with an optional subtitle, a description view, an optional logo, an optional indicator and
 * an optional checkbox, with an optional divider below. Every child is created once in the
 * constructor from values read by index out of R.styleable.LabelLayout. The getters then let
 * callers change text or visibility afterwards. Fields for parts that were not configured stay
 * null, so callers must null-check results such as getIconView(), getSubtitleView() or
 * getDividerView().
 */
package com.syvolin.car.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class LabelLayout extends LinearLayout {
    private ImageView ivIcon, ivLogo;
    private View dividerView;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private View descriptionView;
    private LinearLayout llTitle;
    private View indicatorView;
    private CheckBox cbSwitch;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * True when the built-in TextView is used as the description, false when a class name was
     * supplied, even if creating that class then failed.
     */
    private boolean isDescriptionTextView;

    public LabelLayout(Context context) {
        this(context, null);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical so the divider stacks under the horizontal content row.
        this.setOrientation(LinearLayout.VERTICAL);
        setMinimumHeight(UIUtils.dip2px(48));
        // Values are read by raw index into this styleable array, so the indices below must match
        // the order of the generated array; when built from code with null attrs, every read
        // returns its default or null.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelLayout, 0, 0);

        Drawable drawable = a.getDrawable(4);
        Drawable drawableLogo = a.getDrawable(7);
        String title = a.getString(9);
        String subTitle = a.getString(8);
        String description = a.getString(2);
        // 0 means no indicator; 1 adds the right-arrow image.
        int indicatorType = a.getInt(5, 0);
        Drawable drawableCb = a.getDrawable(1);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);

        int padding = UIUtils.dip2px(8);
        if (drawable != null) {
            ivIcon = new ImageView(context);
            ivIcon.setImageDrawable(drawable);
            ivIcon.setPadding(UIUtils.dip2px(16), 0, 0, 0);
            contentLayout.addView(ivIcon);
        }

        llTitle = new LinearLayout(context);
        llTitle.setOrientation(LinearLayout.VERTICAL);
        tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setSingleLine();
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvTitle.setTextColor(getResources().getColor(R.color.black87));
        // Without an icon, the title itself takes the 16dp left inset that the icon's padding
        // would otherwise provide.
        if (drawable == null) {
            tvTitle.setPadding(UIUtils.dip2px(16), 0, 0, 0);
        }
        llTitle.addView(tvTitle);

        if (subTitle != null) {
            tvSubtitle = new TextView(context);
            tvSubtitle.setText(subTitle);
            tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvSubtitle.setTextColor(getResources().getColor(R.color.black54));
            tvSubtitle.setPadding(UIUtils.dip2px(16), 0, 0, 0);
            llTitle.addView(tvSubtitle);
        }

        // Zero width with weight 1 gives the title block all the space left after the other
        // children, which pushes the description, logo, indicator and checkbox to the right edge.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        if (drawable != null) {
            lp.leftMargin = padding;
        }
        contentLayout.addView(llTitle, lp);

        // A custom description view may be given by class name; otherwise a plain TextView is used
        String descriptionClass = a.getString(0);
        // The named class needs a public constructor taking only a Context; if loading or
        // constructing it throws, the trace is printed, descriptionView stays null and nothing is
        // added.
        if (!TextUtils.isEmpty(descriptionClass)) {
            try {
                isDescriptionTextView = false;
                Class<?> clazz = Class.forName(descriptionClass);
                descriptionView = (View) clazz.getConstructor(Context.class).newInstance(context);
                contentLayout.addView(descriptionView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isDescriptionTextView = true;
            TextView tvDescription = new TextView(context);
            tvDescription.setText(description);
            tvDescription.setTextColor(getResources().getColor(R.color.black50));
            tvDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tvDescription.setSingleLine(true);
            tvDescription.setEllipsize(TextUtils.TruncateAt.END);
            // A single line, capped at about 10 ems and ellipsized at the end, keeps a long
            // description from squeezing the weighted title block.
            tvDescription.setMaxEms(10);
            descriptionView = tvDescription;
            contentLayout.addView(descriptionView);
        }

        if (drawableLogo != null) {
            ivLogo = new ImageView(context);
            // The logo is forced to a 35dp square whatever the drawable's own size.
            lp = new LinearLayout.LayoutParams(UIUtils.dip2px(35), UIUtils.dip2px(35));
            ivLogo.setImageDrawable(drawableLogo);
            contentLayout.addView(ivLogo, lp);
        }

        if (indicatorType != 0) {
            if (indicatorType == 1) {
                indicatorView = new ImageView(context);
                ((ImageView) indicatorView).setImageResource(R.drawable.ic_arrows_right);
            }
            lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Places the indicator 10dp from its left neighbour and 16dp from the row's right
            // edge.
            lp.leftMargin = UIUtils.dip2px(10);
            lp.rightMargin = UIUtils.dip2px(16);
            contentLayout.addView(indicatorView, lp);
        }

        if (drawableCb != null) {
            cbSwitch = new CheckBox(context);
            // The checkbox starts checked; setChecked() changes it later.
            cbSwitch.setChecked(true);
            cbSwitch.setButtonDrawable(drawableCb);
            lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = UIUtils.dip2px(16);
            contentLayout.addView(cbSwitch, lp);
        }

        // Weight 1 in the vertical layout lets the content row absorb extra height, such as from
        // the 48dp minimum, so the divider stays at the bottom.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        addView(contentLayout, lp);


        boolean isShowDivider = a.getBoolean(6, false);
        if (isShowDivider) {
            dividerView = new View(context);
            // Defaults to black10 when no colour is given; the divider is 1dp tall and inset 16dp
            // from the left to line up with the title text.
            int dividerColor = a.getColor(3,
                    getResources().getColor(R.color.black10));
            dividerView.setBackgroundColor(dividerColor);
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(1.0F));
            lp.leftMargin = UIUtils.dip2px(16);
            addView(dividerView, lp);
        }
        // Must come after the last read from a, since a recycled TypedArray may no longer be used.
        a.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The indicator is shown when enabled and hidden when disabled.
        super.setEnabled(enabled);
        // INVISIBLE rather than GONE keeps the indicator's space, so the other children do not
        // shift when the row is enabled or disabled.
        if (indicatorView != null) {
            indicatorView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setChecked(boolean isChecked) {
        // No effect when no checkbox drawable was configured.
        if (cbSwitch != null) {
            cbSwitch.setChecked(isChecked);
        }
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // A null listener is ignored, so an existing listener cannot be cleared this way; also no
        // effect without a checkbox.
        if (cbSwitch != null && listener != null) {
            cbSwitch.setOnCheckedChangeListener(listener);
        }
    }

    public View getDividerView() {
        return dividerView;
    }

    public View getIndicatorView() {
        return indicatorView;
    }

    public ImageView getIconView() {
        return ivIcon;
    }

    public TextView getTitleView() {
        return tvTitle;
    }

    public TextView getSubtitleView() {
        return tvSubtitle;
    }

    public View getDescriptionView() {
        return descriptionView;
    }

    public ImageView getIvLogo() {
        return ivLogo;
    }
}
