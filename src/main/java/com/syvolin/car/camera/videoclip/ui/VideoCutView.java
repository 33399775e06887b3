/*
 * Combines a horizontal thumbnail RecyclerView with a VideoTrimWidget overlay into a fixed-height
 * strip for picking a clip range. Construction inflates the layout, measures the list's side
 * insets and usable width against the screen width, sets a horizontal layout manager and forwards
 * list scrolls and slider drags to one OnSlidChangeListener. Scroll positions are turned into a
 * pixel offset from the start of the list, and the last offset seen while scrolling travels with
 * every slider event so the listener can combine both. The remaining public methods pass settings
 * through to the trim widget or the list.
 */
package com.syvolin.car.camera.videoclip.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.videoclip.util.Logger;
import com.syvolin.carcamerabase.utils.ScreenUtil;

public class VideoCutView extends FrameLayout {

    private static final String TAG = VideoCutView.class.getName();

    /**
     * Index 0 holds the list's left margin plus left padding, index 1 its right margin plus right
     * padding.
     */
    private int[] ranges = new int[2];

    private float mVideoListHeight;

    private RecyclerView mRecycleView;

    private VideoTrimWidget videoTrimWidget;

    /**
     * Updated only in onScrolled, so slider events carry 0 until the list has scrolled.
     */
    private int rcySliderLength;

    private OnSlidChangeListener onSlidChangeListener;

    private LinearLayoutManager linearLayoutManager;

    private int listWidth;

    public VideoCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a parent, so the layout root's params are not applied; addView below
        // supplies full width and the 48 dp height.
        View view = LayoutInflater.from(context).inflate(R.layout.video_clip_video_cut, null);
        mRecycleView = (RecyclerView) view.findViewById(R.id.rcy_video_snippet);
        videoTrimWidget = (VideoTrimWidget) view.findViewById(R.id.fl_video_slider);
        // Must run after the views are found because it reads the list's layout params, and the
        // cast requires the list's parent to be a RelativeLayout.
        initData(context);
        initComponent(context);
        initComponentListener();

        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, (int) mVideoListHeight);

        addView(view, lp);

    }

    private void initData(Context context) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRecycleView.getLayoutParams();
        ranges[0] = lp.leftMargin + mRecycleView.getPaddingLeft();
        ranges[1] = lp.rightMargin + mRecycleView.getPaddingRight();
        // E.g. a 1080 px screen with 16 px margin and 8 px padding on each side gives 1080 - 48 =
        // 1032.
        listWidth = ScreenUtil.screenWidth - (ranges[0] + ranges[1]);
        mVideoListHeight = ScreenUtil.dip2px(48);
        Logger.print(TAG, "SingleVideoWidth：" + mVideoListHeight + " height:" + mVideoListHeight);
    }

    private void initComponent(Context context) {
        mRecycleView.setHorizontalScrollBarEnabled(true);
        mRecycleView.setScrollBarSize(2);
        mRecycleView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecycleView.setLayoutManager(linearLayoutManager);
    }

    public int[] getLeftAndRightRange() {
        Logger.print(TAG, " video list leftRange：" + ranges[0] + " rightRange:" + ranges[1]);
        return this.ranges;
    }

    public float getSliderListHight() {
        return mVideoListHeight;
    }

    public float getSliderListWidth() {
        return listWidth;
    }

    private void initComponentListener() {

        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Besides each onScrolled report, one more report is sent when the list comes to
                // rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    int offset = getRecycleViewOffsetX();
                    Logger.print(TAG, "offset = " + offset);
                    // Called without a null check, so setOnSlidChangeListener must run before the
                    // list can scroll or the slider can move.
                    onSlidChangeListener.onListSlid(offset, mRecycleView.getWidth());

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                rcySliderLength = getRecycleViewOffsetX();
                Logger.print(TAG, "RecycleView onScroll rcySliderLength = " + rcySliderLength);
                onSlidChangeListener.onListSlid(rcySliderLength, mRecycleView.getWidth());
            }
        });
        videoTrimWidget.setOnViewSliderListener(new VideoTrimWidget.OnViewSliderListener() {
            @Override
            public void onPrepare(int position, int sliderWidth) {

                onSlidChangeListener.onPrepare(position, sliderWidth, mRecycleView.getWidth());
            }

            @Override
            public void onSlider(int position, int sliderWidth, int sliderType) {
                Logger.print(TAG, "setOnViewSliderListener onSlider");
                // isTouchStop is false during a drag and true on release, letting the listener
                // tell intermediate moves from the final one.
                onSlidChangeListener.onSliderSlid(rcySliderLength, position, sliderWidth, sliderType, false);
            }

            @Override
            public void onStop(int position, int sliderWidth, int sliderType) {
                Logger.print(TAG, "setOnViewSliderListener  onStop");
                onSlidChangeListener.onSliderSlid(rcySliderLength, position, sliderWidth, sliderType, true);

            }
        });
    }

    /**
     * Returns 0 without a laid-out first visible item, and treats every item as that item's
     * width, e.g. position 3, width 120, left -30 gives 3 * 120 + 30 = 390.
     */
    private int getRecycleViewOffsetX() {
        int offsetX = 0;
        int itemWidth = 0;
        int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        View firstVisibleItem = linearLayoutManager.findViewByPosition(firstVisibleItemPosition);
        if (firstVisibleItem == null) {
            return offsetX;
        }
        itemWidth = firstVisibleItem.getWidth();
        int itemOffsetX = Math.abs(firstVisibleItem.getLeft());
        Logger.print(TAG, "getRecycleViewOffsetX itemWidth = " + itemWidth + " firstVisibleItemPosition = " + firstVisibleItemPosition + " itemOffsetX = " + itemOffsetX);

        if (firstVisibleItemPosition > 0) {
            offsetX = firstVisibleItemPosition * itemWidth + itemOffsetX;
        } else {
            offsetX = itemOffsetX;
        }

        return offsetX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is forced to the 48 dp list height whatever the parent asks for.
        setMeasuredDimension(widthMeasureSpec, (int) mVideoListHeight);
    }

    public void setOnSlidChangeListener(@NonNull OnSlidChangeListener listener) {
        this.onSlidChangeListener = listener;
    }


    public void setAdapter(@NonNull RecyclerView.Adapter adapter) {
        mRecycleView.setAdapter(adapter);
    }


    /**
     * 开始播放动作
     */
    public void startPlayAction(@NonNull int position) {
        // 获取游标宽度
        int cursorWidth = videoTrimWidget.getSliderWidth();

        // The play line position is offset by one cursor width, e.g. position 100 with a 30 px
        // cursor gives 130.
        videoTrimWidget.startPlayLineAction(cursorWidth + position);
    }

    /**
     * 通知动画开始动画
     */
    public void notifyPlayActionStart() {
        videoTrimWidget.notifyPlayLineActionStart();
    }

    /**
     * 通知滑块即将重头移动（外面动画执行完毕）
     */
    public void notifyPlayActionOver() {
        videoTrimWidget.notifyPlayLineActionOver();
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecycleView.getAdapter();
    }

    public void setListIsSlider(@NonNull boolean listIsSlider) {
        // Only false installs a listener, and it swallows every touch; passing true later leaves
        // an earlier one in place.
        if (!listIsSlider) {
            mRecycleView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 拦截触摸，禁止列表滑动
                    return true;
                }
            });
        }
    }

    public void setMinInterval(@NonNull float minInterval) {
        videoTrimWidget.setMinInterval(minInterval);
    }

    public void setMaxInterval(@NonNull float maxInterval) {
        videoTrimWidget.setMaxInterval(maxInterval);
    }

    public void setSlideEnableStatus(boolean enableStatus) {

        videoTrimWidget.setSlideEnableStatus(enableStatus);
    }

    public void setDefaultSliderRange(@NonNull float selectedWidth) {

        // Centers the selection on screen: screen 1080, selected 600 and slider 40 give 540 - 300
        // - 40 = 200 on each side; a selection at least as wide as the list gets margin 0.
        int lrMagin = selectedWidth >= listWidth ? 0 : (int) (ScreenUtil.screenWidth / 2 - selectedWidth / 2 - videoTrimWidget.getSliderWidth());

        videoTrimWidget.setDefaultMargin(lrMagin, lrMagin);

    }

    public void setSliderSelectedX(int left, int right) {
        // Unlike setDefaultSliderRange, the left and right margins are passed through as given.
        videoTrimWidget.setDefaultMargin(left, right);
    }

    public void setSlideVisibility(boolean visibility) {
        // INVISIBLE rather than GONE keeps the widget's space in the layout.
        videoTrimWidget.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    public void setSlideAlpha(float alpha) {
        videoTrimWidget.setAlpha(alpha);
    }

    /**
     * Offsets and widths are in pixels; the recycler width lets the listener relate an offset to
     * the visible span.
     */
    public interface OnSlidChangeListener {

        void onPrepare(int sliderOffsetX, int sliderWidth, int recycleViewWidth);

        void onSliderSlid(int offsetX, int sliderOffsetX, int sliderWidth, int sliderType, boolean isTouchStop);

        void onListSlid(int offsetX, int recycleViewWidth);
    }
}
