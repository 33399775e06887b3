/*
 * Defines distinct integer codes from 1001 to 1007 for outcomes such as cancel, network failure,
 * missing app, no server response and timeouts.
 */
package com.syvolin.snssdk.model;

public class ShareError {
    public static final int CANCEL = 1001;
    public static final int NET_ERROR = 1002;
    public static final int APP_NOT_FOUND = 1003;
    public static final int SERVER_NOT_RESPONSE = 1004;
    public static final int SERVER_REQUEST_OVERTIME = 1005;
    public static final int PRE_LOAD_FAILED = 1006; //预加载失败
    public static final int FRECUENT_PUBLISH = 1007;
}
