/*
 * Shows a two-page connection tutorial for the camera model passed as the "select_device_type"
 * extra, then opens the matching connection screen. onCreate drops any current camera Wi-Fi link
 * and picks the text and image resources for both pages by model. It then sets up the pager, whose
 * page listener updates the tip and the button label. The Next button moves from page 0 to page 1.
 * On page 1 it opens the QR scanner for C18, C20 and C1Z or ConnectCameraActivity for other
 * models, finishing this screen either way. The edge glow is hidden through edge-effect objects
 * read from the pager by reflection.
 */
package com.syvolin.car.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.utils.AppUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.base.BaseActivity;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * 查找wifi
 */
public class SearchWifiTeachActivity extends BaseActivity {

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.btnNextStep)
    Button btnNextStep;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    private MyPagerAdapter mPagerAdapter;
    /**
     * Text and image resources for page 0 and page 1, chosen once in onCreate and read by the
     * adapter when it builds a page.
     */
    private int firStrRes;
    private int secStrRes;
    private int firstBitmapResource;
    private int secondBitmapResource;
    /**
     * Set by reflection in disableLRScroll; if that fails they stay null and the glow is left
     * alone.
     */
    private EdgeEffectCompat leftEdge;
    private EdgeEffectCompat rightEdge;
    /**
     * Camera model code; it decides the resources, tip visibility, button label and which screen
     * Next opens.
     */
    private String devicetype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set status bar color
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            // On API 19 and 20 the status bar is made translucent; from API 21 it is given an
            // explicit color instead.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.parseColor("#44000000"));
        }
        setContentView(R.layout.activity_search_wifi);

        ButterKnife.bind(this);
        if (WifiHelper.getInstance().isCameraWifiConnected(this)) {
            // The tutorial always starts with no camera Wi-Fi link.
            WifiHelper.getInstance().disconnectCameraWifi();//断开WIFI连接
        }
        devicetype = getIntent().getStringExtra("select_device_type");
        // A missing or empty extra falls back to C10, which reaches the default branch.
        if (TextUtils.isEmpty(devicetype)) {
            devicetype = "C10";
        }
        // Defaults for both texts; only C18, C20 and C1Z assign texts below, and the other models
        // keep these.
        firStrRes = R.string.make_sure_power;
        secStrRes = R.string.make_sure_wifi;
        switch (devicetype) {
            case "C1A":
                // C1A gets the C12 first image and the shared second image in both branches.
                if (AppUtil.isChinaApp()) {
                    firstBitmapResource = R.drawable.connect_teach_one_c12;
                    secondBitmapResource = R.drawable.connect_teach_two;
                } else {
                    firstBitmapResource = R.drawable.connect_teach_one_c12;
                    secondBitmapResource = R.drawable.connect_teach_two;
                }
                break;
            case "C1B":
                firstBitmapResource = R.drawable.connect_teach_one_c1b;
                secondBitmapResource = R.drawable.connect_teach_two_c1b;
                break;
            case "C18":
            case "C20":
                firStrRes = R.string.make_sure_open_app;
                secStrRes = R.string.make_sure_gen_qrcode;
                firstBitmapResource = R.drawable.connect_teach_one_c18;
                secondBitmapResource = R.drawable.connect_teach_two_c18;
                break;
            case "C12":
                firstBitmapResource = R.drawable.connect_teach_one_c12;
                secondBitmapResource = R.drawable.connect_teach_two;
                break;
            case "C15":
                if (AppUtil.isChinaApp()) {
                    firstBitmapResource = R.drawable.connect_teach_one_c15;
                } else {
                    firstBitmapResource = R.drawable.connect_teach_one_c16;
                }
                secondBitmapResource = R.drawable.connect_teach_two_c15;
                break;
            case "C1Z":
                firStrRes = R.string.make_sure_power;
                secStrRes = R.string.connect_guide_tips;
                firstBitmapResource = R.drawable.connect_teach_one_c1z;
                secondBitmapResource = R.drawable.connect_teach_two_c1z;
                break;
            case "C1C":
                firstBitmapResource = R.drawable.connect_teach_one_c1c;
                if (AppUtil.isChinaApp()) {
                    secondBitmapResource = R.drawable.connect_teach_two_zh_c1c;
                } else {
                    secondBitmapResource = R.drawable.connect_teach_two_fg_c1c;
                }

                break;
            case "C10":
            // Any unlisted model code lands here and gets the C10 images.
            default:
                firstBitmapResource = R.drawable.connect_teach_one_c10;
                secondBitmapResource = R.drawable.connect_teach_two;
                break;
        }


        mPagerAdapter = new MyPagerAdapter();
        // Runs before any scrolling can happen, because onPageScrolled relies on leftEdge and
        // rightEdge being set.
        disableLRScroll();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (leftEdge == null || rightEdge == null) {
                    return;
                }
                // Finishing both effects and shrinking them to 0 by 0 on every scroll step keeps
                // the overscroll glow from drawing.
                leftEdge.finish();
                rightEdge.finish();
                leftEdge.setSize(0, 0);
                rightEdge.setSize(0, 0);
            }

            @Override
            public void onPageSelected(int position) {
                mPagerAdapter.showHidetvTip(position);
                // On page 1 of C1Z, Next is relabelled with the connect-by-code text; every other
                // page or model shows the plain next-step label.
                if (position == 1 && "C1Z".equals(devicetype)) {
                    btnNextStep.setText(R.string.connect_to_device_by_code);
                } else {
                    btnNextStep.setText(R.string.next_step);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @OnClick(R.id.btnNextStep)
    public void onNextStepClick() {
        // Page 0 only advances the pager; the hand-off to the next screen happens only from page
        // 1.
        if (mViewPager.getCurrentItem() == 0) {
            mViewPager.setCurrentItem(1);
        } else {
            if ("C18".equals(devicetype) || "C20".equals(devicetype) || "C1Z".equals(devicetype)) {
                Intent intent = new Intent(this, SimpleScannerActivity.class);
                // The model code is passed on unchanged to the scanner screen.
                intent.putExtra("select_device_type", devicetype);
                startActivity(intent);
            } else {
                ConnectCameraActivity.startConnect(devicetype, true,this);
            }
            //去掉动画
            overridePendingTransition(0, 0);
            // With a 0,0 transition the switch to the next screen has no animation; finishing
            // removes the tutorial from the back stack.
            finish();
        }
    }


    @OnClick(R.id.iv_cancel)
    public void onIvCancelClick() {
        finish();
        // Closes with the bottom-slide animation, the same as the back key below.
        overridePendingTransition(R.anim.fake_anim, R.anim.activity_close_bottom);
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the cancel icon.
        finish();
        overridePendingTransition(R.anim.fake_anim, R.anim.activity_close_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fixed two-page adapter that inflates a new page view per position and keeps a reference to
     * the newest page's tip view.
     */
    private class MyPagerAdapter extends PagerAdapter {
        /**
         * Holds the tip view of whichever page was instantiated most recently, so showHidetvTip
         * acts on that page only.
         */
        TextView tvTip;

        public MyPagerAdapter() {
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key returned by instantiateItem, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent; container.addView below attaches it, and destroyItem
            // removes it again.
            View vg = getLayoutInflater().inflate(R.layout.fra_connect_teach, null);
            ImageView imageView = (ImageView) vg.findViewById(R.id.iv_conn_teach);
            TextView tvTeachTip = (TextView) vg.findViewById(R.id.tv_conn_teach);
            tvTip = (TextView) vg.findViewById(R.id.tvTip);

            if (position == 0) {
                imageView.setImageResource(firstBitmapResource);
                tvTeachTip.setText(firStrRes);
            } else if (position == 1) {
                tvTeachTip.setText(secStrRes);
                imageView.setImageResource(secondBitmapResource);
            }
            container.addView(vg);
            return vg;
        }

        public void showHidetvTip(int position) {
            // The tip is shown only on page 1 for C20 and C18; every other case hides it with
            // GONE, which frees its space.
            if (("C20".equals(devicetype) || "C18".equals(devicetype)) && position == 1) {
                tvTip.setVisibility(View.VISIBLE);
            } else {
                tvTip.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 通过反射取得ViewPager左右边缘的EdgeEffect，用于去掉滑到边界时的效果
     */
    private void disableLRScroll() {
        Field leftF = null;
        Field rightF = null;
        try {
            // Looks up the pager's private edge fields; if either is missing the exception is
            // caught and both edges stay null.
            leftF = mViewPager.getClass().getDeclaredField("mLeftEdge");
            rightF = mViewPager.getClass().getDeclaredField("mRightEdge");
            if (leftF != null && rightF != null) {
                leftF.setAccessible(true);
                rightF.setAccessible(true);
                leftEdge = (EdgeEffectCompat) leftF.get(mViewPager);
                rightEdge = (EdgeEffectCompat) rightF.get(mViewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // True when the language code ends with "zh", e.g. "zh" for Chinese locales.
        return language.endsWith("zh");
    }

}
