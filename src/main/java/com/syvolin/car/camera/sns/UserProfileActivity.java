/*
 * Shows a community user's profile: a header fragment in the collapsing app bar, plus a tabbed
 * pager of that user's shared media and, on one's own profile, liked media. The profile id arrives
 * as the "CommunityModel" intent extra. Tabs and pages stay empty until a UserProfileLoadEvent for
 * that id arrives on EventBus; that event sets the title and builds the tabs through initFragment.
 * Later DeleteShareEvent posts edit the share list and tab counts in place, and a LogoutEvent
 * closes the screen. Both buses are registered in onCreate and released in onDestroy.
 */
package com.syvolin.car.camera.sns;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.activity.UserSettingActivity;
import com.syvolin.car.camera.event.LogoutEvent;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePageFragment;
import com.syvolin.snssdk.base.BasePresentActivity;
import com.syvolin.snssdk.common.util.StringUtils;
import com.syvolin.snssdk.community.userprofile.BaseUserProfileView;
import com.syvolin.snssdk.community.userprofile.UserProfileContract;
import com.syvolin.snssdk.community.userprofile.UserProfileFragment;
import com.syvolin.snssdk.community.userprofile.UserProfilePresenter;
import com.syvolin.snssdk.community.userprofile.media.UserMediaFragment;
import com.syvolin.snssdk.event.DeleteShareEvent;
import com.syvolin.snssdk.event.UserProfileLoadEvent;
import com.syvolin.snssdk.model.UserInfoModel;
import com.syvolin.snssdk.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Des to:个人中心
 */
public class UserProfileActivity extends BasePresentActivity<UserProfileContract.UserProfilePresenter> implements Toolbar.OnMenuItemClickListener {
    /**
     * Page indexes used by the adapter's getItem switch; they match the order initFragment adds
     * tabs, with share first and like second.
     */
    private static final int pageShare = 0;
    private static final int pageLike = 1;
    private static final int pageLive = 2;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private UserInfoModel userinfo;
    private String userId;
    private UserProfileFragment mUserProfileFragment;
    UserMediaFragment mShareFragment;
    UserMediaFragment mLikeFragment;

    private List<BasePageFragment> mFragments = new ArrayList<BasePageFragment>();
    private DialogHelper mDialogHelper;
    /**
     * True when the profile id equals the logged-in user's id; it decides whether the Like tab and
     * page exist and whether the options menu is shown.
     */
    private boolean isMyselfPage;
    private int updateShareCount = 0; // 主页分享地方数量
    private int updateLiveCount = 0; // 主页直播数量

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_layout);
        ButterKnife.bind(this);
        BusUtil.register(this);
        EventBus.getDefault().register(this);
        userId = getIntent().getStringExtra("CommunityModel");
        // String.equals returns false for a null argument, so a missing extra makes this a foreign
        // profile rather than failing here.
        isMyselfPage = (YiSnsSdk.getUserManager().getLoginUser().userId.equals(userId));
        setUpView();

        mUserProfileFragment = new UserProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showNickName", true);
        mUserProfileFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentFrame, mUserProfileFragment)
                .commit();
        mDialogHelper = new DialogHelper(this);
    }

    @Override
    protected void initView() {

    }

    private void setUpView() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Two offscreen pages cover every page the adapter can create (at most two), so both stay
        // alive once built.
        mViewPager.setOffscreenPageLimit(2);
        // These two listeners link swipes and tab taps both ways: moving the pager selects the
        // tab, and tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // A single space is a placeholder title; the user's name replaces it once the profile
        // event arrives.
        mCollapsingToolbarLayout.setTitle(" ");
        mToolbar.setNavigationOnClickListener(v -> {
            onBackPressed();
        });
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            }
        });
        mToolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The return value decides whether the menu is displayed, so only one's own profile shows
        // the settings entry; the items themselves come from onPrepareOptionsMenu.
        return isMyselfPage;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps repeated prepare calls from inflating the menu resource twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_user_profile, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Subscribe
    public void onEvent(UserProfileLoadEvent event) {
        // Events for other users are ignored; concatenating with "" turns the numeric id into a
        // string so it can be compared with the intent extra, e.g. id 42 becomes "42".
        if (userId.equals("" + event.userInfo.realmGet$userId())) {
            userinfo = event.userInfo;
            mCollapsingToolbarLayout.setTitle(userinfo.realmGet$name());
            initFragment(userinfo);
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering from both buses mirrors the registrations in onCreate, so events stop
        // reaching a destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        BusUtil.unregister(this);
    }

    @Override
    protected UserProfileContract.UserProfilePresenter createPresenter() {
        return new UserProfilePresenter(new BaseUserProfileView() {
            @Override
            public void onPayAttentionSuccess(boolean isAdd) {

            }

            @Override
            public void onPayAttentionFailure(boolean isAdd) {

            }

            @Override
            public void onSpecialPayAttentionSuccess(boolean isFirst) {

            }

            @Override
            public void onSpecialPayAttentionFailure(boolean isFirst) {

            }
        });
    }


    /**
     * Rebuilds the tabs and pager from a loaded profile and may run again on each matching load
     * event. Fragments are created once and reused, so their "userId" argument is set only the
     * first time. The tab list is cleared and refilled in page order so tab indexes match
     * pageShare and pageLike. Example: an own profile with 12 shares and 3 likes gives tabs "12"
     * share and "3" like; another user's profile gives only the share tab.
     */
    private void initFragment(UserInfoModel userinfo) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", "" + userinfo.realmGet$userId());
        if (mShareFragment == null) {
            mShareFragment = new UserMediaFragment();
            mShareFragment.setArguments(bundle);
        }
        mShareFragment.setType(0);
        mFragments.clear();
        mTabLayout.removeAllTabs();
        mFragments.add(mShareFragment);
        View tabShare = newTabItem("" + userinfo.realmGet$shares(), getString(R.string.tvShare));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(tabShare));
        if (isMyselfPage) {
            if (mLikeFragment == null) {
                mLikeFragment = new UserMediaFragment();
                mLikeFragment.setArguments(bundle);
            }
            mLikeFragment.setType(1);
            mFragments.add(mLikeFragment);
            View tabLike = newTabItem("" + userinfo.realmGet$likes(), getString(R.string.like));
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(tabLike));
        }
        // These counters seed the values that the DeleteShareEvent handler decrements later.
        updateShareCount = userinfo.realmGet$shares();
        updateLiveCount = userinfo.realmGet$liveCount();
        // A fresh adapter is set on each rebuild so the pager picks up the current page count.
        mPagerAdapter = new MediaPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
    }


    /**
     * Inflates a custom tab view with the count above the label; attachToRoot is false because
     * setCustomView attaches it to the tab.
     */
    private View newTabItem(String num, String type) {
        View tabShare = LayoutInflater.from(this).inflate(R.layout.user_tab_item, mTabLayout, false);
        ((TextView) tabShare.findViewById(R.id.tvNum)).setText(num);
        ((TextView) tabShare.findViewById(R.id.tvType)).setText(type);
        return tabShare;
    }


    private MediaPagerAdapter mPagerAdapter;

    public class MediaPagerAdapter extends FragmentPagerAdapter {

        public MediaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case pageShare:
                    fragment = mShareFragment;
                    break;
                case pageLike:
                    if (mLikeFragment != null && isMyselfPage) {
                        fragment = mLikeFragment;
                    }
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // One page for other users and two for oneself, matching the tabs initFragment adds.
            return isMyselfPage ? 2 : 1;
        }
    }

    /**
     * Keeps the screen in step with a deletion made elsewhere. Type 0 removes each share whose
     * mediaId equals the event id from the share fragment's list, notifies that fragment's adapter
     * of the removed position, and lowers the share count without going below zero. It then
     * rewrites the first tab's number: e.g. 5 shares and one match gives "4". Type 1 only lowers
     * the live counter and relabels a tab at index 2 if one is present.
     */
    @Subscribe public void onEvent(DeleteShareEvent event){
        if (event!=null){
            if (event.type == 0){
                // Each link is checked so nothing is touched while the share fragment or its list
                // or adapter is still unset.
                if (mShareFragment != null && mShareFragment.mCommunityList != null && mShareFragment.adapter != null){
                    for (int i = 0 ;i<mShareFragment.mCommunityList.size();i++){
                        if (event.id.equals(mShareFragment.mCommunityList.get(i).mediaId)){
                            mShareFragment.mCommunityList.remove(i);
                            mShareFragment.adapter.notifyItemRemoved(i);
                            if (updateShareCount > 0){
                                updateShareCount--;
                            }
                        }
                    }
                }
                TabLayout.Tab shareTab = mTabLayout.getTabAt(0);
                if (shareTab != null && shareTab.getCustomView() != null) {
                    ((TextView) shareTab.getCustomView().findViewById(R.id.tvNum)).setText(String.valueOf(updateShareCount));
                }
            } else if (event.type == 1) {
                if (updateLiveCount > 0){
                    updateLiveCount--;
                }
                // no live tab may exist, so the tab can be missing
                TabLayout.Tab liveTab = mTabLayout.getTabAt(2);
                if (liveTab != null) {
                    liveTab.setText(StringUtils
                            .pluralityWords(String.valueOf(updateLiveCount), " " + getString(R.string.tvLive), true));
                }
            }
        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every menu item leads to the settings screen; returning true marks the click as handled.
        Intent intent = new Intent(this,UserSettingActivity.class);
        startActivity(intent);
        return true;
    }

    /**
     * Uses Otto's annotation rather than EventBus's, so only the bus registered through BusUtil
     * can deliver it; a logout closes the profile screen.
     */
    @com.squareup.otto.Subscribe
    public void onLogoutEvent(LogoutEvent evt){
        finish();
    }


}
