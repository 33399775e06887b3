/*
 * Holds editable user profile fields, all as strings, including isV, with no behaviour of its own.
 */
package com.syvolin.snssdk.model;

/**
 * 用户更新信息
 */
public class UserUpdateInfo {
    public String userAccount;
    public String userName;
    public String userIcon;
    public String isV;
    public String sign;
    public String gender;
    public String nation;
}
