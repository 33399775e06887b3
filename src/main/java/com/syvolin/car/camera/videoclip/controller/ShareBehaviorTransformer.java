/*
 * Single-instance Rx transformer that lets several subscribers share one upstream subscription.
 */
package com.syvolin.car.camera.videoclip.controller;

import rx.Observable;

public enum  ShareBehaviorTransformer implements Observable.Transformer<Object, Object> {

    Instance;

    @Override
    public Observable<Object> call(Observable<Object> objectObservable) {
        // Subscribes upstream on the first subscriber, replays the last item to later subscribers,
        // and never disconnects.
        return objectObservable.share().replay(1).autoConnect();
    }
}
