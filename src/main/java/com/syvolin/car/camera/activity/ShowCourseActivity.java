/*
 * Shows a three-page setup guide in a ViewPager with a dot indicator, titles and a next button.
 * The adapter builds each page as an image inside a RelativeLayout. The page-change listener sets
 * the titles and the button text for the current page, and the next button moves forward one page
 * at a time and closes the screen on the last page. The count of 3 in the adapter matches the page
 * branches in the listener, in onNextBtnClick and in instantiateItem, so changing the number of
 * pages means changing all of them.
 */
package com.syvolin.car.camera.activity;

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

public class ShowCourseActivity extends BaseActivity {
    private MyPagerAdapter mPagerAdapter;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.nextBtn)
    TextView nextBtn;
    @BindView(R.id.tvMainTitle)
    TextView tvMainTitle;
    @BindView(R.id.tvSubTitle)
    TextView tvSubTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_course);
        ButterKnife.bind(this);
        nextBtn.setBackgroundResource(R.drawable.course_btn);
        CircleIndicator defaultIndicator = (CircleIndicator) findViewById(R.id.indicator);

        // ViewPager treats a limit below 1 as 1, so the pages next to the current one are still
        // built.
        viewPager.setOffscreenPageLimit(0);
        mPagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(mPagerAdapter);
        defaultIndicator.setViewPager(viewPager);
        // The listener fires only when the page changes, so the titles for the first page are set
        // here.
        tvMainTitle.setText(R.string.one_key_start);
        tvSubTitle.setText(null);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any index from 2 up gets the connect title together with the password subtitle.
                if (position == 0) {
                    tvMainTitle.setText(R.string.one_key_start);
                    tvSubTitle.setText(null);
                } else if (position == 1) {
                    tvMainTitle.setText(R.string.confirm_wifi_open);
                    tvSubTitle.setText(null);
                } else {
                    tvMainTitle.setText(R.string.connect_car_camera);
                    tvSubTitle.setText(R.string.car_camera_passwd);
                }
                // Only the last page shows the i_know label; the other pages show next_step.
                if (position == 2)
                    nextBtn.setText(R.string.i_know);
                else
                    nextBtn.setText(R.string.next_step);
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
        // Advances 0 to 1 to 2, and setCurrentItem triggers onPageSelected, which updates the
        // titles; on page 2 the screen closes.
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(1);
        } else if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(2);
        } else {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pages are built when needed and removed in destroyItem; isViewFromObject can compare by
     * identity because instantiateItem returns the page view itself as its key.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 3;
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
            RelativeLayout relativeLayout = new RelativeLayout(ShowCourseActivity.this);
            // The same params object is given to both the page and the image; ALIGN_PARENT_BOTTOM
            // places the image at the bottom of its RelativeLayout.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayout.setLayoutParams(lp);
            ImageView imageView = new ImageView(ShowCourseActivity.this);
            imageView.setLayoutParams(lp);
            if (position == 0)
                imageView.setImageResource(R.drawable.use_guider_1);
            else if (position == 1)
                imageView.setImageResource(R.drawable.use_guider_2);
            else
                imageView.setImageResource(R.drawable.use_guider_3);
            relativeLayout.addView(imageView);
            // The page must be added to the container before it is returned, and destroyItem later
            // removes this same view.
            container.addView(relativeLayout);
            return relativeLayout;
        }
    }
}
