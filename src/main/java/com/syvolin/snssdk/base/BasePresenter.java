/*
 * Presenter base holding its view, the context passed on attach, and an RxJava
 * CompositeSubscription that collects subscriptions while attached. Detaching unsubscribes them
 * all and clears each reference.
 */
package com.syvolin.snssdk.base;

import android.content.Context;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter<V extends IBaseView> implements IBasePresenter {
    public CompositeSubscription compositeSubscription;
    private V view;
    private Context context;

    public BasePresenter(V view) {
        this.view = view;
    }

    @Override
    public void onViewAttached(Context context) {
        this.context = context;
        // Repeated attaches reuse the existing group, so earlier subscriptions survive.
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
    }

    @Override
    public void onViewDetached() {
        compositeSubscription.unsubscribe();
        view = null;
        compositeSubscription = null;
        context = null;
    }

    public void addSubscription(Subscription s) {
        // compositeSubscription is null before the first attach and after detach, so this must
        // only be called while attached.
        compositeSubscription.add(s);
    }

    public V getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }
}
