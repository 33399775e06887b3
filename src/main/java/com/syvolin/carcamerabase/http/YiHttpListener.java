/*
 * Reports a request's outcome: a failure message, or the resulting data.
 */
package com.syvolin.carcamerabase.http;

public interface YiHttpListener<T> {

    void onFail(String msg);

    void onSuccess(T data);
}
