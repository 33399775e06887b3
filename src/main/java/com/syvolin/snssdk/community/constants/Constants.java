/*
 * Integer and string codes for account source, connection type, media kind, URL or local source,
 * account type and share platform; numbers repeat across groups, so a value only has meaning
 * alongside the field it is stored in.
 */
package com.syvolin.snssdk.community.constants;

/**
 * common constants
 */
public interface Constants {

    //账户来源   isv测试账号  login正式账号
    String ISV = "isv";
    String LOGIN = "com.syvolin.action.login";

    //连接方式
    int TYPE_WIFI = 0;
    int TYPE_HOTSPOT = 1;

    int NONE = 0;
    int IMAGE = 2;
    int VIDEO = 1;

    int URL = 1;
    int LOCALPATH = 0;

    /**
     * Account Type
     */
    int TYPE_V1 = 1;
    int TYPE_V2 = 2;
    int TYPE_V3 = 3;

    /**
     * Platform V1
     */
    int WECHAT = 1;
    int MOMENTS = 2;
    int QQ = 3;
    int WEIBO = 4;
    int FACEBOOK = 5;
    int TWITTER = 6;
    int INSTAGRAM = 7;
    int LINE = 8;
    int PLATNONE = 0;
}
