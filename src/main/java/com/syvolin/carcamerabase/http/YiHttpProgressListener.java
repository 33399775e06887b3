/*
 * Adds progress reports to the outcome callbacks: amount so far, total, and a done flag.
 */
package com.syvolin.carcamerabase.http;

public interface YiHttpProgressListener<T> extends YiHttpListener<T> {

    void onProgress(long progress, long total, boolean done);
}
