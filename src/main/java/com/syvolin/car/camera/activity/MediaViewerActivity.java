/*
 * Shows a set of camera recordings and photos in a full-size ViewPager with a horizontal thumbnail
 * strip below it, and keeps the two in step. Both views are fed from the static mediaInfoList, and
 * the strip's list gets an empty placeholder at each end, so a strip index equals the pager index
 * plus one. A swipe on the pager scrolls the strip by whole item widths, while a drag on the strip
 * is snapped to the nearest item and then moves the pager; doScroll also refreshes the type, date
 * and download-button labels. Delete sends a WiFi command off the main thread and removes the item
 * from both lists, and the download button opens a dialog chosen by the item's sub flag.
 */
package com.syvolin.car.camera.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.adapter.MediaViewerPagerAdapter;
import com.syvolin.car.camera.adapter.MediaViewerRecyclerViewAdapter;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.OnDeleteOneEvent;
import com.syvolin.car.camera.event.OnDownloadFileEvent;
import com.syvolin.car.camera.fragment.DownloadDialogFragment;
import com.syvolin.car.camera.fragment.DownloadSelectDialogFragment;
import com.syvolin.carcamerabase.fragment.SimpleDialogFragment;
import com.syvolin.carcamerabase.listener.SimpleDialogClickListener;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.car.camera.utils.CameraLiftHelper;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.utils.DownloadUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.ScreenUtil;
import com.syvolin.car.camera.utils.WifiCommandHelper;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.widget.CustomRecycleView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MediaViewerActivity extends BaseToolbarActivity implements ViewPager.OnPageChangeListener, DownloadSelectDialogFragment.OnFileDownloadSelectListener {
    private Unbinder unbinder;
    /**
     * Shared input list: onCreate copies it into both local lists, so it must already hold the
     * items when the activity is created.
     */
    public static List<MediaInfo> mediaInfoList = new ArrayList<>();
    public static final String DATA_SOURCE = "data_source";
    public static final String CURRENT_POSITION = "current_position";
    public static final int NO_SELECT_FILE = -1;
    public static final int HEIGHT_FILE = 0;
    public static final int STANDARD_FILE = 1;
    @BindView(R.id.recyclerView)
    CustomRecycleView recyclerView;

    private static final int REQUEST_WRITE_STORAGE = 0;
    private static final String[] PERMISSION_WRITE_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Pixel distance the strip moves per item, 82dp converted once at class load; every scroll and
     * snap calculation works in multiples of it.
     */
    private static final int ITEM_LENGHTH = ScreenUtil.dip2px(82);
    @BindView(R.id.ivSelect)
    ImageView ivSelect;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.ivTypePic)
    ImageView ivTypePic;
    @BindView(R.id.tvTypeTxt)
    TextView tvTypeTxt;
    @BindView(R.id.tvStartEndTime)
    TextView tvStartEndTime;
    @BindView(R.id.tvDownBtn)
    TextView tvDownBtn;
    @BindView(R.id.tvVideoDate)
    TextView tvVideoDate;
    @BindView(R.id.deleteBtn)
    ImageView deleteBtn;
    @BindView(R.id.rlScrollview)
    RelativeLayout scrollview;
    private ObjectAnimator animator;
    /**
     * Strip index the strip is currently scrolled to; recycleViewScrollToPosition measures each
     * new scroll from it, so it has to be updated after every move.
     */
    private int lastRecycleViewPostion;
    /**
     * Set only while the user is swiping the pager, so onPageSelected can tell a user swipe from a
     * page change made by setCurrentPosition.
     */
    private boolean mDragging;
    private PowerManager.WakeLock mWakeLock;
    private MediaViewerPagerAdapter mViewPagerAdapter;
    /**
     * Real items only, indexed like the pager pages.
     */
    private List<MediaInfo> vpMediaList = new ArrayList<>();
    private MediaViewerRecyclerViewAdapter recyclerViewAdapter;
    /**
     * Same items as vpMediaList plus one placeholder at each end, indexed like the thumbnail
     * strip.
     */
    private List<MediaInfo> rvMediaList = new ArrayList<>();
    private DecimalFormat decimalFormat;
    private File targetFile;
    private int downloadFileType = NO_SELECT_FILE;
    private GestureDetector mGestureDetector;
    private float downX = 0;
    private float upX = 0;
    private float scrollX = 0;
    private boolean isDragging = false;
    private boolean viewPagerDragging = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_viewer);
        BusUtil.register(this);
        unbinder = ButterKnife.bind(this);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        // Both lists are separate copies, so removing an item from one on delete does not shift
        // the other.
        vpMediaList.clear();
        vpMediaList.addAll(mediaInfoList);
        rvMediaList.clear();
        rvMediaList.addAll(mediaInfoList);
        deleteBtn.setVisibility(View.VISIBLE);
        mViewPagerAdapter = new MediaViewerPagerAdapter(this, vpMediaList);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        // Must run before the strip adapter is built, since every index conversion below assumes
        // the leading placeholder is at 0.
        addHeaderOrTailForList();
        LinearLayoutManager cllm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(cllm);
        recyclerViewAdapter = new MediaViewerRecyclerViewAdapter(this, rvMediaList);
        recyclerViewAdapter.setOnItemClickLitener(new MediaViewerRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, MediaInfo mediaInfo) {
                // Converts the clicked strip index back to a pager index by dropping the leading
                // placeholder.
                int position = rvMediaList.indexOf(mediaInfo);
                L.d("recycleViewScrollToPosition-onItemClick-->position=" + position);
                setCurrentPosition(position - 1, 0);
            }
        });
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.addOnScrollListener(scrollListener);
        int postion = getIntent().getIntExtra(CURRENT_POSITION, 0);
        // The strip starts with strip item 1, the first real item, centred, so the first scroll is
        // measured from 1; for an intent position of 3 doScroll(4) scrolls by (4 - 1) item widths.
        lastRecycleViewPostion = 1;
        setCurrentPosition(postion, 0);
        setMaskWidth();
    }

    /**
     * Takes a pager index and moves both views there, but only when the strip is not scrolling, so
     * a click during a fling is ignored; totalX is the distance already dragged and is subtracted
     * from the scroll.
     */
    private void setCurrentPosition(int viewPagerPosition, int totalX) {
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            int recycleViewPosition = viewPagerPosition + 1;
            doScroll(recycleViewPosition, totalX);
            // setCurrentItem is skipped for the current page, since doScroll has already updated
            // the labels and strip.
            if (viewPagerPosition != mViewPager.getCurrentItem()) {
                mViewPager.setCurrentItem(viewPagerPosition, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The bus is unregistered before the views are unbound, so no event handler can touch a
        // released view.
        recyclerView.removeOnScrollListener(scrollListener);
        BusUtil.unregister(this);
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only a user swipe scrolls the strip here; when setCurrentPosition changes the page,
        // doScroll has already run. The strip position is updated after the scroll because
        // doScroll measures its distance from the old value.
        if (mDragging) {
            doScroll(position + 1, 0);
            mDragging = false;
        }
        lastRecycleViewPostion = position + 1;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {//正在滑动标识
            mDragging = true;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            mDragging = false;
        }
    }

    /**
     * Reads from vpMediaList, so the page index needs no offset.
     */
    private MediaInfo getCurrentMediaInfo() {
        return vpMediaList.get(mViewPager.getCurrentItem());
    }

    @OnClick(R.id.deleteBtn)
    public void onDeleteBtnClick() {
        final View contentView = View.inflate(this, R.layout.dialog_delete_tip, null);
        SimpleDialogFragment.newInstance().setContentView(contentView).setLeftButtonText(getString(R.string.cancel)).setRightButtonText(getString(R.string.ok)).setLeftButtonTextColor(getResources().getColor(R.color.primary)).setRightButtonTextColor(getResources().getColor(R.color.color_f84d00)).show(getSupportFragmentManager(), new SimpleDialogClickListener() {
            @Override
            public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                // The item is looked up when OK is pressed, so it is whatever page is showing at
                // that moment.
                doDelete(getCurrentMediaInfo());
                dialog.dismiss();
            }
        });
    }

    private void doDelete(MediaInfo mediaInfo) {
        // The command is built on the calling thread, the camera request runs on the IO scheduler,
        // and the result or error is handled on the main thread.
        Subscription s = Observable.just(WifiCommandHelper.getDelOneFileCommand(mediaInfo, CameraStateUtil.getInstance().isC15())).subscribeOn(Schedulers.io()).map((Object o) -> CameraLiftHelper.getCmdResult((WiFiCommand) o)).observeOn(AndroidSchedulers.mainThread()).subscribe((CmdResult result) -> updateUI(result, mediaInfo), throwable -> {
            onDeleteError();
        });
        addSubscription(s);
    }

    private void onDeleteError() {
        getHelper().showMessage(R.string.request_failed);
    }

    private void updateUI(CmdResult result, MediaInfo mediaInfo) {
        if (result.isSuccess()) {
            // The strip copy of the same item sits one index higher because of the leading
            // placeholder.
            int pos = vpMediaList.indexOf(mediaInfo);
            // The event is posted before the item is removed from the lists.
            BusUtil.postEvent(new OnDeleteOneEvent(vpMediaList.get(pos)));
            getHelper().showMessage(R.string.delete_success);
            rvMediaList.remove(pos + 1);
            vpMediaList.remove(pos);
            // Once the last real item is deleted the viewer closes instead of showing an empty
            // pager.
            if (vpMediaList.size() > 0) {
                mViewPagerAdapter.notifyDataSetChanged();
                recyclerViewAdapter.notifyItemRemoved(pos + 1);
            } else {
                finish();
            }
        } else {
            getHelper().showMessage(R.string.delete_failure);
        }
    }

    @Subscribe
    public void onDownloadFileEvent(OnDownloadFileEvent onDownloadFileEvent) {
        // The event's contents are not read; the button is set to the downloaded state for
        // whatever item is showing.
        tvDownBtn.setText(R.string.have_downloaded);
        tvDownBtn.setBackgroundResource(R.drawable.btn_gray_color);
        tvDownBtn.setEnabled(false);
    }

    /**
     * 计算左右两端阴影遮罩的宽度。
     * <p/>
     * 选中的item默认位于recycleview的中心，根据屏幕的宽度和每个item的宽度，可以初略计算左右两端遮罩的宽度。
     */
    private void setMaskWidth() {
        //每个遮罩的宽度是整个屏幕的宽度减去每个item的宽度后的一半
        int oneMaskWidth = (ScreenUtil.screenWidth - ScreenUtil.dip2px(88)) / 2;
        // With a 1080px screen at density 3, 88dp is 264px, so each mask is (1080 - 264) / 2 =
        // 408px wide and 68dp tall, leaving the centred thumbnail uncovered.
        ImageView leftMask = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(oneMaskWidth, ScreenUtil.dip2px(68));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftMask.setLayoutParams(layoutParams);
        leftMask.setBackgroundColor(0x80141E28);
        scrollview.addView(leftMask);

        ImageView rightMask = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(oneMaskWidth, ScreenUtil.dip2px(68));
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightMask.setLayoutParams(layoutParams1);
        rightMask.setBackgroundColor(0x80141E28);
        scrollview.addView(rightMask);
    }

    /**
     * 因为首尾的item用于占位，所以需要在首尾各添加一个没有文件信息的item
     */
    private void addHeaderOrTailForList() {
        // Both placeholders are flagged isFooterView, the field the strip adapter receives with
        // each item.
        MediaInfo mediaInfo1 = new MediaInfo();
        mediaInfo1.isFooterView = true;
        rvMediaList.add(0, mediaInfo1);
        MediaInfo mediaInfo2 = new MediaInfo();
        mediaInfo2.isFooterView = true;
        rvMediaList.add(mediaInfo2);
    }

    /**
     * 根据选中item的位置修改UI，并滚动recycleView
     */
    private void doScroll(int position, int totalX) {
        // Clamps to real items only: with five strip entries (three real), a request for 4 becomes
        // 3 and one for 0 becomes 1.
        if (position >= rvMediaList.size() - 1) {
            position = rvMediaList.size() - 2;
        } else if (position < 1) {
            position = 1;
        }

        MediaInfo mediaInfo = rvMediaList.get(position);
        // Whether this file already exists locally decides the download button's state below.
        targetFile = new File(DownloadUtil.getDownloadMediaPath(mediaInfo.fileName));

        // For sub items the button keeps its previous look and text.
        if (!mediaInfo.isSub()) {
            if (targetFile.exists()) {
                tvDownBtn.setEnabled(false);
                tvDownBtn.setBackgroundResource(R.drawable.btn_gray_color);
                tvDownBtn.setText(R.string.have_downloaded);
            } else {
                tvDownBtn.setEnabled(true);
                tvDownBtn.setBackgroundResource(R.drawable.share_video_btn);
                tvDownBtn.setText(R.string.download);
            }
        }
        // The title and date label come from the start time, while the time label shows only the
        // end time.
        setTitle(DateUtil.formatDateToString(mediaInfo.startTime, "yyyy-MM-dd"));

        // Any photo shows as an emergency photo, EMR or not. Videos are split on isEmr.
        if (mediaInfo.isEmr() && !mediaInfo.isPhoto()) {
            ivTypePic.setBackgroundResource(R.drawable.emergency_video);
            tvTypeTxt.setText(R.string.emergency_video);
        } else if (!mediaInfo.isEmr() && !mediaInfo.isPhoto()) {
            ivTypePic.setBackgroundResource(R.drawable.loop_video);
            tvTypeTxt.setText(R.string.loop_video);
        } else {
            ivTypePic.setBackgroundResource(R.drawable.emergency_photograph);
            tvTypeTxt.setText(R.string.emergency_photo);
        }
        tvVideoDate.setText(DateUtil.formatDateToString(mediaInfo.startTime, "yyyy-MM-dd"));
        tvStartEndTime.setText(DateUtil.formatDateToString(mediaInfo.endTime, "h:mm a"));
        recycleViewScrollToPosition(position, totalX);
    }

    /**
     * 获取RecycleView单前的位置pos
     */
    private int getRecycleViewCurrentItem() {
        // Derived from the pager, so it is the strip item the views last settled on.
        return mViewPager.getCurrentItem() + 1;
    }

    /**
     * recycleView重新定位
     */
    private void recycleViewScrollToPosition(int position, int totalX) {
        L.d("recycleViewScrollToPosition current:" + position + ",last:" + lastRecycleViewPostion + ", totalX:" + totalX);

        // Scrolls by whole items minus what the finger already moved: with 246px items, from 2 to
        // 4 after a 150px drag, dx = 2 * 246 - 150 = 342.
        int dx = (position - lastRecycleViewPostion) * ITEM_LENGHTH - totalX;
        recyclerView.smoothScrollBy(dx, 0);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Pixels scrolled since the last reset, summed from onScrolled during dragging, settling
        // and programmatic scrolls alike.
        int totalX = 0;
        int lastState = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(MediaViewerActivity.this.recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//正在滑动标识
                isDragging = true;
                // The strip's touch interception is turned off while the finger drags, on while it
                // settles, and off again at rest.
                MediaViewerActivity.this.recyclerView.setShouldInterceptTouchEvent(false);
            }
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                MediaViewerActivity.this.recyclerView.setShouldInterceptTouchEvent(true);
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滑动结束
                if (isDragging) {
                    isDragging = false;
                    // Snaps to the nearest item: with 246px items and totalX 400, the remainder
                    // 154 exceeds 123, so pos moves by 400 / 246 + 1 = 2; for -400, integer
                    // division gives -1 and pos moves by -2.
                    int diff = Math.abs(totalX % ITEM_LENGHTH);
                    int pos = getRecycleViewCurrentItem();
                    if (diff > ITEM_LENGHTH / 2) {
                        //如果滑动的距离超过1/2,就加一个item的位置
                        if (totalX > 0) {
                            pos += totalX / ITEM_LENGHTH + 1;
                        } else {
                            pos += totalX / ITEM_LENGHTH - 1;
                        }
                    } else {
                        //只要不超过，都这么滑动
                        if (totalX > 0) {
                            pos += totalX / ITEM_LENGHTH;
                        } else {
                            pos += totalX / ITEM_LENGHTH;
                        }
                    }
                    // Computed before setCurrentPosition, which changes lastRecycleViewPostion
                    // through onPageSelected. For totalX 400 and a shift of 2 this is 400 - 492 =
                    // -92, and the 92px snap scroll's own onScrolled calls add it back toward
                    // zero.
                    int diffX = totalX - (pos - lastRecycleViewPostion) * ITEM_LENGHTH;
                    setCurrentPosition(pos - 1, totalX);
                    //diffX--->前一个的位置差值
                    totalX = diffX;
                } else {
                    // A scroll that ended without a drag, such as a snap or a page-driven scroll,
                    // starts the next count from zero.
                    totalX = 0;
                }
                MediaViewerActivity.this.recyclerView.setShouldInterceptTouchEvent(false);
            }
            lastState = newState;
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            totalX += dx;
            super.onScrolled(rv, dx, dy);
        }
    };

    @Subscribe
    public void onCameraWifiDisconnectedEvent(CameraWifiDisconnectedEvent cameraWifiDisconnectedEvent) {
        // The viewer closes as soon as the camera's WiFi drops.
        finish();
    }

    @OnClick(R.id.tvDownBtn)
    public void onDownBtnClick() {
        MediaInfo currentMediaInfo = getCurrentMediaInfo();
        // Sub items first ask which file to download and answer through onFileDownloadSelectClick;
        // other items open the download dialog directly with false.
        if (currentMediaInfo.isSub()) {
            DownloadSelectDialogFragment.newInstance(currentMediaInfo).setOnFileDownloadSelectListener(this).show(getSupportFragmentManager());
        } else {
            DownloadDialogFragment.newInstance(currentMediaInfo, false).show(getSupportFragmentManager());
        }
    }

    @Override
    public void onFileDownloadSelectClick(int downloadFileType) {
        MediaInfo currentMediaInfo = getCurrentMediaInfo();
        // 0x00 and 0x01 match HEIGHT_FILE and STANDARD_FILE and choose the download dialog's
        // boolean flag; any other value, such as NO_SELECT_FILE, only shows the cancel message.
        if (downloadFileType == 0x00) {
            DownloadDialogFragment.newInstance(currentMediaInfo, false).show(getSupportFragmentManager());
        } else if (downloadFileType == 0x01) {
            DownloadDialogFragment.newInstance(currentMediaInfo, true).show(getSupportFragmentManager());
        } else {
            getHelper().showMessage(R.string.cancel_download);
        }
    }
}
