/*
 * Builds an input field in code: a horizontal row with an optional left icon, an EditText and an
 * error TextView stacked in one slot, and an optional right icon, above an optional 1 dp divider.
 * Appearance comes from the EdittextLayout styleable, read by index. The type attribute picks the
 * behaviour: 0 gives a clear button shown only while text is present, 1 makes a password field
 * whose right icon toggles visibility. startErrorAnimation shakes the error text in place of the
 * input and swaps back 1.5 s after the shake ends.
 */
package com.syvolin.car.camera.widget;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class EdittextLayout extends LinearLayout {

    private ImageView leftIcon;
    private ImageView rightIcon;
    private EditText mEdittext;
    /**
     * Schedules the delayed return from the error text to the input, on the constructing thread's
     * Looper.
     */
    Handler mHandler = new Handler();
    private TextView errorText;
    private Context mContext;
    private View lineView;
    /**
     * Told before each password visibility toggle; may be null.
     */
    private OnPasswordEyeClickListener mClickListener;

    public EdittextLayout(Context context) {
        this(context, null, 0);
    }

    public EdittextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EdittextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setOrientation(VERTICAL);
        setMinimumHeight(ScreenUtil.dip2px(48));
        // Attributes are read by index: 4 hint, 0 error text, 3 divider flag defaulting to true, 6
        // and 8 left and right drawables, 11 left icon padding, 5 hint, 7 line, 9 text and 1 error
        // colours, 10 type defaulting to 0.
        TypedArray mArray = context.obtainStyledAttributes(attrs, R.styleable.EdittextLayout);
        String hintStr = mArray.getString(4);
        String hintErrorStr = mArray.getString(0);
        boolean hasLine = mArray.getBoolean(3, true);
        Drawable drawableLeft = mArray.getDrawable(6);
        Drawable drawableRight = mArray.getDrawable(8);
        mArray.getDrawable(2);
        // The left icon's right padding defaults to 9 dp and is rounded to whole pixels.
        int leftDrawablePadding = Math.round(mArray.getDimension(11, ScreenUtil.dip2px(9)));
        int hintColor = mArray.getColor(5, getResources().getColor(R.color.black40));
        int lineColor = mArray.getColor(7, getResources().getColor(R.color.line_color));
        int textColor = mArray.getColor(9, getResources().getColor(R.color.black90));
        int hintErrorColor = mArray.getColor(1, getResources().getColor(R.color.error_text));
        int type = mArray.getInt(10, 0);
        mArray.recycle();

        //内容部分的layout
        //左边的drawable
        LinearLayout mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(HORIZONTAL);

        int padding = ScreenUtil.dip2px(9);
        // Without a left drawable no left icon is created, and getLeftIcon returns null.
        if (drawableLeft != null) {
            leftIcon = new ImageView(context);
            leftIcon.setImageDrawable(drawableLeft);
            leftIcon.setPadding(0, 0, leftDrawablePadding, 0);
            mContentLayout.addView(leftIcon);
        }
        mEdittext = new EditText(context);
        mEdittext.setHintTextColor(hintColor);
        mEdittext.setSingleLine();
        if (!TextUtils.isEmpty(hintStr)) {
            mEdittext.setHint(hintStr);
        }
        mEdittext.setTextColor(textColor);
        // Zero padding, 14 sp text and a transparent background leave the bottom line as the only
        // visible border.
        mEdittext.setPadding(0, 0, 0, 0);
        mEdittext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEdittext.setBackgroundColor(getResources().getColor(R.color.transparent));

        RelativeLayout mRelativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams errorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        errorParams.setMargins(0, 0, 0, 0);
        errorText = new TextView(context);
        errorText.setVisibility(View.GONE);
        errorText.setText(hintErrorStr);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        errorText.setTextColor(hintErrorColor);
        // Both children share the same MATCH_PARENT-width parameters with no placement rules, so
        // the error text lies over the input's slot; only one of them is made visible at a time.
        mRelativeLayout.addView(mEdittext, errorParams);
        mRelativeLayout.addView(errorText, errorParams);
        // A given right drawable takes priority; otherwise type 0 gets the default clear icon, so
        // for type 0 rightIcon is never null, while other types may have none.
        if (drawableRight != null) {
            rightIcon = new ImageView(context);
            rightIcon.setImageDrawable(drawableRight);
            rightIcon.setPadding(padding, padding, 0, padding);
        } else if (type == 0) {
            rightIcon = new ImageView(context);
            rightIcon.setImageResource(R.mipmap.ic_clear);
            rightIcon.setPadding(padding, padding, 0, padding);
        }


        // Zero width with weight 1 lets the input slot take all the space the icons leave.
        LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        mContentLayout.addView(mRelativeLayout, params);
        if (rightIcon != null) {
            mContentLayout.addView(rightIcon);
        }

        //底部
        lineView = new View(context);
        lineView.setBackgroundColor(lineColor);
        LayoutParams lpLine = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(1));

        LayoutParams mContentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        mContentLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mContentLayout, mContentParams);
        // The divider is created even when hasLine is false, so getLineView then returns a view
        // that is not attached.
        if (hasLine) {
            addView(lineView, lpLine);
        }


        //根据不同的状态,进行处理
        if (type == 0) {
            // The text is still empty here, so the clear icon starts INVISIBLE; INVISIBLE rather
            // than GONE keeps its space, so the row does not shift when the icon appears.
            if (TextUtils.isEmpty(mEdittext.getText().toString())) {
                rightIcon.setVisibility(INVISIBLE);
            } else {
                rightIcon.setVisibility(VISIBLE);
            }

            //增加清除
            rightIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires onTextChanged, which hides the icon again.
                    mEdittext.setText("");
                }
            });
            mEdittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Checked on every change, so the clear icon tracks whether any text remains.
                    if (TextUtils.isEmpty(mEdittext.getText().toString())) {
                        rightIcon.setVisibility(INVISIBLE);
                    } else {
                        rightIcon.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }

        if (type == 1) {
            // Password input type, with the typeface reset to sans-serif because a password
            // variation changes the TextView's typeface.
            mEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEdittext.setTypeface(Typeface.SANS_SERIF);
            // Type 1 has an eye icon only when a right drawable is set; otherwise the field stays
            // masked.
            if (rightIcon != null) {
                rightIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before the toggle, so it sees the previous selected
                        // state.
                        if (mClickListener != null) {
                            mClickListener.onPasswordEyeClicked();
                        }
                        // Selected means the password is shown: a selected icon switches back to
                        // masked input and is deselected, otherwise the input becomes a visible
                        // password and the icon is selected.
                        if (rightIcon.isSelected()) {
                            mEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            mEdittext.setTypeface(Typeface.SANS_SERIF);
                            rightIcon.setSelected(false);
                        } else {
                            mEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            mEdittext.setTypeface(Typeface.SANS_SERIF);
                            rightIcon.setSelected(true);
                        }
                        // Puts the cursor back after the last character once the input type has
                        // changed.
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


    /**
     * 开始错误提示
     *
     * @param error 错误文字
     */
    public void startErrorAnimation(String error) {
        // A null message keeps the current text, initially the error text attribute.
        if (error != null) {
            errorText.setText(error);
        }
        // The layout takes focus while the input is hidden during the shake.
        setFocusable(true);
        requestFocus();
        Animation shakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.shake_h);
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // For the length of the shake the error text takes the input's place in the shared
                // slot.
                errorText.setVisibility(View.VISIBLE);
                mEdittext.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 1500 ms after the shake ends the input comes back and regains focus; repeated
                // calls each post their own restore.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorText.clearAnimation();
                        errorText.setVisibility(View.GONE);
                        mEdittext.setVisibility(View.VISIBLE);
                        mEdittext.setFocusable(true);
                        mEdittext.requestFocus();
                    }
                }, 1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        errorText.startAnimation(shakeAnimation);
    }


    public void setOnPasswordEyeClickListener(OnPasswordEyeClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public interface OnPasswordEyeClickListener {
        void onPasswordEyeClicked();
    }
}
