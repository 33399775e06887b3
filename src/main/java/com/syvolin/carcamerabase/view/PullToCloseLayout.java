/*
 * A container that lets the user drag its NeedPullRelativeLayout child with a ViewDragHelper,
 * shrinking the child as it moves away from where it started, and reports each stage to listeners.
 * Touch events are intercepted and fed to the helper. On release the child either counts as pulled
 * closed or slides back through computeScroll, which ends with onPullCancelAnimationComplete.
 * While the child is displaced, layout passes are skipped and then run once it has settled. The
 * start position is read 200 ms after inflation and is the reference for all distances.
 */
package com.syvolin.carcamerabase.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.syvolin.carcamerabase.utils.L;

import java.util.ArrayList;
import java.util.List;

public class PullToCloseLayout extends RelativeLayout {

    private boolean pullEnable = true;
    private boolean scrolling = false;
    /**
     * canlayout is false while the child is displaced; waitlayout records that a layout pass was
     * skipped in that time.
     */
    private boolean canlayout = true;
    private boolean enableHorizontalPull = false;
    private boolean waitlayout = false;

    private View targetView;
    private List<PullStateChangedListener> listeners = new ArrayList<>();
    /**
     * Stays -1 until the delayed read in onFinishInflate, so distances measured before then are
     * taken from -1.
     */
    private int originTop = -1;
    private int originLeft = 0;
    private int mPointerId = -1;
    private final ViewDragHelper dragger = ViewDragHelper.create(this, 1.0F, new ViewDragCallback());
    private final int minimumFlingVelocity;

    private class ViewDragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // Only a NeedPullRelativeLayout child can be grabbed, and only while pulling is on.
            return pullEnable && view instanceof NeedPullRelativeLayout;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Left is pinned to 0 until the first move, because onViewPositionChanged sets
            // enableHorizontalPull and sideways dragging is free after that.
            if (!enableHorizontalPull) {
                return 0;
            } else {
                return left;
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return enableHorizontalPull ? PullToCloseLayout.this.getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return PullToCloseLayout.this.getHeight();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (pullEnable) {
                scrolling = false;
                mPointerId = activePointerId;
                for (PullStateChangedListener listener : listeners) {
                    listener.onPullStart();
                }
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // progress is vertical distance over container height, and the child scales to 1 -
            // progress. With height 1000 and the child 250 px from originTop, progress is 0.25 and
            // the scale is 0.75.
            int dis = Math.abs(top - originTop);
            float progress = ((float) dis) / (float) (getHeight());
            if (dis >= 0) {
                canlayout = false;
                enableHorizontalPull = true;
                changedView.setScaleX(1 - progress);
                changedView.setScaleY(1 - progress);
                for (PullStateChangedListener listener : listeners) {
                    listener.onPull(progress);
                }
            }
        }


        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {

            enableHorizontalPull = false;
            canlayout = true;
            mPointerId = -1;
            int dragedDistance = Math.abs(releasedChild.getTop() - originTop);
            int minFinishDistance;
            // A downward fling faster than the system minimum halves the distance needed: at
            // height 800 it must pass 100 px, and otherwise 200 px. The distance is absolute, so a
            // drag upward can also complete.
            if (yvel > minimumFlingVelocity) {
                minFinishDistance = getHeight() / 8;
            } else {
                minFinishDistance = getHeight() / 4;
            }

            // On completion the child stays where it was released and is not animated back.
            if (dragedDistance > minFinishDistance) {
                for (PullStateChangedListener listener : listeners) {
                    listener.onPullComplete();
                }
            } else {
                for (PullStateChangedListener listener : listeners) {
                    listener.onPullCancel();
                }
                // scrolling marks the return animation so that computeScroll sends the completion
                // callback once and restores layout.
                scrolling = true;
                dragger.settleCapturedViewAt(originLeft, originTop);
                invalidate();
            }
        }


    }

    public PullToCloseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Scaled for screen density, in pixels per second, and compared with the release velocity.
        minimumFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public PullToCloseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToCloseLayout(Context context) {
        this(context, null);
    }

    /**
     * Listeners are appended, so one added twice is called twice. All are dropped on detach.
     */
    public void addPullStateChangedListener(@Nullable PullStateChangedListener listener) {
        listeners.add(listener);
    }

    public void setPullEnable(boolean pullEnable) {
        this.pullEnable = pullEnable;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A gesture with two or more pointers is never intercepted and passes to the children.
        if (event.getPointerCount() > 1) {
            return false;
        } else if (pullEnable) {
            return dragger.shouldInterceptTouchEvent(event);
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Always returns true so the layout keeps getting the rest of the gesture.
        super.onTouchEvent(event);
        // 将Touch事件交给ViewDragHelper进行处理
        dragger.processTouchEvent(event);
        return true;
    }


    @Override
    public void computeScroll() {
        // continueSettling moves the child one frame. When it reports the end, or pulling has been
        // turned off, a pending return re-enables layout, notifies listeners, and runs any layout
        // pass skipped meanwhile.
        if (dragger.continueSettling(true) && pullEnable) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            if (scrolling) {
                canlayout = true;
                scrolling = false;
                for (PullStateChangedListener listener : listeners) {
                    listener.onPullCancelAnimationComplete();
                }
                if(waitlayout){
                    requestLayout();
                }
            }
        }
    }

    /**
     * Takes the first NeedPullRelativeLayout child as the target. Its position is read after a 200
     * ms delay because layout has not placed it at inflation time.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        final int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (view instanceof NeedPullRelativeLayout) {
                targetView = getChildAt(i);
                break;
            }
        }


        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(targetView!=null){
                    originTop = targetView.getTop();
                    originLeft = targetView.getLeft();
                    L.d("PullToCloseLayout      postDelayed  originTop:"+originTop);
                }
            }
        }, 200);


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners must be added again if the view is attached again.
        listeners.clear();
        targetView = null;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Layout is skipped while the child is displaced, because it would snap the child back
        // mid-drag. The skipped pass is run from computeScroll after the return animation.
        if(canlayout){
            super.onLayout(changed, l, t, r, b);
            waitlayout = false;
        }else{
            waitlayout = true;
        }
    }

    /**
     * A gesture calls onPullStart, then onPull for each move, then onPullComplete, or onPullCancel
     * followed by onPullCancelAnimationComplete.
     */
    public interface PullStateChangedListener {
        void onPull(float progress);

        void onPullStart();

        void onPullCancel();

        void onPullComplete();

        void onPullCancelAnimationComplete();
    }

}
