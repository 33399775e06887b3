package com.syvolin.carcamerabase.http;

/**
 * Server answer wrapper: a code string, a message and the payload in data. Code "20000" means
 * success.
 */
public class Response<T> {
    public static final String SUCCESS_CODE = "20000";

    public String code;
    public String message;
    public T data;

    /**
     * A null code counts as failure.
     */
    public boolean isSuccess() {
        return SUCCESS_CODE.equals(code);
    }
}
