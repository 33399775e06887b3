/*
 * Shows a back image and up to three image menu buttons from an inflated layout, with setters for
 * their images and visibility. setMenuCount reveals buttons from the right inward. onClick maps
 * each button's id to one callback of an optional TitleClickListener.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvolin.snssdk.R;

public class CustomTitleBarNoText extends RelativeLayout implements View.OnClickListener {
    private ImageView leftButton, middleButton, rightButton, back;
    private Context mContext;

    public CustomTitleBarNoText(Context context) {
        super(context);
        mContext = context;
        ininView();
    }

    public CustomTitleBarNoText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        ininView();
    }

    public CustomTitleBarNoText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        ininView();
    }

    /**
     * Runs from every constructor; all four image views get this class as click listener so
     * onClick can dispatch on the view id.
     */
    private void ininView() {
        LayoutInflater.from(mContext).inflate(R.layout.sns_title_notext_layout, this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        leftButton = (ImageView) findViewById(R.id.left_button);
        leftButton.setOnClickListener(this);
        middleButton = (ImageView) findViewById(R.id.middle_button);
        middleButton.setOnClickListener(this);
        rightButton = (ImageView) findViewById(R.id.right_button);
        rightButton.setOnClickListener(this);
    }

    public void setTitleClickListener(TitleClickListener listener) {
        this.mClickListener = listener;
    }

    public interface TitleClickListener {
        void onBackClick();

        void onLeftClick();

        void onMiddleClick();

        void onRightClick();
    }

    private TitleClickListener mClickListener;

    // menu按钮个数
    public void setMenuCount(int count) {
        // Only a count of 0 hides buttons; higher counts only make buttons visible and never hide
        // any. For example, count 2 shows the right and middle buttons and leaves the left one as
        // it was, so going from 3 to 1 keeps all three showing. Negative counts change nothing.
        if (count == 0) {
            leftButton.setVisibility(GONE);
            middleButton.setVisibility(GONE);
            rightButton.setVisibility(GONE);
        }
        if (count > 0) {
            rightButton.setVisibility(VISIBLE);
        }
        if (count > 1) {
            middleButton.setVisibility(VISIBLE);
        }
        if (count > 2) {
            leftButton.setVisibility(VISIBLE);
        }
    }

    // 是否显示返回按钮
    public void showBack(boolean back) {
        // GONE rather than INVISIBLE, so the hidden back button takes no space in the layout.
        this.back.setVisibility(back ? VISIBLE : GONE);
    }

    // 左边按钮图片
    public void setLeftImage(int resId) {
        leftButton.setImageResource(resId);
        // invalidate follows each image change, asking for this whole layout to be redrawn.
        invalidate();
    }

    // 中间按钮图片
    public void setMiddleImage(int resId) {
        middleButton.setImageResource(resId);
        invalidate();
    }

    // 右边按钮图片
    public void setRightImage(int resId) {
        rightButton.setImageResource(resId);
        invalidate();
    }

    // 返回按钮图片
    public void setBackImage(int resId) {
        back.setImageResource(resId);
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // Without a listener every tap is ignored; ids outside these four match no branch.
        if (mClickListener != null) {
            if (v.getId() == R.id.back) {
                mClickListener.onBackClick();
            } else if (v.getId() == R.id.left_button) {
                mClickListener.onLeftClick();
            } else if (v.getId() == R.id.middle_button) {
                mClickListener.onMiddleClick();
            } else if (v.getId() == R.id.right_button) {
                mClickListener.onRightClick();
            }
        }
    }
}
