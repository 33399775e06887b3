/*
 * Shows local photos and videos one per page in a swipeable pager and keeps `fileInfo`, the title
 * and the edit button in step with the visible page. The item list is either a single entry built
 * from a snapshot path or the same list object held in LocalAlbumFragment.videoItems, so deletions
 * made here also change that list. Page fragments and this activity talk over the event bus in
 * both directions: edit mode, full screen, swipe locking and page selection. An orientation sensor
 * listener, pull-to-close callbacks and system UI visibility changes decide the requested
 * orientation and whether the toolbars show. onCreate registers the bus and a media observer, and
 * onDestroy unregisters both.
 */
package com.syvolin.car.camera.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CamPlayFullEvent;
import com.syvolin.car.camera.event.ImageViewTouchEvent;
import com.syvolin.car.camera.event.LocalAlbumPageSelectEvent;
import com.syvolin.car.camera.event.MoveToNewVideoPageEvent;
import com.syvolin.car.camera.event.OnLocalAlbumItemChangedEvent;
import com.syvolin.car.camera.event.VPEnableSwitchEvent;
import com.syvolin.car.camera.event.VideoEditEvent;
import com.syvolin.car.camera.fragment.LocalAlbumFragment;
import com.syvolin.car.camera.fragment.LocalPhotoViewFragment;
import com.syvolin.car.camera.fragment.YiPlayerForLocalFragment;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.mvp.constract.LocalAlbumViewConstract;
import com.syvolin.car.camera.mvp.presenter.LocalAlbumViewPresenterImpl;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.MediaInfoUtil;
import com.syvolin.car.camera.utils.NetWorkSwitchHelper;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.car.camera.view.CustomViewPager;
import com.syvolin.carcamerabase.base.BaseShareElementFragment;
import com.syvolin.carcamerabase.listener.MaterialDialogClickListener;
import com.syvolin.carcamerabase.mvp.MvpActivity;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.carcamerabase.view.PullToCloseLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 照片/视频查看界面
 */
public class LocalAlbumViewActivity extends
        MvpActivity<LocalAlbumViewConstract.LocalAlbumViewPresenter>
        implements LocalAlbumViewConstract.LocalAlbumViewView, PullToCloseLayout.PullStateChangedListener {
    /**
     * Intent extra keys. When IS_FROM_SNAPSHOT is true, init builds a one-item list from the path
     * stored under SNAPSHOT_FILEPATH instead of using the album list.
     */
    public static final String IS_FROM_SNAPSHOT = "IS_FROM_SNAPSHOT";
    public static final String SNAPSHOT_FILEPATH = "SNAPSHOT_FILEPATH";
    public static final String SINGLE_VIDEO = "SINGLE_VIDEO";
    @BindView(R.id.rlRootContainer)
    View rlRootContainer;
    @BindView(R.id.mViewPager)
    CustomViewPager mViewPager;
    @BindView(R.id.llBottomToolbar)
    LinearLayout mBottomToolbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * The empty list created here is used only in the snapshot case. Otherwise init replaces it
     * with the list object from LocalAlbumFragment, so `remove` in the delete dialog changes that
     * shared list too.
     */
    public ArrayList<FileInfo> videoItems = new ArrayList<>();//视频或图片列表,来源于LocalAlbumFragment
    @BindView(R.id.toolbar_title)
    TextView tvTitle;
    @BindView(R.id.ivRight)
    ImageView deleteBtn;
    /**
     * Index of the page to open. MoveToNewVideoPageEvent can also set it, and the adapter compares
     * it with each position to decide which page gets the isFromClick flag.
     */
    private int mPosition;
    private VideoPagerAdapter mPagerAdapter;
    /**
     * Set by the adapter's setPrimaryItem, so it stays null until the pager has chosen a primary
     * page. The shared element callback, the system UI listener, the media observer and
     * onBackPressed all act on it.
     */
    private BaseShareElementFragment mCurrentFragment;
    private boolean isFirst = false;
    private String mFilePath;
    private boolean isFromSnapShot;
    private boolean isFull;
    private boolean isEditMode;
    /**
     * Item of the page now shown. afterPageSelectedOrDeleteAction reassigns it, and delete, share,
     * info, edit and the title all read it.
     */
    FileInfo fileInfo;
    private MyObserver myObserver;
    private boolean isPulling = false;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private OrientationEventListener mOrientationListener;
    private MaterialDialog materialDialog;
    private NetWorkSwitchHelper netWorkSwitchHelper;
    /**
     * Each message sets startRotation to the -2 marker, so the next sensor reading becomes the new
     * reference, and then re-enables the listener. It is sent once at the end of init and again
     * 1000 ms after every orientation request.
     */
    Handler orientationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startRotation = -2;
            mOrientationListener.enable();
        }
    };
    /**
     * Reference angle in degrees that the orientation listener measures against; -2 means no
     * reference has been taken yet.
     */
    private int startRotation;
    private boolean mIsReturning;
    /**
     * Maps the shared element transition to the current page's view, so the return animation goes
     * to the item now shown rather than the one that was opened. When the fragment has no shared
     * view, both collections are cleared and no shared element animates.
     */
    private final SharedElementCallback mCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            View sharedElement = mCurrentFragment.getShareElement();
            if (sharedElement == null) {
                names.clear();
                sharedElements.clear();
            } else {
                names.clear();
                names.add(ViewCompat.getTransitionName(sharedElement));
                sharedElements.clear();
                sharedElements.put(ViewCompat.getTransitionName(sharedElement), sharedElement);
            }
        }

        @Override
        public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
            super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album_view);
        // Enter and return shared element transitions last 200 ms, and the return one decelerates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getSharedElementEnterTransition().setDuration(200);
            getWindow().getSharedElementReturnTransition().setDuration(200)
                    .setInterpolator(new DecelerateInterpolator());
        }
        // 延迟过度动画，以等待将要加载的数据已经准备就绪
        // 若不调用postponeEnterTransiton，则在启动Activity之后就立刻开始执行过渡动画
        // 这样无法保证新的Activity中已经渲染的内容（她的数据加载和视图绘制）
        supportPostponeEnterTransition();
        setEnterSharedElementCallback(mCallback);
        ButterKnife.bind(this);
        BusUtil.register(this);

        // The extras are read before init because init branches on them.
        isFromSnapShot = getIntent().getBooleanExtra(IS_FROM_SNAPSHOT, false);
        mFilePath = getIntent().getStringExtra(SNAPSHOT_FILEPATH);

        // Callbacks arrive on the main thread handler. The `true` argument also reports changes to
        // descendant URIs of the external video table.
        myObserver = new MyObserver(UIUtils.getMainThreadHandler());
        getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, myObserver);

        init();
    }

    /**
     * Builds the item list and start position, sets up the toolbar, edit button, pager and system
     * UI listener, then arms orientation listening. If there are no items or no fileInfo, the
     * activity finishes and returns early, so none of the later setup runs.
     */
    private void init() {
        rlRootContainer.setBackgroundColor(0xFF000000);
        toolbar.setNavigationIcon(R.mipmap.ic_back_p);
        toolbar.setBackgroundColor(0xFF000000);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        videoItems.clear();

        if (isFromSnapShot) {
            fileInfo = MediaInfoUtil.getImageMediaInfo(LocalAlbumViewActivity.this, mFilePath);
            mPosition = 0;
            videoItems.add(fileInfo);
        } else {
            videoItems = LocalAlbumFragment.videoItems;
            fileInfo = getIntent().getParcelableExtra("fileInfo");
            // indexOf relies on FileInfo equality with the item passed in the intent and gives -1
            // when there is no match.
            mPosition = videoItems.indexOf(fileInfo);
        }
        if (videoItems == null || videoItems.size() == 0 || fileInfo == null) {
            finish();
            return;
        }

        setTitle(DateUtil.formatDateForShotVideo(fileInfo.time));

        // The edit action reuses the ivRight view, so the button field is looked up again inside
        // the toolbar.
        deleteBtn = (ImageView) toolbar.findViewById(R.id.ivRight);
        deleteBtn.setImageResource(R.mipmap.ic_video_edit_p);
        deleteBtn.setOnClickListener(view -> {
            // A duration of 5500 or less only shows a snackbar and does not enter edit mode.
            if (fileInfo.duration <= 5500) {
                Snackbar.make(rlRootContainer, R.string.unsupported_less_10s, Snackbar.LENGTH_SHORT).show();
                return;
            }
            // The activity receives its own ENTRY_EDIT event, and that is what sets isEditMode.
            // The lines below hide the bottom bar, lock swiping and replace the navigation action
            // with a close button that posts EXIT_EDIT, which onVideoEditEvent then undoes.
            BusUtil.postEvent(new VideoEditEvent(VideoEditEvent.ENTRY_EDIT, fileInfo.filePath));
            mBottomToolbar.setVisibility(View.GONE);
            setTitle(R.string.edit);
            toolbar.setNavigationIcon(R.mipmap.ic_close_p);
            toolbar.setBackgroundColor(0xFF000000);
            mViewPager.setDisableScroll(true);
            deleteBtn.setVisibility(View.GONE);
            toolbar.setNavigationOnClickListener(v -> {
                BusUtil.postEvent(new VideoEditEvent(VideoEditEvent.EXIT_EDIT, fileInfo.filePath));
            });
        });
        // Only videos make the edit button visible here. For later pages,
        // afterPageSelectedOrDeleteAction shows or hides it.
        if (fileInfo.isVideo()) {
            deleteBtn.setVisibility(View.VISIBLE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(0xFF000000);
        }

        mPagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());

        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);//设置缓存的页面个数
        mViewPager.setAdapter(mPagerAdapter);
        // The first page is chosen before the page change listener is added, so this selection
        // does not call afterPageSelectedOrDeleteAction. The title and button for it were already
        // set above.
        mViewPager.setCurrentItem(mPosition);
        mViewPager.setDisableScroll(false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                afterPageSelectedOrDeleteAction(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        View decorView = getWindow().getDecorView();
        // In portrait, once the system bar fullscreen flag is cleared, the toolbars come back; in
        // any other case they go away. With a navigation bar the toolbars are shown or hidden
        // outright. Without one they slide by their own heights over 200 ms. The player's seek bar
        // gets the opposite argument, false when the toolbars show.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if (orientation == Configuration.ORIENTATION_PORTRAIT && (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                if (mCurrentFragment instanceof YiPlayerForLocalFragment) {
                    ((YiPlayerForLocalFragment) (mCurrentFragment)).showOrHideSeekBar(false);
                }
                if (ScreenUtil.hasNavigationBar(this)) {
                    mBottomToolbar.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                } else {
                    toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1.5f))
                            .setDuration(200).setStartDelay(0).start();
                    mBottomToolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(1.5f))
                            .setDuration(200).setStartDelay(0).start();
                }
            } else {
                if (mCurrentFragment instanceof YiPlayerForLocalFragment) {
                    ((YiPlayerForLocalFragment) (mCurrentFragment)).showOrHideSeekBar(true);
                }
                if (ScreenUtil.hasNavigationBar(this)) {
                    mBottomToolbar.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                } else {
                    toolbar.animate().translationY(-toolbar.getHeight()).
                            setInterpolator(new AccelerateInterpolator(1.5f))
                            .setDuration(200).start();
                    mBottomToolbar.animate().translationY(mBottomToolbar.getHeight()).
                            setInterpolator(new AccelerateInterpolator(1.5f))
                            .setDuration(200).start();
                }
            }
        });
        startListener();
        // The first message takes a fresh reference angle and enables the sensor listener.
        orientationHandler.sendEmptyMessage(0);
    }

    @Subscribe
    public void onVideoEditEvent(VideoEditEvent event) {
        // EXIT_EDIT undoes each change made by the edit button click, including the back-arrow
        // navigation. Any other state, such as the ENTRY_EDIT posted by the edit button, only sets
        // isEditMode.
        if (VideoEditEvent.EXIT_EDIT == event.currentState) {
            isEditMode = false;
            mViewPager.setDisableScroll(false);
            deleteBtn.setVisibility(View.VISIBLE);
            toolbar.setNavigationIcon(R.mipmap.ic_back_p);
            setTitle(DateUtil.formatDateForShotVideo(fileInfo.time));
            toolbar.setBackgroundColor(0xFF000000);
            toolbar.setNavigationOnClickListener(v2 -> onBackPressed());
            mBottomToolbar.setVisibility(View.VISIBLE);
        } else {
            isEditMode = true;
        }
    }

    @Subscribe
    public void onMoveToNewVideoPageEvent(MoveToNewVideoPageEvent event) {
        // event.index must be a valid index into videoItems. fileInfo is updated before the pages
        // are rebuilt so that the header refresh uses the new item.
        mPosition = event.index;
        fileInfo = videoItems.get(mPosition);
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mPosition);
        afterPageSelectedOrDeleteAction(mPosition);
    }

    /**
     * 与LocalAlbumFragment数据保持一致
     *
     * @param event
     */
    @Subscribe
    public void OnLocalAlbumItemChangedEvent(OnLocalAlbumItemChangedEvent event) {
        // Keeps the pager on the same file after the shared list changes by looking up the current
        // item's new index. If the item is gone, the index is -1 and nothing changes.
        int i = videoItems.indexOf(fileInfo);
        if (i != -1) {
            // Because getItemPosition returns POSITION_NONE, this rebuilds every page.
            mPagerAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(i);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The action bar's own title is kept empty, and the text goes to the custom toolbar
        // TextView.
        super.setTitle("");
        tvTitle.setText(title);
    }

    private void startListener() {
        // Takes the smaller angle between the reference and the current reading. For example, a
        // reference of 350 and a reading of 30 gives 320, folded to 40, which is over 30 and
        // triggers a request. A reading of 20 gives 330, folded to 30, and does nothing. While
        // pulling or editing, portrait is forced. After a request the listener pauses, and the
        // handler re-arms it after 1000 ms with a new reference.
        mOrientationListener = new OrientationEventListener(LocalAlbumViewActivity.this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // -2 marks that the reference rotation has to be taken again
                if (startRotation == -2) {
                    startRotation = rotation;
                }
                int r = Math.abs(startRotation - rotation);
                if (r > 180) {//取小的
                    r = 360 - r;
                }
                if (r > 30) {
                    if (isPulling || isEditMode)
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    else
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    disable();
                    orientationHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the enter transition postponed in onCreate if it is still held, so it does not
        // stay pending once the activity is paused.
        supportStartPostponedEnterTransition();
    }

    @Override
    public void finishAfterTransition() {
        mIsReturning = true;
        super.finishAfterTransition();
    }

    /**
     * Tells the current video page to finish editing whenever a change under the external video
     * URI arrives. The one-argument onChange forwards a null URI, which the two-argument version
     * ignores, so only notifications that carry a URI have any effect.
     */
    class MyObserver extends ContentObserver {

        public MyObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            this.onChange(selfChange, null);
        }

        // uri:通过传递指定的uri，从而精确获知哪一行数据发生了变化。
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // A path prefix match, so row URIs under the video table also count.
            if (uri != null && uri.getPath().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.getPath())) {
                L.d("uri=" + uri);
                if (mCurrentFragment != null && mCurrentFragment instanceof YiPlayerForLocalFragment) {
                    ((YiPlayerForLocalFragment) mCurrentFragment).finishEdit();
                }
            }
        }
    }

    @OnClick(R.id.ivLeft)
    public void clickDeleteBtn() {
        mvpPresenter.clickDeleteBtn();
    }

    @OnClick(R.id.ivShare)
    public void clickShareBtn() {
        // Shares the item of the current page. onSwitchNetworkSuccess repeats this call after a
        // network switch.
        mvpPresenter.doShare(fileInfo);
    }

    @OnClick(R.id.ivInfo)
    public void clickInfoBtn() {
        Intent intent = new Intent(this, MediaInfoActivity.class);
        intent.putExtra("fileInfo", fileInfo);
        startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pending handler messages are removed first, so a delayed message cannot re-enable the
        // listener after it is disabled here.
        orientationHandler.removeCallbacksAndMessages(null);
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        if (netWorkSwitchHelper != null) {
            netWorkSwitchHelper.cancel();
        }
        BusUtil.unregister(this);
        getContentResolver().unregisterContentObserver(myObserver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Checked in order: leave edit mode, then leave landscape. Only after that is the page
        // fragment notified, the presenter told, and the activity finished with its return
        // transition.
        if (isEditMode) {
            BusUtil.postEvent(new VideoEditEvent(VideoEditEvent.EXIT_EDIT, fileInfo.filePath));
            return;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        if (mCurrentFragment instanceof OnBackPressListener) {
            OnBackPressListener l = (OnBackPressListener) mCurrentFragment;
            l.onBack();
        }
        mvpPresenter.onBackPressed();
        supportFinishAfterTransition();
    }

    @Override
    public void onPullStart() {
        isPulling = true;
    }

    @Override
    public void onPull(float progress) {
        // Opacity falls twice as fast as the pull progresses and reaches 0 at progress 0.5. For
        // example, progress 0.25 gives alpha 0.5 and a background alpha byte of 127.
        float alpha = 1 - 2 * progress;
        if (alpha < 0) {
            alpha = 0;
        }
        int i = (int) (255 * alpha);
        setViewBackgroundAlphaValue(rlRootContainer, i, 0xFF000000);
        toolbar.setAlpha(alpha);
    }

    private void setViewBackgroundAlphaValue(View v, int alpha, int color) {
        // Replaces the top byte of the color with the alpha. For example, alpha 127 on 0xFF000000
        // gives 0x7F000000.
        color = (alpha << 24) | (color & 0x00ffffff);
        v.setBackgroundColor(color);
    }

    @Override
    public void onPullCancel() {
        isPulling = false;
    }

    @Override
    public void onPullComplete() {
        // isPulling stays true until this point, so during the whole pull the orientation listener
        // can only request portrait.
        supportFinishAfterTransition();
        isPulling = false;
    }

    @Override
    public void onPullCancelAnimationComplete() {

    }


    @Subscribe
    public void onCamPlayFullEvent(CamPlayFullEvent event) {
        mvpPresenter.fullScreen(event.isFull());
    }

    @Subscribe
    public void onImageViewTouchEvent(ImageViewTouchEvent event) {
        // In landscape the menus are always hidden, whatever the event says.
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            mvpPresenter.fullScreen(event.isFull());
        else
            //横屏时永远隐藏菜单
            mvpPresenter.fullScreen(true);
    }

    @Subscribe
    public void onVPEnableSwitchEvent(VPEnableSwitchEvent event) {
        // In portrait the event's flag goes straight to setDisableScroll. In landscape swiping is
        // always locked.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mViewPager.setDisableScroll(event.enbleSwitch);
        } else {
            mViewPager.setDisableScroll(true);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The stored orientation is read by the back, touch, swipe and system UI handlers.
        // Landscape locks swiping and posts ImageViewTouchEvent(true), which onImageViewTouchEvent
        // turns into full screen.
        orientation = newConfig.orientation;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mViewPager.setDisableScroll(true);
            BusUtil.postEvent(new ImageViewTouchEvent(true));
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mViewPager.setDisableScroll(false);
        }
    }

    /**
     * Page fragments that implement this are told about a back press before the activity finishes.
     */
    public interface OnBackPressListener {
        public void onBack();
    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * Creates one fragment per item: a player fragment for videos and a photo fragment for
     * anything else.
     */
    private class VideoPagerAdapter extends FragmentStatePagerAdapter {
        private boolean isFromClick = true;

        public VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            final FileInfo videoItem = videoItems.get(position);
            // The flag stays true only until getItem is first called, and it is passed as true
            // only when that first call is for mPosition. After the first call it stays false for
            // good, because false AND anything is false.
            isFromClick = mPosition == position && isFromClick;
            if (videoItem.isVideo()) {
                fragment = YiPlayerForLocalFragment.newInstance(videoItem, isFromClick, 2);
            } else {
                fragment = LocalPhotoViewFragment.newInstance(videoItem.filePath, position, videoItem.fileName);
            }
            if (isFromClick) {
                isFromClick = false;
            }

            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The cast requires every page fragment to extend BaseShareElementFragment.
            mCurrentFragment = ((BaseShareElementFragment) object);
        }

        @Override
        public int getCount() {
            return videoItems.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes each notifyDataSetChanged destroy and recreate all pages. This
            // is needed because removing an item shifts the later positions.
            return POSITION_NONE;
        }
    }

    @Override
    protected LocalAlbumViewConstract.LocalAlbumViewPresenter createPresenter() {
        return new LocalAlbumViewPresenterImpl(this);
    }

    @Override
    public void networkSwitch() {
        // The prompt is the share text followed by the disconnect text. When camera Wi-Fi is
        // connected and no camera session has started, the default switch path is used; otherwise
        // the regular one is.
        netWorkSwitchHelper = new NetWorkSwitchHelper(this);
        String promptMsg = getString(R.string.disconnect_car_camera_prompt);
        promptMsg = getString(R.string.share_pic_prompt) + promptMsg;
        netWorkSwitchHelper.setDisconnectCarCameraPrompt(promptMsg);
        if (WifiHelper.getInstance().isCameraWifiConnected(this) && !CameraStateUtil.getInstance().isSessionStart) {
            netWorkSwitchHelper.doSwitchNetworkDefault(switchNetworkListener);
        } else {
            netWorkSwitchHelper.doSwitchNetwork(switchNetworkListener);
        }
    }

    /**
     * On success the share of the current item is retried; a failure only shows a message.
     */
    private NetWorkSwitchHelper.SwitchNetworkListener switchNetworkListener = new NetWorkSwitchHelper.SwitchNetworkListener() {
        @Override
        public void onSwitchNetworkStart() {

        }

        @Override
        public void onSwitchNetworkSuccess() {
            mvpPresenter.doShare(fileInfo);
        }

        @Override
        public void onSwitchNetworkCancel() {

        }

        @Override
        public void onSwitchNetworkFail() {
            getHelper().showMessage(R.string.switch_wifi_failed);
        }
    };

    @Override
    public void disconnectedNetworkTip() {
        getHelper().showMessage(R.string.disconnected_network);
    }

    @Override
    public void showDeleteDialog() {
        // No dialog is shown when the file has no path. The message text differs for videos and
        // images.
        if (fileInfo.filePath != null) {
            if (fileInfo.isVideo()) {
                deleteDialog(R.string.content_delete);
            } else {
                deleteDialog(R.string.img_content_delete);
            }
        }
    }

    private void deleteDialog(int strId) {
        getHelper().showDialogWithTitle(R.string.delete, strId, R.string.cancel, R.string.delete,
                new MaterialDialogClickListener() {
                    @Override
                    public void onDialogNegativeClick(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDialogPositiveClick(MaterialDialog dialog) {
                        dialog.dismiss();
                        // On confirm the file is deleted, removed from the shared list and all
                        // pages are rebuilt. The event is then posted with the removed item still
                        // in fileInfo. If the list is now empty the activity finishes; otherwise
                        // the header is refreshed.
                        mvpPresenter.doDelete(fileInfo);
                        videoItems.remove(fileInfo);
                        mPagerAdapter.notifyDataSetChanged();
                        getHelper().showMessage(R.string.delete_success);
                        BusUtil.postEvent(new LocalAlbumPageSelectEvent(fileInfo, true));

                        if (videoItems.size() == 0) {
                            finish();
                        } else {
                            int position = mViewPager.getCurrentItem();
                            // After a removal the pager can keep the same index, which now holds
                            // the next item, without firing onPageSelected.
                            afterPageSelectedOrDeleteAction(position);//保证当前item相关的信息正确性,删除后并非一定触发page change
                        }
                    }
                });
    }

    private void afterPageSelectedOrDeleteAction(int position) {
        // position must be a valid index into videoItems. The selection event is posted after
        // fileInfo, the title and the button have been updated.
        fileInfo = videoItems.get(position);
        setTitle(DateUtil.formatDateForShotVideo(fileInfo.time));
        if (fileInfo.isVideo()) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }
        BusUtil.postEvent(new LocalAlbumPageSelectEvent(fileInfo));
    }

    @Override
    public void backPressedShow() {
        // Requests portrait only while in full screen.
        if (isFull)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void fullScreenShow(boolean full) {
        // isFull records the state for backPressedShow. Full screen hides the status and
        // navigation bars in immersive mode, and setting the fullscreen flag makes the decor
        // listener hide the toolbars. The other branch keeps only the layout flags, so the bars
        // return while content still lays out behind them.
        isFull = full;
        if (full) {
            int newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        } else {
            int newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        }
    }
}
