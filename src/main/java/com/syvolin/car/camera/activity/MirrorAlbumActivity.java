/*
 * Displays the mirror camera's album as a tabbed ViewPager whose pages, tab views and per-page
 * back handling come from MirrorViewpagerAdapter. Two TabLayouts follow the same pager, and
 * selectTab keeps them on the same tab. Loading goes through MirrorAlbumSourceData.fetchAllFiles,
 * and a RefreshDataEvent on the Otto bus ends both progress indicators. Edit-mode events show or
 * hide the animated title layout and lock paging, while onProgress cross-fades the two toolbars.
 * The bus registration made in onCreate is undone in onDestroy.
 */
package com.syvolin.car.camera.activity;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.MirrorViewpagerAdapter;
import com.syvolin.car.camera.event.AlbumEditModeChangeEvent;
import com.syvolin.car.camera.event.AlbumSelectCountEvent;
import com.syvolin.car.camera.event.ConnectMirrorWifiEvent;
import com.syvolin.car.camera.event.RefreshDataEvent;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAlbumSourceData;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.CustomViewPager;
import com.syvolin.car.camera.widget.AnimShapeLinearLayout;
import com.syvolin.car.camera.widget.VpSwipeRefreshLayout;
import com.syvolin.carcamerabase.base.BaseActivity;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class MirrorAlbumActivity extends BaseActivity implements ViewPager.OnPageChangeListener, AnimShapeLinearLayout
        .AnimatorProgressListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String IMAGE = "image";
    public static final String LOCK = "lock";
    public static final String LOOP = "loop";
    private static final int TAB_PHOTO = 0;
    private static final int TAB_VIDEO = 1;

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    CustomViewPager mViewPager;
    @BindView(R.id.llAlbumTitle)
    AnimShapeLinearLayout llAlbumTitle;
    @BindView(R.id.album_toolbar)
    Toolbar animToolbar;
    @BindView(R.id.main_toolbar)
    Toolbar mToolbar;

    @BindView(R.id.animTabLayout)
    TabLayout animTabLayout;
    @BindView(R.id.mSwipeRefreshLayout)
    VpSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Supplies the pages and tab views, and decides for each page whether back is handled inside
     * the page or leaves the activity.
     */
    private MirrorViewpagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.makeStatusBarTransparent(this);
        setContentView(R.layout.activity_album);
        // Fills the @BindView fields; every view access below depends on this running first.
        ButterKnife.bind(this);
        // Registered before the first fetch so the RefreshDataEvent it leads to can reach
        // onRefreshDataEvent.
        BusUtil.register(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mPagerAdapter = new MirrorViewpagerAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setDisableScroll(false);
        mTabLayout.setupWithViewPager(mViewPager);
        animTabLayout.setupWithViewPager(mViewPager);
        // Runs after both setupWithViewPager calls, since those rebuild the tabs from the adapter
        // and would drop custom views set earlier.
        setTablayout();
        mToolbar.setTitle(R.string.mirror_album);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.main_title));
        animToolbar.setTitleTextColor(getResources().getColor(R.color.main_title));
        animToolbar.setNavigationIcon(R.mipmap.ic_back);
        mToolbar.setNavigationIcon(R.mipmap.ic_back);
        mToolbar.setNavigationOnClickListener(view -> onBackPressed());
        fetchVideoList();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Keeps both strips on the pager's page; getTabAt yields null for a position outside a strip's
     * tabs, and that strip is skipped.
     */
    private void selectTab(int pos) {
        TabLayout.Tab tab = mTabLayout.getTabAt(pos);
        if (tab != null) {
            tab.select();
        }
        TabLayout.Tab animTab = animTabLayout.getTabAt(pos);
        if (animTab != null) {
            animTab.select();
        }
    }

    /**
     * Gives each tab of both strips its own view from getTabView, since one View cannot have two
     * parents; only the main strip's tab containers are tagged with their index, so the second
     * tab's container gets tag 1.
     */
    private void setTablayout() {
        int i;

        for (i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mPagerAdapter.getTabView(i));
                if (tab.getCustomView() != null) {
                    View tabView = (View) tab.getCustomView().getParent();
                    tabView.setTag(i);
                }
            }
        }
        for (i = 0; i < animTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = animTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mPagerAdapter.getTabView(i));
            }
        }
    }

    private void fetchVideoList() {
        getHelper().showLoading(this);
        MirrorAlbumSourceData.getInstance().fetchAllFiles();
    }

    /**
     * Ends both the loading indicator from fetchVideoList and the swipe spinner from onRefresh,
     * whichever started the fetch.
     */
    @Subscribe
    public void onRefreshDataEvent(RefreshDataEvent event) {
        getHelper().dismissLoading();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
    }

    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so they are set to its
     * minimum size first; the text is then cleared so only the left icon shows.
     */
    private void showDrawable(final int id, final TextView view) {
        Drawable editDrawable = getResources().getDrawable(id);
        editDrawable.setBounds(0, 0, editDrawable.getMinimumWidth(), editDrawable.getMinimumHeight());
        view.setCompoundDrawables(editDrawable, null, null, null);
        view.setText("");
    }

    /**
     * Back is first offered to the current page. If the page cannot go back and the mirror Wi-Fi
     * is connected, a dialog asks before disconnecting and finishing; otherwise the default back
     * runs.
     */
    @Override
    public void onBackPressed() {
        if (mPagerAdapter.canGoBack(mViewPager.getCurrentItem())) {
            mPagerAdapter.goBack(mViewPager.getCurrentItem());
        } else if (WifiHelper.getInstance().isMirrorWifiConnected()) {
            getHelper().showDialog(R.string.make_sure_disconnect_cam, new MaterialDialogClickListener() {
                @Override
                public void onDialogNegativeClick(MaterialDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onDialogPositiveClick(MaterialDialog dialog) {
                    WifiHelper.getInstance().disconnectMirrorWifi();
                    MirrorAlbumActivity.this.finish();
                }
            });
        } else {
            super.onBackPressed();
        }

    }

    @Subscribe
    public void onConnectCameraWifiEvent(ConnectMirrorWifiEvent event) {
        // Only a failed connection acts: it shows a message and closes the album, while a
        // successful event is ignored.
        if (!event.isSuccess) {
            getHelper().showMessage(R.string.disconnect_cam);
            finish();
        }
    }

    @Subscribe
    public void onAlbumEditEvent(AlbumEditModeChangeEvent event) {
        if (event.isEnter()) {
            llAlbumTitle.show(this, event.getTouchX(), event.getTouchY());
            mViewPager.setDisableScroll(true);
        } else {
            llAlbumTitle.hide(this);
            mViewPager.setDisableScroll(false);
        }
    }

    @Subscribe
    public void onAlbumSelectCountEvent(AlbumSelectCountEvent event) {
        // Shows the selected-item count in the edit toolbar title, passing the count to the format
        // as a String.
        animToolbar.setTitle(String.format(getString(R.string.album_choose_count), String.valueOf(event.count)));
    }

    /**
     * Cross-fades the toolbars: progress 0 shows only mToolbar and progress 1 only animToolbar.
     * The edit strip's indicator alpha is (1 - progress) * 153, so 0.5 gives 76. Its selected tab
     * text alpha is (1 - progress) * 255 but at least 178, so 0.5 gives 127, which is raised to
     * 178.
     */
    @Override
    public void onProgress(float progress) {
        mToolbar.setAlpha(1 - progress);
        animToolbar.setAlpha(progress);
        int alpha = (int) ((1 - progress) * 153.0f);
        // Shifting the alpha into the top byte and OR-ing 0x00ffffff gives white at that alpha, so
        // 153 gives 0x99ffffff.
        int selectColor = (alpha) << 24 | 0x00ffffff;
        animTabLayout.setSelectedTabIndicatorColor(selectColor);
        alpha = (int) ((1 - progress) * 255);
        selectColor = (alpha) << 24 | 0x00ffffff;
        if (Color.alpha(selectColor) < 178) {
            selectColor = (178) << 24 | 0x00ffffff;
        }
        L.d(Integer.toHexString(selectColor) + " : onProgress color," + mTabLayout.getSelectedTabPosition());
        View view = animTabLayout.getTabAt(animTabLayout.getSelectedTabPosition()).getCustomView();
        if (view != null) {
            TextView tv = (TextView) view.findViewById(R.id.tabTv);
            tv.setTextColor(selectColor);
        }
    }

    @Override
    public void onHideAnimationStart(Animator animation) {

    }

    @Override
    public void onHideAnimationEnd(Animator animation) {

    }

    @Override
    public void onShowAnimationStart(Animator animation) {

    }

    @Override
    public void onShowAnimationEnd(Animator animation) {

    }

    /**
     * A swipe refresh reloads without the loading dialog; the spinner stops in onRefreshDataEvent.
     */
    @Override
    public void onRefresh() {
        MirrorAlbumSourceData.getInstance().fetchAllFiles();
    }
}
