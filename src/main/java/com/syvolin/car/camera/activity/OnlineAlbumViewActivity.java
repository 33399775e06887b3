/*
 * Shows the album's media items in a swipeable full-screen pager, starting at the intent's
 * "position", with a photo fragment or an online player fragment for each page. The item list is
 * copied once from AlbumFragment.allMediaInfos and shared by the adapter, page listener, delete
 * flow and title. Back, delete and full-screen actions go to the presenter, which is built with
 * this activity, while the view methods below do the toolbar, system UI and dialog work. Edit
 * mode, deletion and full-screen state are coordinated with fragments over the event bus. A sensor
 * listener can also force orientation changes when the device is turned.
 */
package com.syvolin.car.camera.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.transition.Transition;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.ExitOnlineEditModeEvent;
import com.syvolin.car.camera.event.OnDeleteOnlineFileEvent;
import com.syvolin.car.camera.event.OnlineAlbumPageSelectEvent;
import com.syvolin.car.camera.event.OnlineAlbumShowEvent;
import com.syvolin.car.camera.event.TruelyExitOnlineEditModeEvent;
import com.syvolin.car.camera.event.VideoEditEvent;
import com.syvolin.car.camera.event.WillDeleteOnlineFileEvent;
import com.syvolin.car.camera.fragment.AlbumFragment;
import com.syvolin.car.camera.fragment.OnlinePhotoViewFragment;
import com.syvolin.car.camera.fragment.YiPlayerForOnlineFragment;
import com.syvolin.car.camera.itf.IAlbumPage;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.mvp.constract.OnlineAlbumViewConstract;
import com.syvolin.car.camera.mvp.presenter.OnlineAlbumViewPresenterImpl;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAlbumSourceData;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.CustomViewPager;
import com.syvolin.carcamerabase.base.BaseShareElementFragment;
import com.syvolin.carcamerabase.mvp.MvpActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OnlineAlbumViewActivity extends MvpActivity<OnlineAlbumViewConstract.Presenter> implements OnlineAlbumViewConstract.View, PullToCloseLayout.PullStateChangedListener,IAlbumPage {
    private static final String TAG = "OnlineAlbumViewAc";
    @BindView(R.id.rlRootContainer)
    View rlRootContainer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarEdit_title)
    TextView editTitle;
    @BindView(R.id.toolbar_title)
    TextView tvTitle;
    @BindView(R.id.toolbarEdit)
    Toolbar toolbarEdit;
    @BindView(R.id.mViewPager)
    CustomViewPager mViewPager;
    @BindView(R.id.llBottomToolbar)
    LinearLayout mBottomToolbar;

    /**
     * Set when a pull-to-close gesture starts and cleared only after its cancel animation ends;
     * while set, sensor rotations are ignored.
     */
    private boolean isPulling;
    private VideoPagerAdapter mPagerAdapter;
    /**
     * Working copy of the album list; deletions remove from it, and the pager count and page
     * lookups always read it.
     */
    public ArrayList<MediaInfo> videoItems = new ArrayList<>();
    /**
     * Index the activity opened on; only the first fragment created for this index is marked
     * primary or auto-plays.
     */
    private int mPosition;
    /**
     * Latches after the first fragment for mPosition is built, so fragments rebuilt later for that
     * page (after a swipe back or a delete refresh) never auto-play again.
     */
    private boolean hasAutoPlayed;
    /**
     * True once finishAfterTransition runs; transition callbacks pass its inverse to the fragment
     * as "entering".
     */
    private boolean mIsReturning;
    /**
     * Blocks paging and sensor rotation while true; for sub videos it stays true until
     * TruelyExitOnlineEditModeEvent arrives.
     */
    private boolean isEditMode;
    private boolean isFull;
    /**
     * Fragment the pager last set as primary; used for shared-element mapping, transition
     * callbacks and back handling.
     */
    private BaseShareElementFragment mCurrentFragment;

    /**
     * Item on the current page; updated on page select and after a delete, and read by the title,
     * edit, info and delete actions.
     */
    MediaInfo mediaInfo;
    /**
     * Only true once setup got past the force-kill check, so onDestroy unregisters from the bus
     * only if it registered.
     */
    private boolean isCreated;
    private RxPermissions rxPermissions;

    /**
     * Message 1 hides the edit toolbar; exitEditMode posts it with a delay so the toolbar stays
     * visible while the main bars animate back.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (toolbarEdit != null) {
                        toolbarEdit.setVisibility(View.GONE);
                    }
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips all setup, including bus registration, so isCreated stays false.
        if (CameraApplication.checkAppStatusIfForceKill(true, this)) {
            return;
        }
        // On API 19 and 20 the status bar is made translucent; on 21 and above content is laid out
        // under the status bar, which gets a tinted color instead.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            //透明状态栏 @顶部
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= 21) {
            //获取到window的decorView
            View decorView = getWindow().getDecorView();
            //设置让应用内容占据状态栏
            int options = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(options);
            getWindow().setStatusBarColor(Color.parseColor("#66000000"));
        }
        // The enter transition's start and end are forwarded to the current fragment. When an
        // enter transition ends (not a return), the orientation listener is enabled through
        // orientationHandler, so sensor rotation can't interrupt the opening animation.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getSharedElementEnterTransition().setDuration(250).addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    if (mCurrentFragment != null) {
                        mCurrentFragment.onTransitionStart(!mIsReturning);
                    }
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    if (mCurrentFragment != null) {
                        mCurrentFragment.onTransitionEnd(!mIsReturning);
                        if (!mIsReturning) {
                            if (orientationHandler!=null){
                                orientationHandler.sendEmptyMessage(0);
                            }
                        }
                    }
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
            // The return transition gets the same 250 ms duration, slowing down as it ends.
            getWindow().getSharedElementReturnTransition().setDuration(250).setInterpolator( new DecelerateInterpolator());
        }

        // The shared-element callback is registered and the enter transition postponed before the
        // layout is set, so the pager's first page can supply its shared view before the animation
        // runs.
        setEnterSharedElementCallback(mCallback);
        supportPostponeEnterTransition();
        setContentView(R.layout.activity_online_album_view);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.black));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // On API 23 and above all process traffic is bound to the network WifiHelper pins;
            // onDestroy unbinds it by passing null.
            cm.bindProcessToNetwork(WifiHelper.getInstance().getPinnedNetwork());
        }
        ButterKnife.bind(this);
        BusUtil.register(this);
        rxPermissions = new RxPermissions(this);
        isCreated = true;
        ArrayList<MediaInfo> medias = AlbumFragment.allMediaInfos;
        // With no album list to show, the activity finishes without building the pager or the
        // orientation listener.
        if (medias == null) {
            finish();
        } else {
            videoItems.addAll(medias);
            // The "position" extra must index into the copied list, because it is used at once to
            // look up the item.
            mPosition = getIntent().getIntExtra("position", 0);
            mediaInfo = videoItems.get(mPosition);
            toolbar.setNavigationIcon(R.mipmap.ic_back);
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);//设置返回键可用
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // The title is set before the pager exists, so the first page's title comes from the
            // position extra, not from onPageSelected.
            doSetTitle();

            // Both toolbars are sized to status bar plus toolbar height, and on API 19+ are padded
            // down by the status bar height so their content sits below the translucent bar.
            ViewGroup.LayoutParams layoutParams = toolbarEdit.getLayoutParams();
            layoutParams.height = ScreenUtil.getMarginStatusAndToolbar(this);
            toolbarEdit.setLayoutParams(layoutParams);
            if (Build.VERSION.SDK_INT >= 19) {
                toolbarEdit.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);

            }
            toolbarEdit.setNavigationIcon(R.mipmap.ic_close_p);
            toolbarEdit.setNavigationOnClickListener(v -> exitEditMode());

            ViewGroup.LayoutParams toolbarLayoutParams = toolbar.getLayoutParams();
            toolbarLayoutParams.height = ScreenUtil.getMarginStatusAndToolbar(this);
            toolbar.setLayoutParams(toolbarLayoutParams);
            if (Build.VERSION.SDK_INT >= 19) {
                toolbar.setPadding(0, ScreenUtil.getStatusBarHeight(this), 0, 0);
            }

            mPagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mPagerAdapter);
            // One page on each side is kept alive, so at most three fragments exist at once.
            mViewPager.setOffscreenPageLimit(1);
            mViewPager.setCurrentItem(mPosition);
            mViewPager.setDisableScroll(false);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Scrolling and selection both record a timestamp; the orientation listener
                    // ignores rotations within 1000 ms of pager movement, so a swipe can't trigger
                    // a rotation.
                    lastViewPagerScrollTime = System.currentTimeMillis();
                }

                @Override
                public void onPageSelected(int position) {
                    lastViewPagerScrollTime = System.currentTimeMillis();
                    // Keeps mediaInfo and the title in step with the visible page and tells
                    // listening fragments which index is now selected.
                    mediaInfo = videoItems.get(position);
                    doSetTitle();
                    BusUtil.postEvent(new OnlineAlbumPageSelectEvent(position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Only builds the listener; it starts reporting once orientationHandler enables it
            // after the enter transition.
            startListener();
        }



    }
    /**
     * Time in milliseconds of the last pager scroll or page selection; zero until the pager first
     * moves.
     */
    private long lastViewPagerScrollTime;

    /**
     * Title is the item's start time formatted by DateUtil, with the emergency suffix string
     * appended for emergency items.
     */
    private void doSetTitle() {
        String title = DateUtil.formatDateForShotVideo((mediaInfo.startTime));
        if (mediaInfo.isEmr()) {
            title = title + UIUtils.getString(R.string.emergency_video_suffix);
        }
        setTitle(title);
    }

    /**
     * Clears the framework title and writes to the custom toolbar TextView, so the action bar
     * never shows its own title text as well.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle("");
        tvTitle.setText(title);
    }

    /**
     * Marks the return so the fragment gets "not entering" callbacks, and clears the toolbar
     * background before the exit animation.
     */
    @Override
    public void finishAfterTransition() {
        mIsReturning = true;
        toolbar.setBackgroundColor(0);
        super.finishAfterTransition();
    }

    @OnClick(R.id.llBottomToolbarDelete)
    public void clickDeleteBtn() {
        mvpPresenter.clickDeleteBtn();
    }

    /**
     * Edit entry only works in normal (non-full-screen) status, and only once both storage
     * permissions are granted; media types other than 0 and 1 do nothing.
     */
    @OnClick(R.id.llBottomToolbarEdit)
    public void clickDownloadBtn() {
        if (pageStatus == 0) {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                if (granted) {
                    if (mediaInfo.mediaType == 0) {
                        isEditMode = true;
                        // Cancels a pending hide left by an earlier exitEditMode; without this,
                        // that delayed message could hide the edit toolbar just shown.
                        handler.removeMessages(1);
                        toolbarEdit.setVisibility(View.VISIBLE);
                        BusUtil.postEvent(new VideoEditEvent(VideoEditEvent.ENTRY_EDIT, mediaInfo));
                        mViewPager.setDisableScroll(true);
                        // Videos slide the main toolbars away over 500 ms but keep the system UI
                        // flags, so the edit toolbar at the top stays usable.
                        enterFullShowStatus(true, 500L, false);
                    } else if (mediaInfo.mediaType == 1) {
                        isEditMode = true;
                        handler.removeMessages(1);
                        BusUtil.postEvent(new VideoEditEvent(VideoEditEvent.ENTRY_EDIT, mediaInfo));
                        mViewPager.setDisableScroll(true);
                    }
                } else {
                    getHelper().showMessage(R.string.permission_deny);
                }
            });
        }
    }

    /**
     * Does nothing unless setup finished and edit mode is on; videos also restore the main
     * toolbars over 500 ms and hide the edit toolbar once that animation ends.
     */
    private void exitEditMode() {
        if (isCreated && isEditMode) {
            if (mediaInfo.mediaType==0){
                // For sub videos, edit mode and the paging lock stay on here;
                // onTruelyExitOnlineEditModeEvent clears them later.
                if (!mediaInfo.isSub()){
                    isEditMode = false;
                    mViewPager.setDisableScroll(false);
                }
                BusUtil.postEvent(new VideoEditEvent(VideoEditEvent.EXIT_EDIT, mediaInfo));
                enterNoFullShowStatus(true, 500L, false);
                handler.sendEmptyMessageDelayed(1, 500);
            }else if (mediaInfo.mediaType==1){
                isEditMode = false;
                mViewPager.setDisableScroll(false);
                BusUtil.postEvent(new VideoEditEvent(VideoEditEvent.EXIT_EDIT, mediaInfo));
            }

        }
    }

    /**
     * Ends edit mode for sub videos only, the case exitEditMode leaves open.
     */
    @Subscribe
    public void onTruelyExitOnlineEditModeEvent(TruelyExitOnlineEditModeEvent videoEditEvent) {
        if (mediaInfo.mediaType==0 && mediaInfo.isSub()){
            isEditMode = false;
            mViewPager.setDisableScroll(false);
        }
    }

    /**
     * Opens the detail screen for the current item, passing it as the "mediaInfo" extra.
     */
    @OnClick(R.id.llBottomToolbarInfo)
    public void clickInfoBtn(){
        Intent intent = new Intent(this, OnlineMediaInfoActivity.class);
        intent.putExtra("mediaInfo",mediaInfo);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right,R.anim.fake_anim);
    }

    @Override
    protected void onResume() {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.black));
        super.onResume();
    }

    /**
     * Starts the postponed enter transition if it is still waiting, so it never stays pending once
     * the activity pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        supportStartPostponedEnterTransition();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending re-enable of the orientation listener so it cannot switch back on
        // after the listener is disabled here.
        orientationHandler.removeCallbacksAndMessages(null);
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        if (isCreated) {
            BusUtil.unregister(this);
        }
        isCreated = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.bindProcessToNetwork(null);
        }
        super.onDestroy();
    }


    /**
     * Back handling is left to the presenter; backPressedShow is the view-side step.
     */
    @Override
    public void onBackPressed() {
        mvpPresenter.onBackPressed();
    }


    @Subscribe
    public void onExitEditModeEvent(ExitOnlineEditModeEvent event) {
        exitEditMode();
    }

    /**
     * Clearing the toolbar background lets the window fade show through behind it during the pull.
     */
    @Override
    public void onPullStart() {
        isPulling = true;
        toolbar.setBackgroundColor(0);
    }

    /**
     * Window background and toolbar fade twice as fast as the pull moves: progress 0.25 gives
     * alpha 0.5, value 127, background 0x7F000000; progress 0.5 or more is fully transparent.
     */
    @Override
    public void onPull(float progress) {
        float alpha = 1f - 2 * progress;
        if (alpha < 0) alpha = 0;
        int alphaValue = (int) (255 * alpha);
        setViewBackgroundAlphaValue(getWindow().getDecorView(), alphaValue, 0xFF000000);
        toolbar.setAlpha(alpha);
    }

    /**
     * Replaces the top byte of argb with alphaValue and keeps its RGB: 127 shifted 24 bits is
     * 0x7F000000, ORed with 0x000000 from black gives 0x7F000000.
     */
    private void setViewBackgroundAlphaValue(View view, int alphaValue, int argb) {
        int n = alphaValue << 24;
        int m = n | (argb & 0xffffff);
        view.setBackgroundColor(m);
    }

    @Override
    public void onPullCancel() {
    }

    /**
     * A finished pull closes the activity with the shared-element return animation.
     */
    @Override
    public void onPullComplete() {
        supportFinishAfterTransition();
    }

    /**
     * isPulling is cleared only here, so sensor rotation stays blocked for the whole cancel
     * animation.
     */
    @Override
    public void onPullCancelAnimationComplete() {
        isPulling = false;
    }


    /**
     * Builds one fragment per item in videoItems: media type 1 gets a photo fragment, every other
     * type a player fragment.
     */
    private class VideoPagerAdapter extends FragmentStatePagerAdapter {

        public VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            L.d(TAG + " getItem position:" + position + "    mPosition:" + mPosition);
            MediaInfo videoItem = videoItems.get(position);
            BaseShareElementFragment fragment;
            if (videoItem.mediaType == 1) {
                OnlinePhotoViewFragment photoFragment = OnlinePhotoViewFragment.newInstance(videoItem, position);
                fragment = photoFragment;
                // Only the first fragment built for the opening index is marked primary (and for
                // videos, set to auto-play).
                if (mPosition == position && !hasAutoPlayed) {
                    photoFragment.setIsPrimaryPosition(true);
                    hasAutoPlayed = true;

                }
            } else {
                YiPlayerForOnlineFragment playerFragment = YiPlayerForOnlineFragment.newInstance(videoItem, position);
                fragment = playerFragment;
                if (mPosition == position && !hasAutoPlayed) {
                    hasAutoPlayed = true;
                    playerFragment.setIsPrimaryPosition(true);
                    playerFragment.setNeedAutoPlay(true);

                }
            }
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The object passed in is the fragment getItem built, so the cast holds for every
            // page.
            mCurrentFragment = (BaseShareElementFragment) object;
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every live fragment,
         * so pages never show an item that a delete has removed.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return videoItems.size();
        }
    }

    /**
     * Maps only the current fragment's shared view under its transition name; if the fragment has
     * none, both collections are cleared and no shared element animates.
     */
    private final SharedElementCallback mCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            View selectedViewHolder = mCurrentFragment.getShareElement();
            if (selectedViewHolder == null) {
                names.clear();
                sharedElements.clear();
            } else {
                names.clear();
                names.add(ViewCompat.getTransitionName(selectedViewHolder));
                sharedElements.clear();
                sharedElements.put(ViewCompat.getTransitionName(selectedViewHolder), selectedViewHolder);
            }

        }
    };
    /**
     * 0 is normal status and 1 is full-screen status, set by fullScreenShow; edit entry needs 0.
     */
    private int pageStatus = 0;

    @Override
    public boolean isActive() {
        return false;
    }

    @Subscribe
    public void onCamPlayFullEvent(CamPlayFullEvent event) {
        mvpPresenter.onCamPlayFullEvent(event);
    }

    /**
     * Passes the page's full-screen request to the presenter; fullScreenShow applies it.
     */
    @Subscribe
    public void onOnlineAlbumShowEvent(OnlineAlbumShowEvent event) {
        mvpPresenter.fullScreen(event.isFull());
    }

    /**
     * Losing the camera Wi-Fi shows a message and closes the viewer, since no page can load from
     * the camera any more.
     */
    @Subscribe
    public void onWifiDisConnectedEvent(CameraWifiDisconnectedEvent event) {
        getHelper().showMessage(R.string.tip_device_disconnected);
        finish();
    }

    @Override
    protected OnlineAlbumViewConstract.Presenter createPresenter() {
        return new OnlineAlbumViewPresenterImpl(this);
    }

    @Override
    public int getPageStatus() {
        return pageStatus;
    }

    @Override
    public int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Each orientation change goes to camPlayFullEventShow as a full event when landscape and a
     * non-full event when portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.d("OnlineAlbumViewAc  onConfigurationChanged newConfig: " + newConfig.orientation);
        camPlayFullEventShow(new CamPlayFullEvent(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE));
    }
    /**
     * Item captured when a delete is confirmed; the success path removes this item, not whatever
     * page is showing when the reply arrives.
     */
    MediaInfo deletingMediaInfo;
    private MaterialDialog materialDialog;

    /**
     * Nothing happens for an item without a file path. WillDeleteOnlineFileEvent is posted before
     * the dialog opens, so it is sent even if the user then cancels.
     */
    @Override
    public void showDeleteDialog() {
        if (mediaInfo.filePath != null) {
            BusUtil.postEvent(new WillDeleteOnlineFileEvent(mediaInfo));
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.delete)
                    .contentColor(Color.rgb(150, 150, 150))
                    .positiveText(R.string.delete)
                    .positiveColorRes(R.color.accent)
                    .negativeText(R.string.cancel)
                    .negativeColorRes(R.color.accent)
                    .cancelable(false)
                    .onPositive((dialog, which) -> {
                        deletingMediaInfo = mediaInfo;
                        dialog.dismiss();
                        // Mirror files are deleted through an HTTP call on their originPath; other
                        // files go through the camera source data on an IO thread, with the result
                        // handled on the main thread.
                        if (deletingMediaInfo.isMirrorFile) {
                            retrofit2.Call<ResponseBody> call = MirrorAlbumSourceData.getInstance().deleteMediaInfo(deletingMediaInfo.originPath);
                            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    try {
                                        // The delete counts as done only when the body parses as
                                        // JSON whose "result" field equals "Success"; a null body,
                                        // unparsable JSON, a read error or a network failure all
                                        // report failure.
                                        if (response.body() == null) {
                                            deleteFailure();
                                            return;
                                        }
                                        String result = response.body().string();
                                        JSONObject resultObject = null;
                                        try {
                                            resultObject = new JSONObject(result);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (resultObject == null) {
                                            deleteFailure();
                                        }else {
                                            String resultStr = resultObject.optString("result");
                                            if ("Success".equals(resultStr)){
                                                deleteSuccess();
                                            }else {
                                                deleteFailure();
                                            }
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        deleteFailure();
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    t.printStackTrace();
                                    deleteFailure();
                                }
                            });
                        } else {
                            Subscription s = CameraSourceDataUtil
                                    .getSourceData()
                                    .deleteMediaInfo(deletingMediaInfo)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(result -> {
                                        if (result.isSuccess()) {
                                            deleteSuccess();
                                        } else {
                                            deleteFailure();
                                        }
                                    }, throwable -> deleteFailure());
                            // The subscription is handed to the base class through
                            // addSubscription.
                            addSubscription(s);
                        }

                    })
                    .onNegative((dialog, which) -> dialog.dismiss());
            builder.content(R.string.content_delete);
            builder.build().show();
        }
    }
    private void deleteFailure() {
        Snackbar.make(getWindow().getDecorView(), R.string.delete_failure, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Removes the deleted item and refreshes the pager; an empty list closes the activity,
     * otherwise the page index the pager reports after the refresh picks the new current item and
     * title.
     */
    private void deleteSuccess() {
        Snackbar.make(OnlineAlbumViewActivity.this.getWindow().getDecorView(), R.string.delete_success, Snackbar.LENGTH_SHORT).show();
        Snackbar.make(mBottomToolbar, R.string.delete_success, Snackbar.LENGTH_SHORT).show();
        videoItems.remove(deletingMediaInfo);
        // With POSITION_NONE every fragment is rebuilt, so the remaining pages reindex against the
        // shortened list.
        mPagerAdapter.notifyDataSetChanged();
        BusUtil.postEvent(new OnDeleteOnlineFileEvent(deletingMediaInfo));
        if (videoItems.size()<=0){
            finish();
        }else {
            // Read after notifyDataSetChanged so the index matches the list without the deleted
            // item.
            BusUtil.postEvent(new OnlineAlbumPageSelectEvent(mViewPager.getCurrentItem()));
            mediaInfo = videoItems.get(mViewPager.getCurrentItem());
            doSetTitle();
        }
    }



    /**
     * Back checks in turn: landscape requests portrait first, edit mode exits edit next, and only
     * otherwise is the shared view restored and the activity closed with the return transition.
     */
    @Override
    public void backPressedShow() {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
            } else if (isEditMode) {
                exitEditMode();
            } else {
                mCurrentFragment.showShareElement();
                supportFinishAfterTransition();
            }

    }
    /**
     * Re-enables the orientation listener; posted after the enter transition ends and 1000 ms
     * after each forced rotation.
     */
    Handler orientationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mOrientationListener.enable();
        }
    };
    /**
     * The status is always recorded, but toolbars only move in portrait; in landscape
     * camPlayFullEventShow later reads pageStatus to restore the right layout.
     */
    @Override
    public void fullScreenShow(boolean isFull) {
        L.d(TAG+" fullScreenShow isFull:" + isFull);
        pageStatus = isFull ? 1 : 0;
        if (getOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
            if (isFull) {
                enterFullShowStatus(true);
            } else {
                enterNoFullShowStatus(true);
            }
        }
    }

    /**
     * Called on every orientation change: landscape hides both bars, locks paging and clears the
     * status bar color. Portrait restores whichever layout pageStatus holds, without animation.
     */
    @Override
    public void camPlayFullEventShow(CamPlayFullEvent event) {
        toolbar.setVisibility(event.isFull() ? View.GONE : View.VISIBLE);
        mBottomToolbar.setVisibility(!event.isFull() ? View.VISIBLE : View.GONE);
        isFull = event.isFull();
        mViewPager.setDisableScroll(event.isFull());
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(isFull ? Color.TRANSPARENT : Color.parseColor("#66000000"));
        }
        if (!isFull) {
            if (pageStatus == 1) {
                enterFullShowStatus(false);
            } else {
                enterNoFullShowStatus(false);
            }
        } else {
            enterFullShowStatus(false);
        }
    }

    /**
     * Default overloads use a 300 ms animation and change the system UI flags.
     */
    private void enterFullShowStatus(boolean needAnim) {
        enterFullShowStatus(needAnim, 300);
    }

    private void enterFullShowStatus(boolean needAnim, long duration) {
        enterFullShowStatus(needAnim, duration, true);
    }

    /**
     * In landscape the navigation bar flags are ORed into the base flags. Animated mode slides the
     * bars off-screen but leaves them VISIBLE; the instant mode makes them GONE and still offsets
     * them, so a later animated restore slides in from off-screen.
     */
    private void enterFullShowStatus(boolean needAnim, long duration, boolean changeSystemUI) {
        if (changeSystemUI) {
            int newUiOptions = 3332;
            if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
            getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        }
        if (needAnim) {
            mBottomToolbar.setVisibility(View.VISIBLE);
            toolbar.setAlpha(1);
            toolbar.setVisibility(View.VISIBLE);
            toolbar.animate().translationY(-toolbar.getHeight()).alpha(0).setInterpolator(new AccelerateInterpolator(1.5F)).setDuration(duration).start();
            mBottomToolbar.animate().translationY(mBottomToolbar.getHeight()).setInterpolator(new AccelerateInterpolator(1.5F)).setDuration(duration).start();
        } else {
            mBottomToolbar.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            toolbar.setTranslationY(-toolbar.getHeight());
            mBottomToolbar.setTranslationY(mBottomToolbar.getHeight());
        }

    }

    /**
     * Default overloads use a 300 ms animation and change the system UI flags.
     */
    private void enterNoFullShowStatus(boolean needAnim) {
        enterNoFullShowStatus(needAnim, 300);
    }

    private void enterNoFullShowStatus(boolean needAnim, long duration) {
        enterNoFullShowStatus(needAnim, duration, true);
    }

    private void enterNoFullShowStatus(boolean needAnim, long duration, boolean changeSystemUI) {
        if (changeSystemUI) {
            int newUiOptions = 1280;
            getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        }
        // The toolbar alpha is reset to 0 before it animates to 1, so it fades in even if it was
        // left fully shown.
        if (needAnim) {
            mBottomToolbar.setVisibility(View.VISIBLE);
            toolbar.setAlpha(0f);
            toolbar.setVisibility(View.VISIBLE);
            toolbar.animate().translationY(0).alpha(1.0f).setInterpolator(new DecelerateInterpolator(1.5F)).setDuration(duration).setStartDelay(0).start();
            mBottomToolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1.5F)).setDuration(duration).setStartDelay(0).start();
        } else {
            toolbar.setTranslationY(0);
            mBottomToolbar.setTranslationY(0);
            mBottomToolbar.setVisibility(View.VISIBLE);
            toolbar.setAlpha(1f);
            toolbar.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Watches the sensor angle and locks the screen to the nearest of four orientations when the
     * device turns far enough.
     */
    OrientationEventListener mOrientationListener; // 屏幕方向改变监听器
    /**
     * Angle of the last forced rotation, compared against each new reading; it starts at 0.
     */
    int startRotation;
    private void startListener() {

        mOrientationListener = new OrientationEventListener(this) {

            // Readings are in degrees. A new orientation is requested only when the reading is
            // more than 30 degrees from startRotation, no pull or edit is active, and the pager
            // has been still for more than 1000 ms.
            @Override
            public void onOrientationChanged(int rotation) {
                if (startRotation == -2) {
                    startRotation = rotation;
                }
                // Shortest angular distance with wraparound: startRotation 10 and reading 350 give
                // 340, then 360 - 340 = 20, which is under 30 and ignored.
                int r = Math.abs(startRotation - rotation);
                if (r > 180) r = 360 - r;
                if (r > 30) {
                    L.d("testOrien  isEditMode:" + isEditMode + "    isPulling:" + isPulling);
                    if (isPulling || isEditMode || System.currentTimeMillis() - lastViewPagerScrollTime <= 1000) {
                        return;
                    }
                    L.d("testOrien  enter  setRequestedOrientation    isEditMode:" + isEditMode + "    isPulling:" + isPulling);
                    boolean needDisable = false;
                    // Four 40-degree bands choose portrait, reverse landscape, reverse portrait
                    // and landscape. Readings in the gaps between bands change nothing and leave
                    // startRotation as it was.
                    if (rotation > 340 || rotation < 20) {
                        needDisable = true;
                        OnlineAlbumViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    } else if (rotation > 70 && rotation < 110) {
                        needDisable = true;
                        OnlineAlbumViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else if (rotation > 160 && rotation < 200) {
                        needDisable = true;
                        OnlineAlbumViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    } else if (rotation > 250 && rotation < 290) {
                        needDisable = true;
                        OnlineAlbumViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    // Example: from 0, a reading of 90 requests reverse landscape, startRotation
                    // becomes 90, and the listener sleeps for 1000 ms so the rotation animation
                    // can't trigger another switch.
                    if (needDisable) {
                        startRotation = Math.abs(rotation);
                        disable();
                        orientationHandler.sendEmptyMessageDelayed(0,1000);
                    }
                }
            }
        };
    }

}
