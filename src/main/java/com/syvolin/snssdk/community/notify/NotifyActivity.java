package com.syvolin.snssdk.community.notify;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BaseActivity;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.common.util.PreferenceUtil;
import com.syvolin.snssdk.model.NotificationModel;
import com.syvolin.snssdk.widget.CustomTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知界面
 */

public class NotifyActivity extends BaseActivity {


    public static final String TYPE = "type";

    ViewPager viewPager;
    CustomTitleBar titleBar;
    TabLayout tabLayout;

    private List<NotifyFragement> fragmentList = new ArrayList<>();
    private NotifyFragement friendFragement;
    private NotifyFragement dynamicFragement;
    private NotifyFragement likeFragement;
    private NotifyFragement commentFragement;
    private TextView friend, system, like, comment;
    private ImageView friendCount, systemCount, likeCount, commentCount;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_community_notify);
        type = getIntent().getIntExtra(TYPE, -1);
        initView();
        PreferenceUtil.getInstance().remove("has_new_msg");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.print("notify activity on new intent");
        type = intent.getIntExtra(TYPE, -1);
        Logger.print("type = " + type);
        if (type != -1) {
            if (type == 3) {
                if (viewPager.getCurrentItem() == 2) {
                    likeFragement.refreshData();
                } else
                    viewPager.setCurrentItem(2);
                Logger.print("set like fragment");
            } else if (type == 1) {
                if (viewPager.getCurrentItem() == 3)
                    commentFragement.refreshData();
                else
                    viewPager.setCurrentItem(3);
                Logger.print("set comment fragment");
            } else if (type == 4) {
                if (viewPager.getCurrentItem() == 1)
                    dynamicFragement.refreshData();
                else
                    viewPager.setCurrentItem(1);
                Logger.print("set dynamic fragment");
            } else {
                if (viewPager.getCurrentItem() == 0)
                    friendFragement.refreshData();
                else
                    viewPager.setCurrentItem(0);
                Logger.print("set friend fragment");
            }
        } else {
            if (NotificationModel.getInstance().followCnt > 0) {
                if (viewPager.getCurrentItem() == 0)
                    friendFragement.refreshData();
                else {
                    if (friendFragement.isDataInitiated)
                        friendFragement.refreshData();
                    viewPager.setCurrentItem(0);
                }
                Logger.print("set friend fragment");
            } else if (NotificationModel.getInstance().systemCnt > 0) {
                if (viewPager.getCurrentItem() == 1)
                    dynamicFragement.refreshData();
                else {
                    if (dynamicFragement.isDataInitiated)
                        dynamicFragement.refreshData();
                    viewPager.setCurrentItem(1);
                }
                Logger.print("set dynamic fragment");
            } else if (NotificationModel.getInstance().likeCnt > 0) {
                if (viewPager.getCurrentItem() == 2)
                    likeFragement.refreshData();
                else {
                    if (likeFragement.isDataInitiated)
                        likeFragement.refreshData();
                    viewPager.setCurrentItem(2);
                }
                Logger.print("set like fragment");
            } else if (NotificationModel.getInstance().commentCnt > 0) {
                if (viewPager.getCurrentItem() == 3)
                    commentFragement.refreshData();
                else {
                    if (commentFragement.isDataInitiated)
                        commentFragement.refreshData();
                    viewPager.setCurrentItem(3);
                }
                Logger.print("set comment fragment");
            }
        }
        updateRedDot();
    }

    private void initView() {
        viewPager = ButterKnife.findById(this, R.id.viewPager);
        titleBar = ButterKnife.findById(this, R.id.titleBar);
        tabLayout = ButterKnife.findById(this, R.id.tabLayout);
        TabLayout.Tab tab = this.tabLayout.newTab().setCustomView(R.layout.sns_tab_custom_view);
        friend = (TextView) tab.getCustomView().findViewById(R.id.title);
        friend.setText(getString(R.string.notification_friend));
        friendCount = (ImageView) tab.getCustomView().findViewById(R.id.count);
        this.tabLayout.addTab(tab);
        tab = this.tabLayout.newTab().setCustomView(R.layout.sns_tab_custom_view);
        system = (TextView) tab.getCustomView().findViewById(R.id.title);
        system.setText(getString(R.string.systemNotification));
        systemCount = (ImageView) tab.getCustomView().findViewById(R.id.count);
        this.tabLayout.addTab(tab);
        tab = this.tabLayout.newTab().setCustomView(R.layout.sns_tab_custom_view);
        like = (TextView) tab.getCustomView().findViewById(R.id.title);
        like.setText(getString(R.string.likeNotification));
        likeCount = (ImageView) tab.getCustomView().findViewById(R.id.count);
        this.tabLayout.addTab(tab);
        tab = this.tabLayout.newTab().setCustomView(R.layout.sns_tab_custom_view);
        comment = (TextView) tab.getCustomView().findViewById(R.id.title);
        comment.setText(getString(R.string.commentNotification));
        commentCount = (ImageView) tab.getCustomView().findViewById(R.id.count);
        this.tabLayout.addTab(tab);
        updateRedDot();
        titleBar.setTitleClickListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onMiddleClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        friendFragement = new NotifyFragement();
        friendFragement.setNotifyType(2);
        dynamicFragement = new NotifyFragement();
        dynamicFragement.setNotifyType(4);
        likeFragement = new NotifyFragement();
        likeFragement.setNotifyType(3);
        commentFragement = new NotifyFragement();
        commentFragement.setNotifyType(1);

        fragmentList.add(friendFragement);
        fragmentList.add(dynamicFragement);
        fragmentList.add(likeFragement);
        fragmentList.add(commentFragement);

        NotifyPageAdapter notifyPageAdapter = new NotifyPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(notifyPageAdapter);
        this.tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(this.viewPager));
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        viewPager.addOnPageChangeListener(onPageChangeListener);
        viewPager.setOffscreenPageLimit(3);
        Logger.print("type = " + type);
        if (type != -1) {
            if (type == 2) {
                this.viewPager.setCurrentItem(0);
                Logger.print("set friend fragment");
            } else if (type == 3) {
                this.viewPager.setCurrentItem(2);
                Logger.print("set like fragment");
            } else if (type == 1) {
                this.viewPager.setCurrentItem(3);
                Logger.print("set comment fragment");
            } else
                this.viewPager.setCurrentItem(1);
        } else {
            if (NotificationModel.getInstance().followCnt > 0) {
                this.viewPager.setCurrentItem(0);
                Logger.print("set friend fragment");
            } else if (NotificationModel.getInstance().systemCnt > 0) {
                this.viewPager.setCurrentItem(1);
                Logger.print("set system fragment");
            } else if (NotificationModel.getInstance().likeCnt > 0) {
                this.viewPager.setCurrentItem(2);
                Logger.print("set like fragment");
            } else if (NotificationModel.getInstance().commentCnt > 0) {
                this.viewPager.setCurrentItem(3);
                Logger.print("set comment fragment");
            }
        }
    }


    private void updateRedDot() {
        if (NotificationModel.getInstance().followCnt > 0)
            friendCount.setVisibility(View.VISIBLE);
        else
            friendCount.setVisibility(View.GONE);
        if (friendFragement != null)
            friendFragement.setHead();
        if (NotificationModel.getInstance().systemCnt > 0)
            systemCount.setVisibility(View.VISIBLE);
        else
            systemCount.setVisibility(View.GONE);
        if (dynamicFragement != null)
            dynamicFragement.setHead();
        if (NotificationModel.getInstance().likeCnt > 0)
            likeCount.setVisibility(View.VISIBLE);
        else
            likeCount.setVisibility(View.GONE);
        if (likeFragement != null)
            likeFragement.setHead();
        if (NotificationModel.getInstance().commentCnt > 0)
            commentCount.setVisibility(View.VISIBLE);
        else
            commentCount.setVisibility(View.GONE);
        if (commentFragement != null)
            commentFragement.setHead();
    }


    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            changeSelectedTextColor(position);
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void changeSelectedTextColor(int position) {
        updateRedDot();

        switch (position) {
            case 0:
                friend.setTextColor(getResources().getColor(R.color.tag_text_color));
                friendCount.setVisibility(View.GONE);
                system.setTextColor(getResources().getColor(R.color.primary_grey));
                like.setTextColor(getResources().getColor(R.color.primary_grey));
                comment.setTextColor(getResources().getColor(R.color.primary_grey));
                break;
            case 1:
                friend.setTextColor(getResources().getColor(R.color.primary_grey));
                system.setTextColor(getResources().getColor(R.color.tag_text_color));
                systemCount.setVisibility(View.GONE);
                like.setTextColor(getResources().getColor(R.color.primary_grey));
                comment.setTextColor(getResources().getColor(R.color.primary_grey));
                break;
            case 2:
                friend.setTextColor(getResources().getColor(R.color.primary_grey));
                system.setTextColor(getResources().getColor(R.color.primary_grey));
                like.setTextColor(getResources().getColor(R.color.tag_text_color));
                likeCount.setVisibility(View.GONE);
                comment.setTextColor(getResources().getColor(R.color.primary_grey));
                break;
            case 3:
                friend.setTextColor(getResources().getColor(R.color.primary_grey));
                system.setTextColor(getResources().getColor(R.color.primary_grey));
                like.setTextColor(getResources().getColor(R.color.primary_grey));
                comment.setTextColor(getResources().getColor(R.color.tag_text_color));
                commentCount.setVisibility(View.GONE);
                break;
        }
    }


    public class NotifyPageAdapter extends FragmentPagerAdapter {

        private List<String> titles = new ArrayList<>();

        public NotifyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 1 ? dynamicFragement :
                    position == 2 ? likeFragement :
                            position == 3 ? commentFragement : friendFragement;
        }

        public void addTitle(String title) {
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            changeSelectedTextColor(position);
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }
}
