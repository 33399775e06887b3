/*
 * Extends that callback with onProgress, reporting current and total counts and a done flag.
 */
package com.syvolin.snssdk.http;

public interface YiHttpProgressListener<T> extends YiHttpListener<T> {
    void onProgress(long now, long total, boolean done);
}
