/*
 * Shows two notification pages in a tabbed ViewPager. On creation it removes the stored
 * "has_new_msg" flag and posts HasNewMsgEvent on EventBus. The "type" extra picks the starting
 * page in both onCreate and onNewIntent: 1 to 3 select page 1, any other value except -1 selects
 * page 0, and -1 leaves the pager where it is. Page 0 is a NotifyFragement with notify type 4, and
 * page 1 is one with its default type.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvolin.car.camera.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.community.notify.NotifyFragement;
import com.syvolin.snssdk.event.HasNewMsgEvent;

import org.greenrobot.eventbus.EventBus;

public class NotifyForCarActivity extends BaseActivity {

    public static final String TYPE = "type";

    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Tab titles indexed by tab position, so there must be one entry for each page the adapter
     * reports.
     */
    private int[] textResId = new int[]{
            R.string.message_title,
            R.string.my_message
    };

    private NotifyPagerAdapter mNotifyAdapter;
    private NotifyFragement mNotifyFragment;
    private NotifyFragement mMessageFragment;
    private int type;

    @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_notify_car);
        ButterKnife.bind(this);
        // -1 is the value when no extra was passed, and it skips the page selection in initView.
        type = getIntent().getIntExtra(TYPE, -1);
            initView();
            PreferenceUtil.getInstance().remove("has_new_msg");
        EventBus.getDefault().post(new HasNewMsgEvent());

        }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.print("notify activity on new intent");
        type = intent.getIntExtra(TYPE, -1);
        Logger.print("type = " + type);
        // Uses the same mapping as initView: type 2 opens page 1, and type 5 opens page 0.
        if (type != -1) {
            viewPager.setCurrentItem(type >= 1 && type <= 3 ? 1 : 0);
        }
    }


    private void initView() {
            viewPager = (ViewPager) ButterKnife.findById(this, R.id.viewPager);
            tabLayout = (TabLayout) ButterKnife.findById(this, R.id.tabLayout);
            mNotifyFragment = new NotifyFragement();
            mMessageFragment = new NotifyFragement();
            // Only this fragment gets type 4; it is the one the adapter returns for page 0.
            mMessageFragment.setNotifyType(4);
            mNotifyAdapter = new NotifyPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(mNotifyAdapter);
        // With two pages, a limit of 3 keeps both fragments attached while switching tabs.
        viewPager.setOffscreenPageLimit(3);
            tabLayout.setupWithViewPager(viewPager);

            // Done after setupWithViewPager, because that call creates the tabs these views go
            // into.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(getTabView(i));
                }
            }
        Logger.print("type = " + type);
        if (type != -1) {
            switch (type) {
                case 1:
                case 2:
                case 3:
                    viewPager.setCurrentItem(1);
                    break;
                default:
                    viewPager.setCurrentItem(0);
                    break;
            }
        }
        }

        /**
         * position must be 0 or 1, the two indices of textResId; the view is inflated without a
         * parent so the TabLayout can attach it.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(this).inflate(R.layout.album2_tab, null);
            TextView textView = (TextView) v.findViewById(R.id.textView);
            textView.setText(textResId[position]);
            return v;
        }

        @OnClick(R.id.ivBack)
        public void backClick() {
            onBackPressed();
        }

        /**
         * Returns the two fragments built in initView: position 0 gets the type-4 fragment and
         * position 1 the default one.
         */
        public class NotifyPagerAdapter extends FragmentPagerAdapter {

            public NotifyPagerAdapter(FragmentManager fm) {
                super(fm);
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = mMessageFragment;
                        break;
                    case 1:
                        fragment = mNotifyFragment;
                        break;
                    default:
                        fragment = new NotifyFragement();
                }

                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        }
    }
