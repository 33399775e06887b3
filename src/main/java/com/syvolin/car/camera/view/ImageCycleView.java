/*
 * Shows a banner of pages with one indicator dot per image. setImageResources copies the list,
 * rebuilds the dots and installs a fresh adapter. startImageCycle sets mCycling and posts
 * mCycleRunnable on a main-thread handler; the runnable advances one page, wraps to the first and
 * posts itself again. Touches, pushImageCycle and detaching cancel the pending step; touch release
 * and reattaching post it again only while mCycling is set.
 */
package com.syvolin.car.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvolin.carcamerabase.model.ADInfo;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of ad images that pages automatically. The listener loads each image and receives clicks;
 * a dot indicator marks the current image. Touching the banner pauses the cycling until the finger
 * is lifted.
 */
public class ImageCycleView extends FrameLayout {
    /**
     * Delay in milliseconds before each automatic step, and again after a touch ends.
     */
    private static final long CYCLE_DELAY = 3000;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    /**
     * The main looper runs the runnable on the UI thread, where the pager may be changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ADInfo> mInfos = new ArrayList<>();
    private ImageCycleViewListener mListener;
    /**
     * Records that cycling was requested, apart from whether a step is pending, so touch release
     * and reattaching know whether to resume.
     */
    private boolean mCycling;

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes and automatic steps both pass through here, so the dots follow every page
                // change.
                updateIndicator(position);
            }
        });

        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = ScreenUtil.dip2px(8);
        addView(mIndicator, indicatorParams);
    }

    /**
     * Replaces the images. The list is copied; positions given to onImageClick index this list.
     */
    public void setImageResources(List<ADInfo> infos, ImageCycleViewListener listener) {
        mListener = listener;
        mInfos.clear();
        if (infos != null) {
            mInfos.addAll(infos);
        }
        // The dots must exist before updateIndicator runs, because it only colours children
        // already present.
        buildIndicator();
        mViewPager.setAdapter(new CyclePagerAdapter());
        // setAdapter reports no page selection, so the first dot is marked here directly.
        updateIndicator(0);
    }

    public void showIndicator() {
        mIndicator.setVisibility(VISIBLE);
    }

    public void hideIndicator() {
        mIndicator.setVisibility(GONE);
    }

    /**
     * Starts paging every 3 s. Calling it again restarts the delay.
     */
    public void startImageCycle() {
        mCycling = true;
        // Removing first keeps at most one pending step, however often this is called.
        mHandler.removeCallbacks(mCycleRunnable);
        mHandler.postDelayed(mCycleRunnable, CYCLE_DELAY);
    }

    /**
     * Stops the automatic paging.
     */
    public void pushImageCycle() {
        mCycling = false;
        // Clearing the flag also stops touch release and onAttachedToWindow from posting the step
        // again.
        mHandler.removeCallbacks(mCycleRunnable);
    }

    private final Runnable mCycleRunnable = new Runnable() {
        @Override
        public void run() {
            int count = mInfos.size();
            // With zero or one image nothing moves and the runnable is not posted again. With 3
            // images on page 2, (2 + 1) % 3 = 0 scrolls back to the first page.
            if (mCycling && count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                mHandler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Any touch-down cancels the pending step, even while cycling is off, and tells the
            // listener a touch has begun.
            mHandler.removeCallbacks(mCycleRunnable);
            if (mListener != null) {
                mListener.stopRefresh(true);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mCycling) {
                mHandler.removeCallbacks(mCycleRunnable);
                // After the finger lifts, the full delay starts again instead of firing the old
                // step early.
                mHandler.postDelayed(mCycleRunnable, CYCLE_DELAY);
            }
            if (mListener != null) {
                mListener.stopRefresh(false);
            }
        }
        // The event is still passed on, so pager swipes and image clicks keep working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the pending step is cancelled; mCycling is kept, so onAttachedToWindow can resume.
        mHandler.removeCallbacks(mCycleRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCycling) {
            startImageCycle();
        }
    }

    private void buildIndicator() {
        mIndicator.removeAllViews();
        // Each dot is 6 by 6 with a margin of 3 on each side, all in dip2px units.
        int size = ScreenUtil.dip2px(6);
        int margin = ScreenUtil.dip2px(3);
        for (int i = 0; i < mInfos.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            mIndicator.addView(dot, params);
        }
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The current dot is opaque white and the others are white with half alpha.
            dot.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            mIndicator.getChildAt(i).setBackground(dot);
        }
    }

    private class CyclePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is fixed when the page is made and indexes mInfos.
                        mListener.onImageClick(position, imageView);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mListener != null) {
                // Loading is left to the listener; without one the page stays blank.
                mListener.displayImage(mInfos.get(position).realmGet$mediaUrl(), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes pages the pager drops once they fall outside its kept range.
            container.removeView((View) object);
        }
    }

    public interface ImageCycleViewListener {
        /**
         * Loads the image at imageURL into imageView.
         */
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(int position, View imageView);

        /**
         * True when a touch on the banner starts, false when it ends, so a surrounding refresh
         * gesture can be held off meanwhile.
         */
        void stopRefresh(Boolean isStop);
    }
}
