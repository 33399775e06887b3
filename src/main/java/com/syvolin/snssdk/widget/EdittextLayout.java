/*
 * Builds an input row entirely in code: an optional left icon, an EditText with an error TextView
 * stacked over it, an optional right icon, and below them an optional one-dp divider line. Every
 * setting comes from EdittextLayout attributes read once in the constructor. The layout_type
 * attribute picks the behaviour. Type 0 gives a clear button that appears only while there is
 * text. Type 1 makes the field a password with an eye icon that toggles visibility and notifies an
 * OnPasswordEyeClickListener. Getters expose the built child views so callers can change them
 * directly.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.DensityUtil;

public class EdittextLayout extends LinearLayout {
    private ImageView leftIcon, rightIcon;
    private EditText mEdittext;
    private TextView errorText;
    private View lineView;
    private Context mContext;
    Handler mHandler = new Handler();

    public EdittextLayout(Context context) {
        this(context, null, 0);
    }

    public EdittextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdittextLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(VERTICAL);
        setMinimumHeight(DensityUtil.dip2px(context, 40));
        TypedArray mArray = context.obtainStyledAttributes(attrs, R.styleable.EdittextLayout);
        String hintStr = mArray.getString(R.styleable.EdittextLayout_layout_hint);
        String hintErrorStr = mArray.getString(R.styleable.EdittextLayout_layout_error_hint);
        boolean hasLine = mArray.getBoolean(R.styleable.EdittextLayout_layout_has_line, true);
        Drawable drawableLeft = mArray.getDrawable(R.styleable.EdittextLayout_layout_left_icon);
        Drawable drawableRight = mArray.getDrawable(R.styleable.EdittextLayout_layout_right_icon);
        mArray.getDrawable(R.styleable.EdittextLayout_layout_error_icon);
        // Attribute dimension in pixels, defaulting to 9 dp, rounded to whole pixels for
        // setPadding.
        int leftDrawablePadding = Math.round(mArray.getDimension(R.styleable.EdittextLayout_left_drawable_padding, DensityUtil.dip2px(context, 9)));
        int hintColor = mArray.getColor(R.styleable.EdittextLayout_layout_hint_color, getResources().getColor(R.color.feedback_edit_hint_color));
        int lineColor = mArray.getColor(R.styleable.EdittextLayout_layout_line_color, getResources().getColor(R.color.feedback_edit_text_color));
        int textColor = mArray.getColor(R.styleable.EdittextLayout_layout_text_color, getResources().getColor(R.color.feedback_edit_text_color));
        int hintErrorColor = mArray.getColor(R.styleable.EdittextLayout_layout_error_hint_color, getResources().getColor(R.color.red_dot));
        // 0 means clear button and 1 means password; any other value gets neither behaviour.
        int type = mArray.getInt(R.styleable.EdittextLayout_layout_type, 0);
        // Every attribute has been read into locals above, so the array can be recycled before any
        // view is built.
        mArray.recycle();
        LinearLayout mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(HORIZONTAL);

        int padding = DensityUtil.dip2px(context, 9);

        if (drawableLeft != null) {
            leftIcon = new ImageView(context);
            leftIcon.setImageDrawable(drawableLeft);
            leftIcon.setPadding(0, 0, leftDrawablePadding, 0);
            mContentLayout.addView(leftIcon);
        }

        mEdittext = new EditText(context);
        mEdittext.setHintTextColor(hintColor);
        if (!TextUtils.isEmpty(hintStr)) {
            mEdittext.setHint(hintStr);
        }
        mEdittext.setTextColor(textColor);
        mEdittext.setPadding(0, 0, 0, 0);
        mEdittext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEdittext.setBackgroundColor(getResources().getColor(R.color.transparent));

        RelativeLayout mRelativeLayout = new RelativeLayout(context);
        // Width-filling with a 9 dp left margin; the same params object is used for both children,
        // and since no alignment rules are set, the error text and the EditText both sit at the
        // top-left and overlap.
        RelativeLayout.LayoutParams errorParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        errorParams.setMargins(padding, 0, 0, 0);
        errorText = new TextView(context);
        // Starts hidden with the error hint already loaded, so showing it only needs a visibility
        // change.
        errorText.setVisibility(View.GONE);
        errorText.setText(hintErrorStr);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        errorText.setTextColor(hintErrorColor);
        mRelativeLayout.addView(mEdittext, errorParams);
        mRelativeLayout.addView(errorText, errorParams);

        if (drawableRight != null) {
            rightIcon = new ImageView(context);
            rightIcon.setImageDrawable(drawableRight);
            rightIcon.setPadding(padding, padding, padding, padding);
        } else {
            // Type 0 with no right drawable falls back to the built-in clear icon; for type 1
            // without a right drawable, rightIcon stays null and no eye toggle is wired.
            if (type == 0) {
                rightIcon = new ImageView(context);
                rightIcon.setImageResource(R.drawable.icon_clear);
                rightIcon.setPadding(padding, padding, padding, padding);
            }
        }
        // Zero width with weight 1 lets the text area take all the horizontal space left after the
        // icons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        mContentLayout.addView(mRelativeLayout, params);

        if (rightIcon != null) {
            mContentLayout.addView(rightIcon);
        }
        lineView = new View(context);
        lineView.setBackgroundColor(lineColor);
        LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 1));
        // Weight 1 in the vertical parent gives the row any height beyond the line, for example
        // the rest of the 40 dp minimum.
        LinearLayout.LayoutParams mContentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
        mContentLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mContentLayout, mContentParams);
        if (hasLine) {
            addView(lineView, lpLine);
        }

        // For type 0 rightIcon is never null here, because the branch above creates one whenever
        // no right drawable was given.
        if (type == 0) {
            if (TextUtils.isEmpty(mEdittext.getText().toString())) {
                // INVISIBLE rather than GONE keeps the icon's space, so the text area's width does
                // not jump when text appears or is cleared.
                rightIcon.setVisibility(View.INVISIBLE);
            } else {
                rightIcon.setVisibility(View.VISIBLE);
            }
            rightIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires the watcher below, which hides this icon again.
                    mEdittext.setText("");
                }
            });

            mEdittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Checked on every change so the icon tracks the current content; for example,
                    // typing one character shows it and deleting that character hides it.
                    if (TextUtils.isEmpty(mEdittext.getText().toString())) {
                        rightIcon.setVisibility(View.INVISIBLE);
                    } else {
                        rightIcon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        if (type == 1) {
            mEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Password input types make the field switch to a monospace face, so sans-serif is set
            // again after each input type change.
            mEdittext.setTypeface(Typeface.SANS_SERIF);
            if(rightIcon!=null){
                rightIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before the toggle, so it sees the icon's selected
                        // state from before this click.
                        if (mClickListener != null) {
                            mClickListener.onPasswordEyeClicked();
                        }

                        // Selected state records whether the password is currently shown. A click
                        // on a selected icon hides the password again; otherwise it reveals the
                        // password and marks the icon selected.
                        if (rightIcon.isSelected()) {
                            mEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            mEdittext.setTypeface(Typeface.SANS_SERIF);
                            rightIcon.setSelected(false);
                        } else {
                            mEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            mEdittext.setTypeface(Typeface.SANS_SERIF);
                            rightIcon.setSelected(true);
                        }
                        // Puts the cursor back at the end of the text after the input type change.
                        mEdittext.setSelection(mEdittext.getText().length());
                    }
                });
            }

        }
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public EditText getEdittext() {
        return mEdittext;
    }

    public View getLineView() {
        return lineView;
    }

    public void setOnPasswordEyeClickListener(OnPasswordEyeClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public interface OnPasswordEyeClickListener {
        void onPasswordEyeClicked();
    }

    private OnPasswordEyeClickListener mClickListener;

}
