/*
 * Process-wide registry that groups RxJava subscriptions under an owner key so they can all be
 * cancelled together. addSubscription puts each subscription into the owner's
 * CompositeSubscription, creating one on first use. unsubscribe cancels that group and forgets the
 * key.
 */
package com.syvolin.carcamerabase.mvp;

import java.util.concurrent.ConcurrentHashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CompositeSubscriptionHelper {

    /**
     * Holder class: the instance is created when getInstance first loads this class, and class
     * initialization runs only once even under concurrent calls.
     */
    private static class SINGLETON {
        private static CompositeSubscriptionHelper instance = new CompositeSubscriptionHelper();
    }

    private CompositeSubscriptionHelper() {
    }

    public static CompositeSubscriptionHelper getInstance() {
        return SINGLETON.instance;
    }

    private ConcurrentHashMap<Object, CompositeSubscription> subscriptions = new ConcurrentHashMap<>();

    public synchronized void addSubscription(Object object, Subscription subscription) {
        CompositeSubscription compositeSubscription = subscriptions.get(object);
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        compositeSubscription.add(subscription);
        subscriptions.put(object, compositeSubscription);
    }

    public synchronized void unsubscribe(Object object) {
        CompositeSubscription compositeSubscription = subscriptions.get(object);
        if (compositeSubscription != null && !compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
        }
        // Removing the key matters because an RxJava 1 CompositeSubscription that has been
        // unsubscribed immediately cancels anything added to it later. A later add for the same
        // owner therefore needs a new group.
        subscriptions.remove(object);
    }
}
