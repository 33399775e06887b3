/*
 * Async callback: one onData or onError, with optional progress through onProgress.
 */
package com.syvolin.car.camera.utils;

public abstract class IHttpDataListener<T> {
    public abstract void onData(T data);

    public void onProgress(long beWriten, long totalSize) {
    }

    public abstract void onError(String error);
}
