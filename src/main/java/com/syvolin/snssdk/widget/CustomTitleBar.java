/*
 * Builds a title bar from an inflated layout that holds left, middle and right text views. The bar
 * is set up once from styled XML attributes and can be changed afterwards through public setters.
 * The constructor obtains the attributes, initView reads them all and applies them through the
 * same setters callers use, and then the array is recycled. Each side shows either text or a
 * drawable background, and the background setters blank the text. Taps on the three text views are
 * routed by view id to one optional TitleClickListener.
 */
package com.syvolin.snssdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.DensityUtil;

public class CustomTitleBar extends LinearLayout implements View.OnClickListener {
	private TextView tvLeft, tvMiddle, tvRight, tvClose;
	private String leftTitle, middleTitle, rightTitle;
	private boolean leftToBack, rightToSure, rightDelete;
	private int leftTextColor, middleTextColor, rightTextColor;

	/**
	 * Shared by every instance and overwritten in each initView with 8 dp converted to pixels, so
	 * all bars use the value computed for the context of the most recently built one.
	 */
	private static int PADDING_LEFT = 0;

	public CustomTitleBar(Context context) {
		this(context, null);
	}

	public CustomTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// defStyle is passed as the default style attribute with no default style resource; the
		// array must stay open until initView has read every value, which is why recycle comes
		// after it.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SNS_CustomTitleBar, defStyle, 0);
		initView(a);
		a.recycle();
	}

	private void initView(TypedArray a) {
		LayoutInflater.from(getContext()).inflate(R.layout.sns_custom_title_bar, this);
		PADDING_LEFT = DensityUtil.dip2px(getContext(), 8);

		leftTitle = a.getString(R.styleable.SNS_CustomTitleBar_leftTitle);
		middleTitle = a.getString(R.styleable.SNS_CustomTitleBar_middleTitle);
		rightTitle = a.getString(R.styleable.SNS_CustomTitleBar_rightTitle);

		leftTextColor = a.getColor(R.styleable.SNS_CustomTitleBar_leftTextColor, Color.GRAY);
		// Middle text defaults to transparent, so a middle title set without a middleTextColor
		// attribute is present but not visible.
		middleTextColor = a.getColor(R.styleable.SNS_CustomTitleBar_middleTextColor, Color.TRANSPARENT);
		rightTextColor = a.getColor(R.styleable.SNS_CustomTitleBar_rightTextColor, Color.GRAY);
		leftToBack = a.getBoolean(R.styleable.SNS_CustomTitleBar_leftToBack, false);
		rightToSure = a.getBoolean(R.styleable.SNS_CustomTitleBar_rightToSure, false);
		rightDelete = a.getBoolean(R.styleable.SNS_CustomTitleBar_rightDelete, false);

		tvLeft = (TextView) findViewById(R.id.tvLeftTitle);
		tvLeft.setOnClickListener(this);
		tvMiddle = (TextView) findViewById(R.id.tvMiddleTitle);
		tvMiddle.setOnClickListener(this);
		tvRight = (TextView) findViewById(R.id.tvRightTitle);
		tvRight.setOnClickListener(this);
		tvClose = (TextView) findViewById(R.id.tvClose);
		tvClose.setOnClickListener(this);

		// Flags take precedence over titles: leftToBack ignores leftTitle, and on the right
		// rightToSure beats rightDelete, which beats rightTitle.
		if (leftToBack) {
			setLeftBackground(R.drawable.btn_back);
		} else if (!TextUtils.isEmpty(leftTitle)) {
			setLeftTitle(leftTitle);
		}

		if (!TextUtils.isEmpty(middleTitle)) {
			setMiddleTitle(middleTitle);
		}

		if (rightToSure) {
			setRightBackground(R.drawable.btn_sure);
		} else if (rightDelete) {
			setRightBackground(R.drawable.delete_btn_selector);
		} else if (!TextUtils.isEmpty(rightTitle)) {
			setRightTitle(rightTitle);
		}

		// Colours are applied last and on every path, including when a side shows a background
		// instead of text.
		setLeftTextColor(leftTextColor);
		setMiddleTextColor(middleTextColor);
		setRightTextColor(rightTextColor);
	}

	public void setLeftTitle(String leftTitle) {
		tvLeft.setText(leftTitle);
	}

	/**
	 * Unlike the String overload, this also gives symmetric padding and a transparent background,
	 * undoing what setLeftBackground applied.
	 */
	public void setLeftTitle(int idRes) {
		tvLeft.setText(idRes);
		tvLeft.setPadding(PADDING_LEFT, 0, PADDING_LEFT, 0);
		tvLeft.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
	}

	public void setTitleBold() {
		tvMiddle.getPaint().setFakeBoldText(true);
	}

	public void setMiddleTitle(String middleTitle) {
		tvMiddle.setText(middleTitle);
	}

	public void setMiddleTitle(int idRes) {
		tvMiddle.setText(idRes);
	}

	public void setRightTitle(String rightTitle) {
		tvRight.setText(rightTitle);
	}

	public void setRightTitle(int idRes) {
		tvRight.setText(idRes);
	}

	public void setRightVisible(boolean isVisible) {
		tvRight.setVisibility(isVisible ? VISIBLE : GONE);
	}

	public void setLeftTextSize(float size) {
		tvLeft.setTextSize(size);
	}

	public void setMiddleTextSize(float size) {
		tvMiddle.setTextSize(size);
	}

	public void setRightTextSize(float size) {
		tvRight.setTextSize(size);
	}

	public void setLeftTextColor(int color) {
		tvLeft.setTextColor(color);
	}

	public void setMiddleTextColor(int color) {
		tvMiddle.setTextColor(color);
	}

	public void setRightTextColor(int color) {
		tvRight.setTextColor(color);
	}

	/**
	 * Clears the text first so only the drawable shows, and pads only the right edge.
	 */
	public void setLeftBackground(int resId) {
		tvLeft.setText("");
		tvLeft.setBackgroundResource(resId);
		tvLeft.setPadding(0, 0, PADDING_LEFT, 0);
	}

	public void setRightBackground(int resId) {
		tvRight.setText("");
		tvRight.setBackgroundResource(resId);
		tvRight.setPadding(0, 0, PADDING_LEFT, 0);
	}

	public void setRightEnabled(boolean isEnabled) {
		tvRight.setEnabled(isEnabled);
	}

	public static interface TitleClickListener {

		public void onLeftClick();

		public void onMiddleClick();

		public void onRightClick();
	}

	private TitleClickListener listener;

	/**
	 * Only one listener is kept; passing null stops click callbacks because onClick checks for it
	 * before each call.
	 */
	public void setTitleClickListener(TitleClickListener listener) {
		this.listener = listener;
	}

	public TextView getRightText() {
		return tvRight;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tvLeftTitle) {
			if (listener != null) {
				listener.onLeftClick();
			}
		} else if (id == R.id.tvMiddleTitle) {
			if (listener != null) {
				listener.onMiddleClick();
			}
		} else if (id == R.id.tvRightTitle) {
			if (listener != null) {
				listener.onRightClick();
			}
		}
	}
}
