package com.syvolin.car.camera.widget;

import android.support.v7.widget.DefaultItemAnimator;

import com.syvolin.car.camera.listener.ItemAnimListener;

/**
 * DefaultItemAnimator that tells a listener when a batch of item animations starts, when all of
 * them have finished, and when they are cut short.
 */
public class WithListenerDefaltAnimator extends DefaultItemAnimator {
    private final ItemAnimListener mListener;
    private boolean mBatchRunning;

    public WithListenerDefaltAnimator(ItemAnimListener listener) {
        mListener = listener;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        if (!mBatchRunning && isRunning()) {
            mBatchRunning = true;
            if (mListener != null) {
                mListener.onAnimStart();
            }
            // Called once every running and pending animation is done, at once if there are none.
            isRunning(new ItemAnimatorFinishedListener() {
                @Override
                public void onAnimationsFinished() {
                    if (mBatchRunning) {
                        mBatchRunning = false;
                        if (mListener != null) {
                            mListener.onAnimEnd();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void endAnimations() {
        boolean wasRunning = mBatchRunning;
        mBatchRunning = false;
        super.endAnimations();
        if (wasRunning && mListener != null) {
            mListener.onAnimCancel();
        }
    }
}
