/*
 * Rx subscriber that turns stream events into three callbacks: values go to onSuccess,
 * session-expired errors go to onSessionExpired, and all other errors go to onFailed. The optional
 * CompositeSubscription passed in is shared with the caller, and this subscriber takes itself out
 * of it when the stream ends.
 */
package com.syvolin.snssdk.http;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public abstract class HttpResultSubscriber<T> extends Subscriber<T> {
    public static final int SUCCESS = 1;
    public static final int BAD_TOKEN = 50104;
    public static final int NO_TOKEN = 50105;

    private CompositeSubscription compositeSubscription;

    public HttpResultSubscriber(CompositeSubscription compositeSubscription) {
        this.compositeSubscription = compositeSubscription;
    }

    @Override
    public void onCompleted() {
        // The composite may be null. This subscriber is removed from it on completion and on error.
        if (compositeSubscription != null) {
            compositeSubscription.remove(this);
            com.syvolin.snssdk.common.util.Logger.print("remove composition");
        }
    }

    @Override
    public void onError(Throwable e) {
        com.syvolin.snssdk.common.util.Logger.print("on error " + e.toString());
        if (compositeSubscription != null) {
            compositeSubscription.remove(this);
        }
        // SessionExpiredException is what the transformers throw for codes 50104 and 50105, so
        // those codes arrive here and go to onSessionExpired instead of onFailed.
        if (e instanceof SessionExpiredException) {
            onSessionExpired();
        } else {
            onFailed(e);
        }
    }


    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);

    public abstract void onSessionExpired();

    public abstract void onFailed(Throwable e);
}
