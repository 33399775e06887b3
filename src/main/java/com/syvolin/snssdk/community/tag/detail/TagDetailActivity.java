/*
 * Tag detail screen: it reads a tag id and name from the launching intent, shows a collapsing
 * header with placeholder values, and asks the detail presenter for the tag. The presenter's
 * result fills in the use count, the image and a strip of related tags. Below the header a
 * ViewPager holds three pages, hot media, new media and users, each given the tag id in its
 * arguments and loaded when selected while its list is empty. A static counter of open instances
 * caps how deep related-tag navigation can chain, and the toolbar menu shares a link to the tag.
 */
package com.syvolin.snssdk.community.tag.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePageFragment;
import com.syvolin.snssdk.base.BasePresentActivity;
import com.syvolin.snssdk.base.BaseRecyclerAdapter;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.community.share.ShareFragment;
import com.syvolin.snssdk.community.tag.media.TagMediaFragment;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.model.TagModel;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.snssdk.utils.StatisticHelper;
import com.syvolin.snssdk.utils.YiImageLoader;
import com.syvolin.snssdk.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TagDetailActivity extends BasePresentActivity<TagDetailConstract.DetailPresenter> implements
        TagDetailConstract.DetailView {

    private String mTagId;
    private String mTagName;
    private Toolbar mToolbar;
    private TagModel mtagModel;

    private TextView tvTagName;
    private TextView tvTagNumber;
    private TextView tvTagDesc;

    private LinearLayout head_layout;
    private CircleImageView mHeadShow;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AppBarLayout mAppBarLayout;
    private RecyclerView tagRelatedRV;

    private RelatedTagAdapter mRelatedAdapter;

    private TabLayout mTabView;
    private ViewPager mViewPager;

    /**
     * Holds the pages in tab order: hot, new, users. The adapter replaces entries with the
     * instances the fragment manager actually attaches.
     */
    private List<BasePageFragment> mFragments = new ArrayList<>();

    private TagMediaFragment tagMediaFragment_hot;
    private TagMediaFragment tagMediaFragment_new;
    private TagUserFragment tagUserFragment_user;

    // number of open tag detail pages, limits chained related-tag navigation
    private static int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_activity_tag_detail);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Incremented on every creation and decremented in onDestroy, so it counts the tag pages
        // alive across the whole process.
        count++;

        mTagId = getIntent().getStringExtra("TAG");
        mTagName = getIntent().getStringExtra("NAME");
        // A name without '#' gets one prefixed, so "travel" is shown as "#travel", while "#travel"
        // is kept as is.
        if (mTagName != null && mTagName.contains("#")) {
            Logger.print("already has #");
        } else {
            mTagName = "#" + mTagName;
        }

        // setupView must run before initFragnment, because initFragnment attaches its adapter to
        // the ViewPager that setupView looks up.
        setupView();

        initFragnment();
        getTagDetail();
        StatisticHelper.onTagDetail();
    }

    @Override
    protected TagDetailConstract.DetailPresenter createPresenter() {
        return new TagDetailPresenter(this);
    }

    private void setupView() {
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        head_layout = (LinearLayout) findViewById(R.id.login_layout);

        Bitmap bitmap=BitmapFactory.decodeResource(getResources(),R.drawable.profile_bg);

        head_layout = (LinearLayout) findViewById(R.id.login_layout);

        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        // When the toolbar collapses, the profile background bitmap is drawn behind it as the
        // scrim.
        mCollapsingToolbarLayout.setContentScrim(new BitmapDrawable(bitmap));

        // A blank title keeps the collapsing toolbar from drawing a visible title; the tag name
        // appears in tvTagName instead.
        mCollapsingToolbarLayout.setTitle(" ");
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mHeadShow = (CircleImageView) findViewById(R.id.head_img);

        // An empty URL with the default head drawable shows the placeholder until bindData loads
        // the tag image.
        YiImageLoader.loadYiImage(TagDetailActivity.this, "", mHeadShow, R.drawable.head_default);

        tvTagName = (TextView) findViewById(R.id.tvTagName);
        tvTagName.setText(mTagName);

        tvTagNumber = (TextView) findViewById(R.id.tvTagNumber);
        // Left blank until the tag detail arrives with the use count.
        tvTagNumber.setText("");

        tvTagDesc = (TextView) findViewById(R.id.tvTagDesc);
        tagRelatedRV = (RecyclerView) findViewById(R.id.tagRelatedRV);

        // One row with orientation 0, the horizontal constant, so related tags scroll sideways in
        // a single line.
        StaggeredGridLayoutManager localStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, 0);

        tagRelatedRV.setLayoutManager(localStaggeredGridLayoutManager);

        mTabView = (TabLayout)findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // With three pages, a limit of 3 keeps every page alive once it is created, so switching
        // tabs does not destroy their lists.
        mViewPager.setOffscreenPageLimit(3);
        // These two listeners keep tabs and pages in sync both ways: swiping moves the tab
        // indicator, and tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabView));
        mTabView.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

    }

    /**
     * Builds the pages in the order the tabs expect. The hot and new pages are both
     * TagMediaFragment and differ only in MEDIA_TYPE; the user page needs just the tag id.
     */
    private void initFragnment(){


        Bundle argu_hot = new Bundle();
        argu_hot.putString(TagBaseFragment.TAG_ID, mTagId);
        argu_hot.putInt(TagBaseFragment.MEDIA_TYPE,TagBaseFragment.MEDIA_TYPE_HOT);
        tagMediaFragment_hot = new TagMediaFragment();
        tagMediaFragment_hot.setArguments(argu_hot);

        mFragments.add(tagMediaFragment_hot);

        Bundle argu_new = new Bundle();
        argu_new.putString(TagBaseFragment.TAG_ID, mTagId);
        argu_new.putInt(TagBaseFragment.MEDIA_TYPE,TagBaseFragment.MEDIA_TYPE_NEW);
        tagMediaFragment_new = new TagMediaFragment();
        tagMediaFragment_new.setArguments(argu_new);

        mFragments.add(tagMediaFragment_new);

        Bundle argu_user = new Bundle();
        argu_user.putString(TagBaseFragment.TAG_ID, mTagId);
        tagUserFragment_user = new TagUserFragment();
        tagUserFragment_user.setArguments(argu_user);

        mFragments.add(tagUserFragment_user);
        TagPagerAdapter mPagerAdapter = new TagPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // load the selected page's data if it is still empty
                switch (position) {
                    case 0:
                        // Pages are reached through the fields, which instantiateItem keeps
                        // pointing at the attached instances, so the emptiness check reads the
                        // list of the fragment actually on screen; a tab that already has data
                        // issues no request.
                        if (tagMediaFragment_hot.mCommunityList.size() == 0) {
                            tagMediaFragment_hot.fetchData();
                        }
                        break;
                    case 1:
                        if (tagMediaFragment_new.mCommunityList.size() == 0) {
                            tagMediaFragment_new.fetchData();
                        }
                        break;
                    case 2:
                        if (tagUserFragment_user.mUserList.size() == 0) {
                            tagUserFragment_user.fetchData();
                        }
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public class TagPagerAdapter extends FragmentPagerAdapter {

        public TagPagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the fragment manager can return a restored fragment instead of the
            // one getItem built. Writing that instance back into mFragments and the matching field
            // makes onPageSelected act on the fragment that is displayed.
            BasePageFragment fragment = (BasePageFragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            switch (position) {
                case 0:
                    tagMediaFragment_hot = (TagMediaFragment) fragment;
                    break;
                case 1:
                    tagMediaFragment_new = (TagMediaFragment) fragment;
                    break;
                case 2:
                    tagUserFragment_user = (TagUserFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Always three, the pages added by initFragnment.
            return mFragments.size();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            doShare();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning the enableFollow flag decides whether the options menu is displayed at all;
        // when it is false, no menu is shown.
        return YiSnsSdk.getConfig().enableFollow;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared before inflating because this runs each time the menu is prepared
        // and would otherwise add the share item again.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard keeps the counter from dropping below zero.
        if(count > 0)
            count--;
    }

    private void getTagDetail() {
        // With no connection no request is made, and the header keeps its placeholder image and
        // blank count.
        if (YiSnsSdk.getNetworkState().isNetWorkConnected()) {
            getPresenter().getTagDetail(mTagId);
        }
    }
    @Override
    public void onGetTagDetailSuccess(TagModel tagModel) {
        bindData(tagModel);
    }

    private void bindData(TagModel tagModel) {
        // Stored before the adapter is created, because RelatedTagAdapter reads relatedTags from
        // this field for both its item count and each row; doShare also reads it for the
        // thumbnail.
        mtagModel=tagModel;
        tvTagNumber.setText(getString(R.string.tag_use_times, tagModel.count));
        YiImageLoader.loadYiImage(YiSnsSdk.getAppContext(), tagModel.img, mHeadShow, R.drawable.ic_tagpage_default);
        // The strip is shown only when related tags exist; a null or empty list hides it and no
        // adapter is set.
        if (tagModel.relatedTags != null && !tagModel.relatedTags.isEmpty()) {
            tagRelatedRV.setVisibility(View.VISIBLE);
            mRelatedAdapter = new RelatedTagAdapter(R.layout.sns_tag_related_item);
            tagRelatedRV.setAdapter(mRelatedAdapter);
        } else {
            tagRelatedRV.setVisibility(View.GONE);
        }
    }



    private class RelatedTagAdapter extends BaseRecyclerAdapter {

        public RelatedTagAdapter(int resourceId) {
            super(resourceId);
        }

        @Override
        public void onBindViewData(final BaseRecyclerAdapter.ViewHolder holder, int position) {
            // Each row shows a related tag, with '#' added when it is missing, the same rule
            // onCreate applies to the page title.
            final TagModel tagModel = mtagModel.relatedTags.get(position);
            String tagName = tagModel.name;
            if (tagName != null && tagName.contains("#")) {
                Logger.print("already has #, skip");
            } else {
                tagName = "#" + tagName;
            }
            holder.getTextView(R.id.tagView).setText(tagName);
            holder.getTextView(R.id.tagView).getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new page is refused once more than 30 tag pages are alive; for example,
                    // with 31 open, a tap is only logged.
                    if (count > 30) {
                        Logger.print("count > 30, skip");
                    } else {
                        // The extras use the same TAG and NAME keys that onCreate reads. The id is
                        // turned into a string and the name is passed raw, since the new page adds
                        // the '#' itself.
                        Intent intent = new Intent("action.PAGE_TAG_DETAIL");
                        intent.putExtra("TAG", String.valueOf(tagModel.id));
                        intent.putExtra("NAME", tagModel.name);
                        SnsRouter.with(TagDetailActivity.this).startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mtagModel.relatedTags.size();
        }
    }

    /**
     * Chooses one of two regional hosts by whether the user is a China user, then appends the tag
     * id as the last path segment.
     */
    private String getTagShareUrl(String tag){
        if(YiSnsSdk.getUserManager().isChinaUser())
            return "http://v.vendor.example/tagDetail/"+tag;
        else
            return "http://v.us.vendor.example/tagDetail/"+tag;

    }

    private void doShare() {

        LocalMediaInfo tempInfo = new LocalMediaInfo();
        tempInfo.filePath = getTagShareUrl(mTagId);
        // Falls back to a fixed default image when the detail has not loaded yet or its image is
        // empty, so sharing works before getTagDetail succeeds.
        tempInfo.thumb = mtagModel == null || TextUtils.isEmpty(mtagModel.img) ?
                "http://v.vendor.example/assets/images/ic_launcher.png" :
                mtagModel.img;
        // Content and name both read "[label] #name", with the label taken from the
        // community_share_tag string.
        tempInfo.content = "[" + getString(R.string.community_share_tag) + "] " + mTagName;
        tempInfo.name = "[" + getString(R.string.community_share_tag) + "] " + mTagName;
        tempInfo.type = 1;
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", tempInfo);

        // The media info reaches the share dialog through the bundle, under the "info" key.
        ShareFragment shareFragment = (ShareFragment) ShareFragment.instantiate(this, ShareFragment.class.getName(), bundle);
        shareFragment.show(this);
        StatisticHelper.onShareH5("tag_share");
    }

}
