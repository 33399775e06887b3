/*
 * Shows a swipeable banner of images built from a list of URLs, with a row of dots that marks the
 * current page, and can move itself to the next page on a timer. setImageResources fills
 * imageUrls, rebuilds one dot per URL and installs a new adapter whose pages ask the listener to
 * load each image and report clicks; every page selection repaints the dots. startImageCycle sets
 * cycling and posts cycleTask on a main-looper handler, and the task reposts itself while cycling
 * holds. Touch, attach and detach each remove or re-post that same task, and every post outside
 * the task is preceded by a removal, so at most one copy is pending.
 */
package com.syvolin.snssdk.widget;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: one page per image URL with a row of dots under it. Once started it moves to
 * the next page every few seconds and wraps round after the last. Touching the banner pauses the
 * cycling until the finger is lifted.
 */
public class ImageCycleView extends FrameLayout {
    /**
     * Milliseconds between automatic moves, and also the wait after a touch ends or the view is
     * reattached before the first move.
     */
    private static final long CYCLE_DELAY = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    /**
     * The adapter reads its count and URLs straight from this list, which is why setImageResources
     * installs a new adapter after changing it.
     */
    private final List<String> imageUrls = new ArrayList<>();
    /**
     * Bound to the main looper, so cycleTask changes the pager on the UI thread whichever thread
     * built the view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * May be null; every use checks it first, and a null listener leaves pages blank and clicks
     * unreported.
     */
    private ImageCycleViewListener listener;
    /**
     * Only startImageCycle sets this, and nothing here clears it, so once started the cycle
     * resumes after every touch and every reattach.
     */
    private boolean cycling;
    /**
     * Six dp in pixels, for example 18 px at density 3; half of it (9 px) goes on each side of a
     * dot, giving 18 px between neighbours.
     */
    private final int dotSize;

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            // Wraps with modulo: with 4 pages and page 3 showing, (3 + 1) % 4 = 0 scrolls smoothly
            // back to the first page. With 0 or 1 URLs nothing moves, but the task still re-posts
            // while cycling.
            int count = imageUrls.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            if (cycling) {
                handler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Six dp rounded to whole pixels.
        dotSize = Math.round(6 * density);

        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLayout.setGravity(Gravity.CENTER);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Lifts the dots 8 dp above the banner's bottom edge.
        indicatorParams.bottomMargin = Math.round(8 * density);
        addView(indicatorLayout, indicatorParams);

        // Swipes and timed moves both select a page, so this single listener keeps the dots in
        // step with either.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ViewPager has no height of its own, so without an exact height the banner takes a
        // 16:9 box of its width.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Without an exact height the banner is 16:9 of its width. For example, width 1080
            // gives 1080 * 9 / 16 = 607; under AT_MOST 500 it becomes 500; under UNSPECIFIED it
            // stays 607. The branch is skipped when the width is UNSPECIFIED, because its size
            // then means nothing.
            int height = MeasureSpec.getSize(widthMeasureSpec) * 9 / 16;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Replaces the pages with one per URL, in list order, and shows the first. The listener loads
     * each image and receives the clicks, with positions indexing urlList.
     */
    public void setImageResources(List<String> urlList, ImageCycleViewListener listener) {
        this.listener = listener;
        // A null urlList leaves the list empty: no pages, and the dots are hidden.
        imageUrls.clear();
        if (urlList != null) {
            imageUrls.addAll(urlList);
        }
        // The dots must exist before updateIndicator(0), which only paints children already
        // present.
        buildIndicator();
        viewPager.setAdapter(new CyclePagerAdapter());
        // Paints dot 0 as selected directly, without waiting for a page-change callback.
        updateIndicator(0);
    }

    /**
     * Starts (or restarts) moving to the next page every CYCLE_DELAY ms.
     */
    public void startImageCycle() {
        cycling = true;
        // Removing first means repeated calls reset the delay instead of stacking two tasks, which
        // would make pages move twice as often.
        handler.removeCallbacks(cycleTask);
        handler.postDelayed(cycleTask, CYCLE_DELAY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The masked action turns extra-finger down and up events into other codes, so only the
        // first finger down and the last finger up or a cancel pause or resume the cycle.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the pending move is dropped; cycling stays true so that release can resume
                // it.
                handler.removeCallbacks(cycleTask);
                if (listener != null) {
                    listener.stopRefresh(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.stopRefresh(false);
                }
                if (cycling) {
                    handler.removeCallbacks(cycleTask);
                    // Resuming waits a full CYCLE_DELAY after release rather than moving at once.
                    handler.postDelayed(cycleTask, CYCLE_DELAY);
                }
                break;
            default:
                break;
        }
        // Events still reach the pager and its pages, so swipes and clicks keep working during the
        // pause.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the pending task, so a view that is still cycling starts it again
        // here.
        if (cycling) {
            handler.removeCallbacks(cycleTask);
            handler.postDelayed(cycleTask, CYCLE_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops timed moves while the banner is off the window; cycling is left set for a later
        // reattach.
        handler.removeCallbacks(cycleTask);
        super.onDetachedFromWindow();
    }

    private void buildIndicator() {
        indicatorLayout.removeAllViews();
        int count = imageUrls.size();
        // A single picture needs no dots.
        indicatorLayout.setVisibility(count > 1 ? VISIBLE : GONE);
        // Dots get no background here; they stay invisible until updateIndicator gives each one an
        // oval.
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            lp.leftMargin = dotSize / 2;
            lp.rightMargin = dotSize / 2;
            indicatorLayout.addView(dot, lp);
        }
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // A new oval is built for every dot on each call: the selected dot is opaque white and
            // the others are white at alpha 0x80 (128 of 255). A selected index with no matching
            // dot leaves every dot dim.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == selected ? Color.WHITE : Color.argb(0x80, 0xFF, 0xFF, 0xFF));
            indicatorLayout.getChildAt(i).setBackground(d);
        }
    }

    /**
     * Keeps no cache of pages: a page scrolled out and back is rebuilt, and its image is requested
     * from the listener again.
     */
    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position is captured when the page is built, so the click reports that
                        // page's index into the URL list.
                        listener.onImageClick(position, v);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (listener != null) {
                // Loading is left entirely to the listener; without one, the page is an empty
                // ImageView.
                listener.displayImage(imageUrls.get(position), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * The callbacks run on the UI thread, from page creation, page clicks and touch dispatch.
     */
    public interface ImageCycleViewListener {
        /**
         * Loads imageURL into imageView.
         */
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(int position, View imageView);

        /**
         * True when a touch on the banner starts, false when it ends, so a parent can pause its
         * own pull-to-refresh meanwhile.
         */
        void stopRefresh(Boolean isStop);
    }
}
