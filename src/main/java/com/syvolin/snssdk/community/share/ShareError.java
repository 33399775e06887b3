/*
 * Integer codes passed to ShareListener.onFailure, running from 1001 to 1007; ShareMediaManager
 * sends NET_ERROR when no network is available.
 */
package com.syvolin.snssdk.community.share;

/**
 * 分享过程中的错误码
 */
public class ShareError {
	public static final int CANCEL = 1001;
	public static final int NET_ERROR = 1002;
	public static final int APP_NOT_FOUND = 1003;
	public static final int SERVER_NOT_RESPONSE = 1004;
	public static final int SERVER_REQUEST_OVERTIME = 1005;

	public static final int PRE_LOAD_FAILED = 1006;

	public static final int FRECUENT_PUBLISH = 1007;
}
