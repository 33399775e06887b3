/*
 * Shows a user's profile: a collapsing header with the nickname, media tabs in a pager, and a
 * toolbar menu that offers sharing or a follow popup. onCreate binds views, registers on the
 * EventBus and adds UserProfileFragment, but the profile data only arrives later as a
 * UserProfileLoadEvent, which fills userinfo and builds the tabs and pager. Follow actions go
 * through the presenter, whose view callbacks update userinfo's follow state and invalidate the
 * menu. DeleteShareEvent keeps the share list and tab counts in step after deletions. Menu actions
 * do nothing until userinfo has been set.
 */
package com.syvolin.snssdk.community.userprofile;

import android.graphics.drawable.Drawable;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.R2;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePageFragment;
import com.syvolin.snssdk.base.BasePresentActivity;
import com.syvolin.snssdk.common.util.DensityUtil;
import com.syvolin.snssdk.common.util.StringUtils;
import com.syvolin.snssdk.community.constants.CommunityHttpConstantV2;
import com.syvolin.snssdk.community.share.ShareFragment;
import com.syvolin.snssdk.community.userprofile.media.UserMediaFragment;
import com.syvolin.snssdk.event.DeleteShareEvent;
import com.syvolin.snssdk.event.UserProfileLoadEvent;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.model.UserInfoModel;
import com.syvolin.snssdk.utils.DialogHelper;
import com.syvolin.snssdk.utils.StatisticHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserProfileActivity extends BasePresentActivity<UserProfileContract.UserProfilePresenter>
        implements  Toolbar.OnMenuItemClickListener{
    @BindView(R2.id.toolbar)
    Toolbar mToolbar;
    @BindView(R2.id.mTabLayout)
    TabLayout mTabLayout;
    @BindView(R2.id.appbar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R2.id.collapsing_toolbar_layout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R2.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R2.id.mNickName)
    TextView mNickName;

    /**
     * Both fragments are created lazily in initFragment; the pager adapter returns them by
     * position, so they stay null until the first matching UserProfileLoadEvent.
     */
    UserMediaFragment mShareFragment;
    UserMediaFragment mLikeFragment;

    /**
     * Set only by onEvent(UserProfileLoadEvent); the follow callbacks, popup and doShare read it,
     * so they rely on that event having arrived first.
     */
    private UserInfoModel userinfo;

    private List<BasePageFragment> mFragments = new ArrayList<>();
    private MediaPagerAdapter mPagerAdapter;
    /**
     * True when the logged-in user's id, turned into a string, equals userId; it decides the menu
     * shown and whether the like tab exists.
     */
    private boolean isMyselfPage;
    private String userId;

    /**
     * Tab indexes; onEvent(DeleteShareEvent) reads tabs 0 and 2 by literal index rather than
     * through these.
     */
    private final static int pageShare = 0;
    private final static int pageLike = 1;
    private final static int pageLive = 2;

    private UserProfileFragment mUserProfileFragment;
    private DialogHelper mDialogHelper;

    /**
     * Kept as a field so the click and touch listeners can dismiss the popup that showFollowPopup
     * created most recently.
     */
    PopupWindow popupWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_user_profile_layout);
        ButterKnife.bind(this);
        // Registering here pairs with the unregister in onDestroy; without it neither @Subscribe
        // method would receive events.
        EventBus.getDefault().register(this);
        // The profile user's id is passed under the extra key "CommunityModel"; if the extra is
        // absent, userId is null and the equals in onEvent(UserProfileLoadEvent) throws on the
        // first event.
        userId = getIntent().getStringExtra("CommunityModel");
        // The login user's id is concatenated with "" so a numeric id can be compared as a string
        // against the intent extra.
        isMyselfPage = (YiSnsSdk.getUserManager().getLoginUser().userId+"").equals(userId);
        setUpView();

        mUserProfileFragment = new UserProfileFragment();
        // UserProfileFragment fills contentFrame; the profile itself reaches this activity only
        // through UserProfileLoadEvent.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame,mUserProfileFragment).commit();
        mDialogHelper = new DialogHelper(this);
    }

    @Override
    protected void initView() {

    }

    /**
     * Wires toolbar, tabs and pager together; it must run after ButterKnife.bind because it uses
     * the bound views.
     */
    private void setUpView(){
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Keeps the two pages besides the visible one alive, so switching tabs does not rebuild
        // their lists.
        mViewPager.setOffscreenPageLimit(2);
        // These two listeners sync both ways: swiping the pager selects the tab, and tapping a tab
        // moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mCollapsingToolbarLayout.setContentScrimResource(R.drawable.profile_bg);
        // A single space rather than an empty title keeps the collapsing layout from showing any
        // title text.
        mCollapsingToolbarLayout.setTitle(" ");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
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
        // Returning false hides the options menu entirely, so when follow is disabled in the
        // config neither the share item nor the more icon appears.
        if(YiSnsSdk.getConfig().enableFollow){
            return true;
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // For the user's own page the share menu is inflated after clearing, so repeated calls
        // through invalidateOptionsMenu do not stack duplicate items.
        if(isMyselfPage){
            menu.clear();
            getMenuInflater().inflate(R.menu.menu_share,menu);
        }else{
            // Other users get a single always-shown item whose action view is a custom ImageView,
            // so its taps go to the view's listener instead of onMenuItemClick.
            MenuItem menuItem = menu.add(Menu.NONE, 0, Menu.NONE, "");
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            ImageView iv = new ImageView(this);
            iv.setId(R.id.more);
            iv.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.length_20), 0);
            iv.setImageResource(R.drawable.ic_more_nor);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup reads userinfo's follow state, so taps before the profile event
                    // arrives are ignored.
                    if(userinfo != null){
                        showFollowPopup(view);
                    }
                }
            });
            menuItem.setActionView(iv);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Subscribe
    public void onEvent(UserProfileLoadEvent event){
        // Events for other profiles are skipped; the event's id is turned into a string to match
        // userId.
        if(userId.equals(event.userInfo.realmGet$userId()+"")){
            userinfo = event.userInfo;
            mNickName.setText(userinfo.realmGet$name());
            // Each matching event adds tabs and sets a new adapter through initFragment.
            initFragment(userinfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected UserProfileContract.UserProfilePresenter createPresenter() {
        // The anonymous view overrides only the follow callbacks; the data callbacks keep the
        // empty bodies from BaseUserProfileView.
        return new UserProfilePresenter(new BaseUserProfileView(){
            @Override
            public void onPayAttentionSuccess(boolean isSuccess) {
                // Follow state after a plain follow result: true gives 1 and false gives 0, e.g.
                // unfollowing a state-1 user with success false leaves 0.
                if(isSuccess){
                    userinfo.realmSet$isFollow(1);
                }else {
                    userinfo.realmSet$isFollow(0);
                }
                // Triggers onPrepareOptionsMenu again so the menu is rebuilt after the state
                // change.
                invalidateOptionsMenu();
            }

            @Override
            public void onPayAttentionFailure(boolean isAttention) {
                showMessage(R.string.operation_failed);
            }

            @Override
            public void onSpecialPayAttentionSuccess(boolean isSuccess) {
                // Special follow moves between 2 and 1 only, so cancelling it returns the user to
                // state 1, not 0.
                if(isSuccess){
                    userinfo.realmSet$isFollow(2);
                }else {
                    userinfo.realmSet$isFollow(1);
                }
                invalidateOptionsMenu();
            }

            @Override
            public void onSpecialPayAttentionFailure(boolean isAttention) {
                showMessage(R.string.operation_failed);
            }
        });
    }

    /**
     * Serves the pages in tab order: 0 is the share list and 1 the like list, which exists only on
     * the user's own page.
     */
    public class MediaPagerAdapter extends FragmentPagerAdapter {

        public MediaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return mShareFragment;
                case 1:
                     // When this check fails, the case falls through to default and returns null;
                     // getCount limits other users' pages to one, so position 1 is only requested
                     // for the user's own page.
                     if(mLikeFragment != null && isMyselfPage) {
                         return mLikeFragment;
                     }
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return isMyselfPage ? 2 : 1;
        }
    }

    /**
     * Running tab counts, seeded from the profile in initFragment and decremented as
     * DeleteShareEvent arrives.
     */
    private int updateShareCount =0 ;
    private int updateLiveCount = 0;

    /**
     * Builds the tabs and pager for the loaded profile; the share tab always comes first so tab
     * index 0 matches pager position 0.
     */
    private void initFragment(UserInfoModel userinfo){
        Bundle bundle = new Bundle();
        // One bundle carrying the user id is shared by both fragments; setArguments is only called
        // when a fragment is first created.
        bundle.putString("userId",userinfo.realmGet$userId()+"");
        if(mShareFragment == null){
            mShareFragment = new UserMediaFragment();
            mShareFragment.setArguments(bundle);
        }
        mShareFragment.setType(UserProfileContract.TYPE_SHARE);
        mFragments.add(mShareFragment);
        // Tab text is built from the share count turned into a string plus a space and the
        // localized label, passed to pluralityWords.
        mTabLayout.addTab(mTabLayout.newTab().setText(StringUtils.pluralityWords(userinfo.realmGet$shares()+"",
                " "+getString(R.string.tvShare),true)));

        if(isMyselfPage){
            if(mLikeFragment == null){
                mLikeFragment = new UserMediaFragment();
                mLikeFragment.setArguments(bundle);
            }
            mLikeFragment.setType(UserProfileContract.TYPE_LIKE);
            mFragments.add(mLikeFragment);
            mTabLayout.addTab(mTabLayout.newTab().setText(StringUtils.pluralityWords(userinfo.realmGet$likes()+"",
                    " "+getString(R.string.like),true)));
        }

        updateShareCount = userinfo.realmGet$shares();
        updateLiveCount = userinfo.realmGet$liveCount();

        // The adapter is set after the fragments are created because getItem returns them
        // directly.
        mPagerAdapter = new MediaPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
    }

    @Subscribe
    public void onEvent(DeleteShareEvent event){
        // Type 0 removes shares from the list and tab 0; type 1 only lowers the live count, which
        // is shown on tab 2 if that tab exists.
        if(event != null){
            if(event.type == 0){
                if(mShareFragment != null && mShareFragment.mCommunityList != null && mShareFragment.adapter != null){
                    for (int i = 0; i < mShareFragment.mCommunityList.size(); i++) {
                        // Each list entry whose mediaId equals the deleted id is removed and the
                        // adapter told its position, so the visible list and its backing list stay
                        // aligned.
                        if(event.id.equals(mShareFragment.mCommunityList.get(i).mediaId)){
                            mShareFragment.mCommunityList.remove(i);
                            mShareFragment.adapter.notifyItemRemoved(i);
                            // The count never drops below zero, e.g. starting at 1, two deletions
                            // give 0 then 0.
                            if(updateShareCount>0) updateShareCount--;
                        }
                    }

                }
                // Tab 0 is relabelled even when the share fragment's list is not ready, using the
                // current counter.
                mTabLayout.getTabAt(0).setText(StringUtils.pluralityWords(String.valueOf(updateShareCount),
                        " " + getString(R.string.tvShare), true));
            }else if(event.type == 1){
                if(updateLiveCount > 0 )updateLiveCount--;
                if(mTabLayout.getTabAt(2) != null){
                    mTabLayout.getTabAt(2).setText(StringUtils.pluralityWords(String.valueOf(updateLiveCount),
                            " " + getString(R.string.tvLive), true));
                }
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Only the share item acts, and only once userinfo is loaded; every click is reported as
        // handled.
        if(menuItem.getItemId() == R.id.share && userinfo != null){
            doShare();
        }
        return true;
    }

    /**
     * Builds a popup whose entries depend on userinfo's follow state 0, 1 or 2; any other value
     * leaves both follow entries with their layout defaults.
     */
    private void showFollowPopup(View view) {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.sns_popup_follow_layout, null);

        popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        TextView share = (TextView) contentView.findViewById(R.id.share);
        View viewLine = contentView.findViewById(R.id.viewLine);
        TextView follow_1 = (TextView) contentView.findViewById(R.id.follow_1);
        follow_1.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.length_8));
        TextView follow_2 = (TextView) contentView.findViewById(R.id.follow_2);
        follow_2.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.length_8));

        // With state 0 only one follow entry and no divider are shown, since there is nothing to
        // stop.
        if (userinfo.realmGet$isFollow() == 0) {//未关注
            follow_1.setText(R.string.attention);
            follow_1.setPadding(getResources().getDimensionPixelSize(R.dimen.length_8),getResources().getDimensionPixelSize(R.dimen.length_10),0,getResources().getDimensionPixelSize(R.dimen.length_10));
            Drawable drawable1 = getResources().getDrawable(R.drawable.icon_follow_normal_add);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            follow_1.setCompoundDrawables(drawable1, null, null, null);
            follow_2.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        } else if (userinfo.realmGet$isFollow() == 1) {//1：已关注  2：特别关注
            follow_1.setText(R.string.special_attention);
            follow_1.setPadding(getResources().getDimensionPixelSize(R.dimen.length_8),getResources().getDimensionPixelSize(R.dimen.length_10),0,getResources().getDimensionPixelSize(R.dimen.length_10));
            Drawable drawable1 = getResources().getDrawable(R.drawable.icon_special_follow_add);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            follow_1.setCompoundDrawables(drawable1, null, null, null);

            follow_2.setText(R.string.stop_attention);
            follow_2.setPadding(getResources().getDimensionPixelSize(R.dimen.length_8),getResources().getDimensionPixelSize(R.dimen.length_10),0,getResources().getDimensionPixelSize(R.dimen.length_10));
            Drawable drawable2 = getResources().getDrawable(R.drawable.icon_follow_normal_del);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            follow_2.setCompoundDrawables(drawable2, null, null, null);
        } else if (userinfo.realmGet$isFollow() == 2) {
            follow_1.setText(R.string.special_attention_cancel);
            follow_1.setPadding(getResources().getDimensionPixelSize(R.dimen.length_8),getResources().getDimensionPixelSize(R.dimen.length_10),0,getResources().getDimensionPixelSize(R.dimen.length_10));
            Drawable drawable1 = getResources().getDrawable(R.drawable.icon_special_follow_delete);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            follow_1.setCompoundDrawables(drawable1, null, null, null);

            follow_2.setText(R.string.stop_attention);
            follow_2.setPadding(getResources().getDimensionPixelSize(R.dimen.length_8),getResources().getDimensionPixelSize(R.dimen.length_10),0,getResources().getDimensionPixelSize(R.dimen.length_10));
            Drawable drawable2 = getResources().getDrawable(R.drawable.icon_follow_normal_del);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            follow_2.setCompoundDrawables(drawable2, null, null, null);
        }

        follow_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read again at click time, so the action matches the current state
                // rather than when the popup was built: 0 follows, 1 upgrades to special follow, 2
                // asks to confirm cancelling the special follow.
                if (userinfo.realmGet$isFollow() == 0){
                    payAttentionTo(true);
                } else if (userinfo.realmGet$isFollow() == 1){
                    specialPayAttentionTo(true);
                } else if (userinfo.realmGet$isFollow() == 2){
                    showSpecialDialog();
                }
                UserProfileActivity.this.popupWindow.dismiss();
            }
        });


        follow_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping a follow goes through a confirmation dialog rather than calling the
                // presenter directly.
                UserProfileActivity.this.showDialog();

                UserProfileActivity.this.popupWindow.dismiss();
            }
        });


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing from the popup happens only for a logged-in user; otherwise the popup
                // just closes.
                if (YiSnsSdk.getUserManager().isLogin()){
                    doShare();
                }
                UserProfileActivity.this.popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        // Touches outside the popup close it and are consumed; all other touches go through to the
        // popup's views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    UserProfileActivity.this.popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        // The offsets in dp are converted to pixels, moving the popup 65dp left and 10dp down from
        // the anchor icon.
        popupWindow.showAsDropDown(view, -DensityUtil.dip2px(this, 65f),
                DensityUtil.dip2px(UserProfileActivity.this, 10f));
    }

    /**
     * Both follow actions pass this activity and the profile's userId to the presenter, whose
     * results come back through the callbacks in createPresenter.
     */
    public void payAttentionTo(boolean attention) {
        getPresenter().payAttentionTo(this,userId, attention);
    }

    public void specialPayAttentionTo(boolean attention) {
        getPresenter().specialPayAttentionTo(this,userId, attention);
    }

    public void showSpecialDialog(){
        // Confirming calls specialPayAttentionTo(false); cancelling does nothing.
        mDialogHelper.showDialog(getString(R.string.stop_special_attention_the_user), getString(R.string.stop_attention), getString(R.string.cancel), new DialogHelper.DialogClickListener() {
            @Override
            public void onDialogPositiveClick() {
                specialPayAttentionTo(false);
            }

            @Override
            public void onDialogNegativeClick() {
            }
        });
    }

    @Override
    public void showDialog() {
        // Confirming calls payAttentionTo(false); cancelling does nothing.
        mDialogHelper.showDialog(getString(R.string.stop_attention_the_user), getString(R.string.stop_attention), getString(R.string.cancel), new DialogHelper.DialogClickListener() {
            @Override
            public void onDialogPositiveClick() {
                payAttentionTo(false);
            }

            @Override
            public void onDialogNegativeClick() {

            }
        });
    }

    /**
     * Builds the share payload for the profile: the link from getShareUrl, the avatar as
     * thumbnail, and "[" + user label + "] " + name as both content and name, then shows
     * ShareFragment and records the share.
     */
    private void doShare() {
        LocalMediaInfo shareInfo = new LocalMediaInfo();
        shareInfo.filePath = getShareUrl(userId);
        shareInfo.thumb = userinfo.realmGet$icon();
        shareInfo.content = "[" + this.getString(R.string.user) + "] " + userinfo.realmGet$name();
        shareInfo.name = "[" + this.getString(R.string.user) + "] " + userinfo.realmGet$name();
        shareInfo.type = 1;
        final Bundle bundle = new Bundle();
        bundle.putSerializable("info", shareInfo);
        ShareFragment fragment = (ShareFragment) ShareFragment.instantiate(this, ShareFragment.class.getName(), bundle);
        fragment.show(this);
        StatisticHelper.onShareH5("profile_share");
    }

    /**
     * The parameter is the user id; it replaces the placeholder, so userId "42" yields the
     * region's base URL followed by "user/42". The base is chosen by whether the user manager
     * reports a China user.
     */
    private String getShareUrl(String communityId) {
        String shareMomentUrl = "user/{userId}";
        return (YiSnsSdk.getUserManager().isChinaUser() ? "http://v.share.example/" : CommunityHttpConstantV2.SHARE_US_URL)
                + shareMomentUrl.replace("{userId}", communityId);
    }

}
