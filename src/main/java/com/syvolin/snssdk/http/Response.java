/*
 * Server envelope holding a string code, a typed result and a message.
 */
package com.syvolin.snssdk.http;

public class Response<T> {
    public String code;
    public T result;
    public String message;

    public boolean isSuccess() {
        return SnsResponseCode.SUCCESS.equals(code);

    }
}
