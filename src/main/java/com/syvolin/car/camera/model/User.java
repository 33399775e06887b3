/*
 * Holds the account login state in memory and mirrors the id, account, tokens and selected device
 * into preferences, while the avatar bitmap stays in memory only. Getters read through from
 * preferences when a field is unset, and setters write through, so a new instance sees the stored
 * values. isLogin() depends on the user id, where 0 means none.
 */
package com.syvolin.car.camera.model;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.syvolin.carcamerabase.utils.PreferenceUtil;

public class User {
    private int userid;   //用户id
    private String account; //账号
    private String token;
    private String token_secret;
    private Bitmap avatar;
    private String curDeviceImei;    //用户当前选中的设备

    public void setAvatar(Bitmap bitmap)
    {
        avatar = bitmap;
    }

    public Bitmap getAvatar()
    {
        return avatar;
    }

    /**
     * 0 is the unset marker, so a stored id of 0 is read again on every call.
     */
    public int getUserid() {
        if (userid == 0) {
            userid = PreferenceUtil.getInstance().getInt("USER_ID");
        }
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
        PreferenceUtil.getInstance().putInt("USER_ID", userid);
    }

    public String getAccount() {
        if (TextUtils.isEmpty(account)) {
            account = PreferenceUtil.getInstance().getString("USER_ACCOUNT");
        }
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
        PreferenceUtil.getInstance().putString("USER_ACCOUNT", account);
    }

    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = PreferenceUtil.getInstance().getString("TOKEN");
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        PreferenceUtil.getInstance().putString("TOKEN", token);
    }

    public String getToken_secret() {
        if (TextUtils.isEmpty(token_secret)) {
            token_secret = PreferenceUtil.getInstance().getString("TOKEN_SECRET");
        }
        return token_secret;
    }

    public void setToken_secret(String token_secret) {
        this.token_secret = token_secret;
        PreferenceUtil.getInstance().putString("TOKEN_SECRET", token_secret);
    }

    public String getCurDeviceImei() {
        if (TextUtils.isEmpty(curDeviceImei)) {
            curDeviceImei = PreferenceUtil.getInstance().getString("selectDevice_sn");
        }
        return curDeviceImei;
    }

    /**
     * An empty or null device removes the stored key rather than writing an empty value.
     */
    public void setCurDeviceImei(String curDeviceImei) {
        this.curDeviceImei = curDeviceImei;
        if (TextUtils.isEmpty(curDeviceImei)) {
            PreferenceUtil.getInstance().remove("selectDevice_sn");
        } else {
            PreferenceUtil.getInstance().putString("selectDevice_sn", curDeviceImei);
        }
    }

    /**
     * Logs the id on each call, then counts any positive id as logged in. The getter loads a
     * stored id if the field is still 0.
     */
    public boolean isLogin()
    {
        Log.e("isLogin", "userid " + getUserid());
        return getUserid() > 0;
    }

    /**
     * Also removes USER_NAME, USER_EMAIL, USER_MOBILE and USER_ICON, which no setter here writes.
     * The avatar bitmap is left as it is.
     */
    public void logout()
    {

        PreferenceUtil.getInstance().remove("USER_ID");
        PreferenceUtil.getInstance().remove("USER_ACCOUNT");
        PreferenceUtil.getInstance().remove("USER_NAME");
        PreferenceUtil.getInstance().remove("USER_EMAIL");
        PreferenceUtil.getInstance().remove("USER_MOBILE");
        PreferenceUtil.getInstance().remove("TOKEN");
        PreferenceUtil.getInstance().remove("TOKEN_SECRET");
        PreferenceUtil.getInstance().remove("USER_ICON");
        PreferenceUtil.getInstance().remove("selectDevice_sn");

        token_secret = null;
        token = null;
        account = null;
        userid = 0;
        curDeviceImei = null;
    }

    /**
     * Reads the fields directly, so values not yet loaded through their getters print as null or
     * 0.
     */
    @Override
    public String toString() {
        return "userid : " + userid + "\naccount : " + account + "\ntoken : " + token + "\ntoken_secret : " + token_secret + "\ncurDevice : " + curDeviceImei;
    }
}
