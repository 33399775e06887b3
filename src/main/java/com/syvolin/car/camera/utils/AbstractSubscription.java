/*
 * Gives rx Subscription a once-only unsubscribe: the first call sets the flag and runs
 * onUnsubscribe, and later calls do nothing.
 */
package com.syvolin.car.camera.utils;

import rx.Subscription;

public abstract class AbstractSubscription implements Subscription {

    private boolean isUnsubscribed = false;

    @Override
    public void unsubscribe() {
        if (!isUnsubscribed) {
            isUnsubscribed = true;
            onUnsubscribe();
        }
    }

    @Override
    public boolean isUnsubscribed() {
        return isUnsubscribed;
    }

    public abstract void onUnsubscribe();
}
