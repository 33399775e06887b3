/*
 * Shows a two-page swipeable image guide whose caption and button text follow the current page,
 * and closes the screen when the user finishes or taps back. onCreate binds the views, fills the
 * pager with two image pages and links the dot indicator. It also registers a listener that
 * relabels the caption and button on each page selection and fades the button while the user
 * drags. That listener keeps its own scroll state and current position between callbacks. The next
 * button moves from the first page to the second, and on the second page it closes the activity.
 */
package com.syvolin.car.camera.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvolin.car.camera.R;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import me.relex.circleindicator.CircleIndicator;

/**
 * 引导页面
 */
public class FacebookGuideCourseActivity extends BaseActivity {
    @BindView(R.id.wechatviewpager)
    ViewPager viewPager;
    @BindView(R.id.wechatnextBtn)
    Button nextBtn;
    @BindView(R.id.wechatexpview)
    TextView nextText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_wechatguide);
        // Binding has to follow setContentView, otherwise the annotated fields stay null and the
        // calls just below would fail.
        ButterKnife.bind(this);

        // These labels match the first page, because onPageSelected is not called for the page
        // shown at start.
        nextBtn.setBackgroundResource(R.drawable.ic_we_chat_btn);
        nextText.setText(R.string.fb_txt_search);
        nextBtn.setText(R.string.fb_btn_next);

        CircleIndicator defaultIndicator = (CircleIndicator) findViewById(R.id.indicator);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each call creates a new ImageView and returns the view itself as the page
                // object, which is why isViewFromObject compares by identity and destroyItem can
                // cast it back to a View to remove it.
                ImageView imageView = new ImageView(FacebookGuideCourseActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Only positions 0 and 1 reach here, since getCount returns 2.
                if (position == 0) {
                    imageView.setImageResource(R.drawable.facebook_step1);
                } else if (position == 1) {
                    imageView.setImageResource(R.drawable.facebook_step2);
                }
                container.addView(imageView);
                return imageView;
            }
        });
        defaultIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int mState;
            private int mCurrentPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Alpha changes only while a finger is dragging and the pages are between two
                // positions, not while the pager settles after release. Example: dragging from
                // page 0 toward page 1 reports position 0, which equals mCurrentPosition, so an
                // offset of 0.3 gives alpha 0.7. Dragging from page 1 back toward page 0 reports
                // position 0 with mCurrentPosition 1, so an offset of 0.9 gives alpha 0.9.
                if (mState == ViewPager.SCROLL_STATE_DRAGGING && positionOffset > 0) {
                    if (mCurrentPosition == position) {
                        nextBtn.setAlpha(1 - positionOffset);
                    } else {
                        nextBtn.setAlpha(positionOffset);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Stored so that onPageScrolled can tell the drag direction.
                mCurrentPosition = position;

                if (position == 1) {
                    nextText.setText(R.string.fb_txt_like);
                    nextBtn.setText(R.string.fb_btn_ok);
                } else {
                    nextText.setText(R.string.fb_txt_search);
                    nextBtn.setText(R.string.fb_btn_next);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mState = state;
                // When scrolling settles, the button fades back to full opacity over 500 ms,
                // because a drag may have left it partly transparent.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    nextBtn.animate().alpha(1f).setDuration(500);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenUtil.makeStatusBarTransparent(this, true);
    }

    @OnClick(R.id.wechatbackBtn)
    void onBackBtnClick() {
        finish();
    }

    @OnClick(R.id.wechatnextBtn)
    void onNextBtnClick() {
        // On the first page the button advances the guide, and on any other page it closes the
        // activity.
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(1);
        } else {
            finish();
        }
    }

}
