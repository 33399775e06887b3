/*
 * Declares fixed result codes as static constants for callers to compare response codes against,
 * with one main success value and many failure values grouped by numeric range. The class holds no
 * state and no methods, so nothing depends on call order.
 */
package com.syvolin.car.camera.http;

public class HttpCode {

    /**
     * 接口成功返回码
     */
    public final static int SUCCESS_CODE = 20000;

    /**
     * 默认失败
     */
    public static final int FAILTURE_CODE = -10002;

    /**
     * This code is negative, like the default failure code, so it cannot collide with any of the
     * positive ranges below.
     */
    public final static int MI_HOME_FAILURE_OAUTH_IDENTIFY_FAILURE = -13;

    public static final int PASSWORD_EXCEED_MAX_RETRY = 30104;

    public static final int PASSWORD_EXPIERED = 30105;
    /**
     * 空包头
     */
    public static final String EMPTY_CODE = "20200";

    /**
     * 包头签名错误
     */
    public static final int V2_HMAC_REQUIRED_CODE = 20201;

    /**
     * 密码不符合要求
     */
    public static final int PASSWORD_INVAID = 20202;

    /**
     * token错误
     */
    public final static int TOKEN_INVAID = 20231;

    /**
     * OAuth过程问题，Mi account返回码
     */
    public static final int ACCOUNT_REQUIRED_CODE = 20250;

    /**
     * 用于获取accesstoken 返回uid错误
     */
    public static final int UID_REQUIRED_CODE = 20240;

    /**
     * 小觅客户端非法accesstoken
     */
    public static final int UID_INVALID_BY_CACHE_CODE = 20241;

    /**
     * 加上小觅客户端不在uid列表中
     */
    public static final int UID_NOT_EXIST_CODE = 20242;

    /**
     * uid 已经被其他平台玩家添加
     */
    public static final int UID_ISADDED_BY_OTHER_CODE = 20243;

    /**
     * 账号不存在
     */
    public static final int ACCOUNT_NOT_EXISTS = 20253;
    /**
     * These 401xx account codes pair with the validation codes 40111 and 40120 declared further
     * down, so the full 401xx set is split across both places.
     */
    public static final int V4_ACCOUNT_INACTIVATE_CODE = 40110;
    public static final int V4_ACCOUNT_VALIDATION_EXPIRE_CODE = 40112;

    /**
     * This value is one above the not-exists code 20253, so the two account outcomes are distinct
     * adjacent values.
     */
    public static final int ACCOUNT_IS_EXIST_CODE = 20254;

    /**
     * This code is separate from the password code 20202 above, so a caller must test for
     * whichever value the response actually carries.
     */
    public static final int PASSWORD_INVALID_CODE = 20261;

    /**
     * 账号不匹配验证码
     */
    public static final int V4_ACCOUNT_VALIDATION_MISMATCH_CODE = 40111;

    /**
     * 验证码提交错误
     */
    public static final int V4_VALIDATION_CODE_FAIL_CODE = 40120;

    /**
     * 绑定超时
     */
    public static final int BIND_TIMEOUT = 20272;

    /**
     * 客户端被拒绝，限制登录
     */
    public static final int V2_APP_REJECT_CODE = 20274;

    /**
     * V5，email或手机号重复
     */
    public static final int V5_EMAIL_MOBILE_DUP_CODE = 50107;

    /**
     * V5，服务码错误
     */
    public static final int V5_SERVICE_CODE_INVALID = 51018;

    /**
     * 小米接口成功返回码
     */
    public static final int XIAO_MI_SUCCESS_CODE = 0;

    /**
     * V5,订单还未支付
     */
    public static final int V5_ORDER_NOT_PAYMENT = 51010;


    /**
     * 该用户非小蚁云平台用户
     */
    public static final int NEW_NOT_XIAMMI_USER_LOGIN = 30301;


    /**
     * 禁止新增
     */
    public static final int V3_ADD_FORBIDDEN_CODE = 30302;


    /**
     * The device-sharing codes run from 41401 to 41409, but 41408 has no constant here, so a
     * response with that value matches none of them.
     */
    public static final int DEVSHARE_INVITE_TOKEN_EXPIRED = 41401;

    public static final int DEVSHARE_EXCEED_MAX_COUNT = 41402;

    public static final int DEVSHARE_DEVICE_EXISTED = 41403;

    public static final int DEVSHARE_INVITE_TOKEN_INVALID = 41404;

    public static final int DEVSHARE_INVITE_TOKEN_EMPTY = 41405;

    public static final int DEVSHARE_DEVICE_NOT_EXIST = 41406;

    public static final int DEVSHARE_NOT_AUTHORIZED = 41407;

    public static final int DEVSHARE_SHARED_TO_SELF = 41409;

    /**
     * This code belongs to the 415xx range, apart from the 414xx sharing codes above.
     */
    public static final int V4_SMS_SEND_FAILED = 41502;

    /**
     * 小米的Token失效了
     */
    public static final int XIAO_MI_TOKEN_TIMEOUT = 96008;
}
