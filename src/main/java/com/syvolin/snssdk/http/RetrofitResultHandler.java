/*
 * Callback that decides whether a response code string means success.
 */
package com.syvolin.snssdk.http;

public interface RetrofitResultHandler {
    public boolean isSuccess(String code);
}
