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
 * 介绍微信公众号功能使用教程界面.
 */
public class WeChatGuideCourseActivity extends BaseActivity {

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
        // Must follow setContentView so the bound views exist.
        ButterKnife.bind(this);
        nextBtn.setBackgroundResource(R.drawable.ic_we_chat_btn);

        CircleIndicator defaultIndicator = (CircleIndicator) findViewById(R.id.indicator);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count is fixed at three; instantiateItem, onPageSelected and
                // onNextBtnClick all assume indices 0 to 2.
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Each page's ImageView is also the key returned by instantiateItem, so a plain
                // identity check is enough.
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView pageImage = new ImageView(WeChatGuideCourseActivity.this);
                pageImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if (position==0) {
                    pageImage.setImageResource(R.drawable.wechatguide1);
                } else if (position==1) {
                    pageImage.setImageResource(R.drawable.wechatguide2);
                } else {
                    // Every position past 1 falls here and gets the third image.
                    pageImage.setImageResource(R.drawable.wechatguide3);
                }

                // The view must be added to the container before it is returned, or the page shows
                // nothing.
                container.addView(pageImage);
                return pageImage;
            }
        });
        // Called after the adapter is set so the indicator can read the page count.
        defaultIndicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Starts at 0, which matches the pager's first page until a page is selected.
            private int mCurrentPosition;

            private int mState;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fades only while a finger drags, not while the pager settles. Dragging forward
                // from page 0 gives position 0 and offset 0.3, so alpha is 1 - 0.3 = 0.7. Dragging
                // back from page 1 gives position 0 with an offset falling from 1, so alpha =
                // offset and the button dims as the old page leaves.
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
                mCurrentPosition = position;
                if (position == 2) {
                    nextText.setText(R.string.wx_service_tip3);
                    nextBtn.setText(R.string.i_know);
                } else {
                    if (position == 0) {
                        nextText.setText(R.string.wx_service_tip1);
                    } else {
                        nextText.setText(R.string.wx_service_tip2);
                    }

                    nextBtn.setText(R.string.next_step);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Brings the button back to full opacity over 500 ms, whatever alpha the drag
                    // left it at.
                    nextBtn.animate().alpha(1).setDuration(500);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume so the transparent status bar is set again when the screen comes
        // back.
        ScreenUtil.makeStatusBarTransparent(this, true);
    }

    @OnClick(R.id.wechatbackBtn)
    void onBackBtnClick() {
        finish();
    }

    @OnClick(R.id.wechatnextBtn)
    void onNextBtnClick() {
        // Page 0 goes to 1 and page 1 goes to 2. On any other page the guide closes.
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(1);
        } else if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(2);
        } else {
            finish();
        }
    }


}
