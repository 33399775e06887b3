/*
 * StepPagerAdapter builds the guide pages in code from two parallel resource arrays, and a
 * CircleIndicator follows the pager's position. The video tap first checks for a network
 * connection, then picks one of two addresses by URLHttpClient.isCn. It hands the address to
 * whatever app can show an mp4 video, and shows a message when either step fails.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.utils.URLHttpClient;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import me.relex.circleindicator.CircleIndicator;

/**
 * Install guide: four pages, each a picture with its step text, and a button that plays the
 * install video in an outside player.
 */
public class InstallInstructionActivity extends BaseToolbarActivity {

    /**
     * STEP_IMAGES and STEP_TEXTS are read at the same index, so they must keep the same length and
     * order; the page count comes from STEP_IMAGES alone.
     */
    private static final int[] STEP_IMAGES = {R.drawable.install_course1, R.drawable.install_course2,
            R.drawable.install_course3, R.drawable.install_course4};
    private static final int[] STEP_TEXTS = {R.string.install_step_1, R.string.install_step_2,
            R.string.install_step_3, R.string.install_step_4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_instruction);
        setTitle(R.string.install_direction);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is set before setViewPager, since the indicator draws one dot per page from
        // the adapter's count.
        viewPager.setAdapter(new StepPagerAdapter());
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        findViewById(R.id.tvVideoGuide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playInstallVideo();
            }
        });
    }

    private void playInstallVideo() {
        // With no network the video address cannot load, so a message is shown instead and nothing
        // is launched.
        if (!WifiHelper.getInstance().isNetWorkConnected()) {
            getHelper().showMessage(R.string.disconnected_network);
            return;
        }
        String url = URLHttpClient.isCn ? Constants.INSTALL_URL_CN : Constants.INSTALL_URL_US;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setData and setType each clear the other, so the address and the mp4 type are set
        // together in one call.
        intent.setDataAndType(Uri.parse(url), "video/mp4");
        // Devices without a video player have nothing to open the address with.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            getHelper().showMessage(R.string.request_failed);
        }
    }

    private class StepPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return STEP_IMAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh page is built on every call; ViewPager keeps only the pages near the current
            // one and discards the rest through destroyItem.
            LinearLayout page = new LinearLayout(InstallInstructionActivity.this);
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER);

            ImageView image = new ImageView(InstallInstructionActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setImageResource(STEP_IMAGES[position]);
            page.addView(image, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView text = new TextView(InstallInstructionActivity.this);
            text.setGravity(Gravity.CENTER);
            text.setText(STEP_TEXTS[position]);
            // dip2px turns 16 dp into pixels for this screen, so the padding looks the same across
            // densities.
            int padding = ScreenUtil.dip2px(16);
            text.setPadding(padding, padding, padding, padding);
            page.addView(text, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // The page must be added to container here; returning it without adding it would leave
            // the pager blank.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, which isViewFromObject also treats
            // as the key.
            container.removeView((View) object);
        }
    }
}
