/*
 * A custom title bar with a left button and three centred tabs, plus an indicator that slides
 * under the selected tab. The constructor reads styled attributes, and initView inflates the
 * layout, sizes the tab row and indicator from the screen width, and sets up the left button as
 * either a back icon or text. Clicks go to onClick, which forwards them to a TitleClickListener
 * and, on a tab change, calls setTitle to recolour the titles and animate the indicator.
 * mCurrentPage is the state these steps share; it records which tab the indicator sits under.
 */
package com.syvolin.snssdk.community.notify.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.DensityUtil;

public class CustomSlideTitleBar extends LinearLayout implements View.OnClickListener {

    private int padding_left;
    public static final int PAGE_DYNAMIC = 0;
    public static final int PAGE_LIKE = 1;
    public static final int PAGE_COMMENT = 2;
    public static final String PAGE_NOTIFY_TYPE = "page_notify_type";
    // title layout
    private LinearLayout llTitle;
    private TextView tvTitle1;
    private TextView tvTitle2;
    private TextView tvTitle3;
    private LinearLayout llAnimationLayout;
    private LinearLayout llAnimation;
    /**
     * viewWidth is three fifths of the screen width and itemViewWidth is a third of that, both set
     * in initView. A 1000 px screen gives 600 and 200 px.
     */
    private int viewWidth;
    private TextView tvLeft;
    private int itemViewWidth;
    private int colorWhite;
    private int colorGray;
    private int leftTextColor;
    private String leftTitle;
    private boolean leftToBack;
    private TitleClickListener listener;
    /**
     * The index of the selected tab. startSlideAnimation reads it as the indicator's current
     * offset, so it must match where the indicator was last moved.
     */
    private int mCurrentPage = PAGE_DYNAMIC;

    public CustomSlideTitleBar(Context context) {
        this(context, null);
    }

    public CustomSlideTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSlideTitleBar(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        // The attributes are read inside initView, so the TypedArray is recycled only after
        // initView returns.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SNS_CustomSlideTitleBar, defStyle, 0);
        colorWhite = getResources().getColor(R.color.white);
        colorGray = getResources().getColor(R.color.white_50_percent);
        initView(context, a);
        a.recycle();
    }

    public void setTitleClickListener(TitleClickListener listener) {
        this.listener = listener;
    }

    private void initView(Context context, TypedArray a) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.sns_custom_slide_title_bar, this);
        padding_left = DensityUtil.dip2px(getContext(), 8);
        leftTitle = a.getString(R.styleable.SNS_CustomSlideTitleBar_leftTitleText);
        leftTextColor = a.getColor(R.styleable.SNS_CustomSlideTitleBar_leftTitleColor, Color.GRAY);
        leftToBack = a.getBoolean(R.styleable.SNS_CustomSlideTitleBar_leftBack, false);

        tvLeft = (TextView) findViewById(R.id.tvLeftTitle);
        tvLeft.setOnClickListener(this);
        // Integer division drops remainders: 1080 px gives 648 and then 216. The tab row and the
        // indicator track both take viewWidth, so their thirds line up.
        viewWidth = DensityUtil.getScreenWidth(context) * 3 / 5;
        itemViewWidth = viewWidth / 3;
        llTitle = findViewById(R.id.llTitle);
        RelativeLayout.LayoutParams ll_title_params = new RelativeLayout.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_title_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        llTitle.setLayoutParams(ll_title_params);
        tvTitle1 = findViewById(R.id.tvTitle1);
        tvTitle1.setOnClickListener(this);
        tvTitle2 = findViewById(R.id.tvTitle2);
        tvTitle2.setOnClickListener(this);
        tvTitle3 = findViewById(R.id.tvTitle3);
        tvTitle3.setOnClickListener(this);

        llAnimationLayout = findViewById(R.id.llAnimationLayout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.BELOW, R.id.llTitle);
        llAnimationLayout.setLayoutParams(lp);
        llAnimation = findViewById(R.id.llAnimation);
        // The indicator is one tab wide and starts at the left of its track, under the first tab.
        // This matches the initial mCurrentPage of 0.
        LinearLayout.LayoutParams animationLp = new LinearLayout.LayoutParams(itemViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        llAnimation.setLayoutParams(animationLp);

        // The back icon takes precedence: when leftBack is set, leftTitleText is ignored.
        if (leftToBack) {
            setLeftBackground(R.drawable.btn_back);
        } else if (!TextUtils.isEmpty(leftTitle)) {
            setLeftTitle(leftTitle);
            setLeftTextColor(leftTextColor);
        }
    }

    /**
     * 设置左边title
     *
     * @param title title
     */
    public void setLeftTitle(String title) {
        tvLeft.setText(title);
    }

    /**
     * 设置左边title
     *
     * @param resourceId resourceId
     */
    public void setLeftTitle(int resourceId) {
        // Unlike the String overload, this one also applies equal side padding and a transparent
        // background.
        tvLeft.setText(resourceId);
        tvLeft.setPadding(padding_left, 0, padding_left, 0);
        tvLeft.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
    }

    /**
     * 设置左边文字大小
     *
     * @param size size
     */
    public void setLeftTextSize(float size) {
        tvLeft.setTextSize(size);
    }

    /**
     * 设置左边文字颜色
     *
     * @param color color
     */
    public void setLeftTextColor(int color) {
        tvLeft.setTextColor(color);
    }

    /**
     * 设置左边背景
     *
     * @param resId resId
     */
    public void setLeftBackground(int resId) {
        // Clears any text so only the drawable shows, and pads only on the right.
        tvLeft.setText("");
        tvLeft.setBackgroundResource(resId);
        tvLeft.setPadding(0, 0, padding_left, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvLeftTitle) {
            if (listener != null) listener.onLeftClick();
        } else if (v.getId() == R.id.tvTitle1) {
            // A tap on the tab already shown, or on any tab while no listener is set, does
            // nothing, not even the highlight change.
            if (listener != null && mCurrentPage != 0) {
                listener.onSelectItem(0);
                setTitle(0);
            }
        } else if (v.getId() == R.id.tvTitle2) {
            if (listener != null && mCurrentPage != 1) {
                listener.onSelectItem(1);
                setTitle(1);
            }
        } else if (v.getId() == R.id.tvTitle3) {
            if (listener != null && mCurrentPage != 2) {
                listener.onSelectItem(2);
                setTitle(2);
            }
        }
    }

    /**
     * 0 1 2
     */
    public void setTitle(int position) {
        // The slide must start before mCurrentPage is updated, because startSlideAnimation uses
        // the old page as its start offset.
        setTieleColor(position);
        startSlideAnimation(position);
        mCurrentPage = position;
    }

    public void setTieleColor(int position) {
        // Any position other than 0, 1 or 2 leaves the colours as they were.
        if (position == 0) {
            tvTitle1.setTextColor(colorWhite);
            tvTitle2.setTextColor(colorGray);
            tvTitle3.setTextColor(colorGray);
        } else if (position == 1) {
            tvTitle1.setTextColor(colorGray);
            tvTitle2.setTextColor(colorWhite);
            tvTitle3.setTextColor(colorGray);
        } else if (position == 2) {
            tvTitle1.setTextColor(colorGray);
            tvTitle2.setTextColor(colorGray);
            tvTitle3.setTextColor(colorWhite);
        }
    }

    public void startSlideAnimation(int position) {
        TranslateAnimation animation = null;
        // setFillAfter keeps the indicator drawn at its end point while its laid-out position
        // stays at tab 0, so the start offset is rebuilt from mCurrentPage. Going from tab 1 to
        // tab 2 with 200 px tabs slides from 200 to 400 px.
        if (mCurrentPage == 0) {
            animation = new TranslateAnimation(0, itemViewWidth * position, 0, 0);
        } else if (mCurrentPage == 1) {
            animation = new TranslateAnimation(itemViewWidth, itemViewWidth * position, 0, 0);
        } else if (mCurrentPage == 2) {
            animation = new TranslateAnimation(itemViewWidth * 2, itemViewWidth * position, 0, 0);
        }

        // animation stays null only when mCurrentPage is outside 0 to 2, and then nothing slides.
        if (animation != null) {
            animation.setDuration(200);
            animation.setFillAfter(true);
            llAnimation.startAnimation(animation);
        }
    }

    /**
     * Callbacks for the left button and for tab selection. onSelectItem receives 0, 1 or 2 and is
     * called before the bar updates its own highlight.
     */
    public interface TitleClickListener {
        void onLeftClick();

        void onSelectItem(int position);
    }
}
