/*
 * A caller passes each touch event to onTouchEvent: ACTION_DOWN asks onMoveBegin whether to track,
 * each ACTION_MOVE stores the focus offset from mLastFocus and calls onMove, and UP or CANCEL end
 * the gesture through onMoveEnd. mLastFocus moves on only when onMove returns true, so a listener
 * can let small movements add up until it consumes them.
 */
package com.syvolin.lib.yiplayer.widget.media;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus point (the average of all fingers) moves between touch events. When a
 * finger is added or lifted the focus jumps, so that step is not reported as movement.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);

        boolean onMoveBegin(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    /**
     * Begins tracking but consumes no move, so the delta keeps growing from the focus at the first
     * touch.
     */
    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    private final OnMoveGestureListener mListener;
    private final PointF mFocusDelta = new PointF();
    private final PointF mLastFocus = new PointF();
    /**
     * Set from onMoveBegin's answer; while false, move events are not handled and return false.
     */
    private boolean mInProgress;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mFocusDelta.set(0, 0);
                setFocus(event, -1, mLastFocus);
                mInProgress = mListener.onMoveBegin(this);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The focus is reset to the new average, so the jump caused by the extra finger is
                // not reported.
                setFocus(event, -1, mLastFocus);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifted finger no longer counts towards the focus.
                setFocus(event, event.getActionIndex(), mLastFocus);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mInProgress) {
                    return false;
                }
                PointF focus = new PointF();
                setFocus(event, -1, focus);
                // For example, last focus x=10 and new x=14 give a delta of 4; if onMove returns
                // false, a next move to x=18 gives a delta of 8.
                mFocusDelta.set(focus.x - mLastFocus.x, focus.y - mLastFocus.y);
                if (mListener.onMove(this)) {
                    mLastFocus.set(focus);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mInProgress) {
                    mListener.onMoveEnd(this);
                }
                mInProgress = false;
                // Only the delta is cleared here; mLastFocus is set again by the next ACTION_DOWN.
                mFocusDelta.set(0, 0);
                return true;
            // Other actions are not handled and return false.
            default:
                return false;
        }
    }

    /**
     * Movement of the focus since the last move this detector's listener accepted.
     */
    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    private static void setFocus(MotionEvent event, int skipIndex, PointF out) {
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        // The event still contains a finger that is being lifted, so skipIndex drops it from the
        // average; -1 skips nothing.
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        // When no finger is counted, out keeps its previous value.
        if (count > 0) {
            out.set(sumX / count, sumY / count);
        }
    }
}
