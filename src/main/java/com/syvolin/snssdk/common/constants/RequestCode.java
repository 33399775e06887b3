/*
 * Defines int request and result codes plus a few string tokens, grouped by feature: login,
 * profile changes, photo and video picking, country choice, album import and live sessions.
 * Request codes occupy 100 to 123 and result codes 1000 to 1007, and every value is distinct.
 * Because of that, one handler can switch on any of them without overlap.
 */
package com.syvolin.snssdk.common.constants;

public final class RequestCode {
    public static final int CHANGE_USERINFO_CODE = 100;
    public static final int REQUEST_CODE_LOGIN = 101;
    public static final int LOGIN_XIAOMI = 102;
    public static final int LOGIN_WECHAT = 103;//微信
    public static final int LOGIN_FACEBOOK = 104;//脸书
    /**
     * Unlike the int codes, the string fields are non-final, so an assignment anywhere in the
     * program changes them globally.
     */
    public static String OPERATION = "delete";
    public static String LOGIN_CODE = "code";
    public static String LOGIN_SUCCESS = "login_success";
    public static String CHANGE_NAME = "change_name";
    public static String CHANGE_SIGN = "change_sign";
    public static String CHANGE_COUNTRY = "change_country";
    public static final int REQUEST_CODE_PICK_PHOTO = 105;
    public static final int REQUEST_CODE_TAKE_PHOTO = 106;
    public static String LOGOUT = "logout";
    public static final int LOGOUT_CODE = 107;
    public static final int UPDATE_CODE = 108;
    public static String UPDATE = "update";
    public static final int OPERATION_CODE = 109;
    public static final int REQUEST_CODE_PICK_VIDEO = 110;
    public static final int REQUEST_CODE_CONNECT = 111;
    public static final int REQUEST_CODE_TUTORIAL = 112;
    public static final int REQUEST_CODE_FORCE_CLOSE = 113;
    public static final int REQUEST_CODE_CHOOSE_COUNTRY = 114;
    public static final int REQUEST_CODE_START_PREVIEW = 115;
    public static final int REQUEST_CODE_CUT_PHOTO = 116;
    public static final int REQUEST_CODE_PICK = 117;
    public static final int REQUEST_WEIBO_LOGIN = 118;
    public static final int REQUEST_IMPORT_ALBUM = 119;
    public static final int REQUEST_IMPORT_ALBUM_ITEM = 120;
    public static final int REQUEST_LIVE_FACEBOOK_LOGIN = 121;//直播授权Facebook登陆
    public static final int REQUEST_SEACH_LOCATION = 123;//搜索位置


    /**
     * 122 is declared after 123 but stays unique; any new request code needs a value not already
     * used in 100 to 123.
     */
    public static final int REQUEST_CUSTORM_LIVE = 122;//自定义直播

    /**
     * Result codes start at 1000, well apart from the request codes, so a handler comparing both
     * kinds cannot confuse them.
     */
    public static final int RESULT_CODE_CANCEL_CONNECT = 1000;

    public static final int RESULT_CODE_GET_SHARE_TAG = 1001;
    public static final int RESULT_CODE_PREVIEW_DELETE = 1002;
    public static final int RESULT_CODE_WEIBO_LOGIN_SUCCESS = 1003;
    public static final int RESULT_CODE_WEIBO_LOGIN_FAIL = 1004;
    public static final int RESULT_CODE_REQUESET_TAG = 1005;
    public static final int RESULT_CODE_FACEBOOK_LOGIN_SUCCESS = 1006;//直播登陆成功
    public static final int RESULT_CODE_FACEBOOK_LOGIN_FAIL = 1007;
}
