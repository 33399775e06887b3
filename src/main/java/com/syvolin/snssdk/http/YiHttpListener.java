/*
 * Callback for a request: onSuccess receives the typed result, onFail a message.
 */
package com.syvolin.snssdk.http;

public interface YiHttpListener<T> {
    void onSuccess(T response);

    void onFail(String msg);
}
