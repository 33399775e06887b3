/*
 * Shows a four-page installation tutorial in a ViewPager, with one full-size image per page and a
 * circle indicator. The main title and the next-button label follow the selected page, and the
 * next button advances one page at a time. On the last page the button closes the screen. When the
 * screen is opened with OPEN_SOURCE set to 1, the back button is hidden and finishing first
 * launches MainCameraActivity.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvolin.car.camera.R;

import me.relex.circleindicator.CircleIndicator;

/**
 * @className: InstallCourseActivity
 * @classDescription: 安装教程演现实
 */
public class InstallCourseActivity extends BaseActivity {
    /**
     * Intent extra key. A value of 1 hides the back button and makes finishing open
     * MainCameraActivity; a missing extra reads as 0 and the screen only closes.
     */
    public static final String OPEN_SOURCE = "open_source";

    private MyPagerAdapter mPagerAdapter;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.nextBtn)
    TextView nextBtn;
    @BindView(R.id.tvMainTitle)
    TextView tvMainTitle;
    @BindView(R.id.tvSubTitle)
    TextView tvSubTitle;
    @BindView(R.id.backBtn)
    ImageView backBtn;

    private int openSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_course);
        ButterKnife.bind(this);

        openSource = getIntent().getIntExtra(OPEN_SOURCE, 0);
        if (openSource == 1) {
            backBtn.setVisibility(View.GONE);
        }

        CircleIndicator defaultIndicator = (CircleIndicator) findViewById(R.id.indicator);

        // ViewPager raises limits below 1 to 1, so neighbouring pages are still created.
        viewPager.setOffscreenPageLimit(0);
        mPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(mPagerAdapter);

        //set indicator
        defaultIndicator.setViewPager(viewPager);

        // onPageSelected is not called for the initial page, so the first page's title is set here
        // by hand.
        tvMainTitle.setText(R.string.install_step_1);
        tvSubTitle.setText(null);

        //add callback
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 2 map to steps 1 to 3, and any other position maps to step 4. The
                // adapter's count of 4 must stay in step with these branches.
                if (position == 0) {
                    tvMainTitle.setText(R.string.install_step_1);
                    tvSubTitle.setText(null);
                } else if (position == 1) {
                    tvMainTitle.setText(R.string.install_step_2);
                    tvSubTitle.setText(null);
                } else if (position == 2) {
                    tvMainTitle.setText(R.string.install_step_3);
                    tvSubTitle.setText(null);
                } else {
                    tvMainTitle.setText(R.string.install_step_4);
                    tvSubTitle.setText(null);
                }

                // Only the last page, position 3, labels the button "i_know". The other pages show
                // "next_step".
                if (position == 3) {
                    nextBtn.setText(R.string.i_know);
                } else {
                    nextBtn.setText(R.string.next_step);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.backBtn)
    void onBackBtnClick() {
        finish();
    }

    @OnClick(R.id.nextBtn)
    void onNextBtnClick() {
        // Moves forward exactly one page from pages 0 to 2, which triggers onPageSelected to
        // update the labels. Any later page ends the tutorial.
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(1);
        } else if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(2);
        } else if (viewPager.getCurrentItem() == 2) {
            viewPager.setCurrentItem(3);
        } else {
            // The main camera screen is started before finish, so that it becomes the next visible
            // screen.
            if (openSource == 1) {
                Intent intent = new Intent(this, MainCameraActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pages are built in code rather than inflated. The object returned from instantiateItem is
     * the page view itself, which is why isViewFromObject compares by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // This fixed page count must match the four image cases in instantiateItem and the
            // title cases in onPageSelected.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, so pages the pager drops are taken
            // out of the container.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new layout and image are created on every call; nothing is cached between pages.
            RelativeLayout relativeLayout = new RelativeLayout(InstallCourseActivity.this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The same params object is shared by the layout and its image, so both fill the
            // parent and align to the bottom.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayout.setLayoutParams(lp);

            ImageView imageView = new ImageView(InstallCourseActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(lp);

            // Positions 0 to 2 pick images 1 to 3, and any other position picks image 4.
            if (position == 0) {
                imageView.setBackgroundResource(R.drawable.install_course1);
            } else if (position == 1) {
                imageView.setBackgroundResource(R.drawable.install_course2);
            } else if (position == 2) {
                imageView.setBackgroundResource(R.drawable.install_course3);
            } else {
                imageView.setBackgroundResource(R.drawable.install_course4);
            }

            relativeLayout.addView(imageView);
            container.addView(relativeLayout);
            return relativeLayout;
        }

    }

}
