/*
 * Keeps the social-login account in memory and mirrors each value into preferences under the SNS_
 * keys and THIRD_PLATFORM. Getters read through: an unset field is filled from its preference key
 * on first access. Setters write the field and the key together. userId, token and tokenSecret are
 * inherited from LoginUser. load() refreshes every field at once, and logout() removes all eight
 * keys and clears the fields.
 */
package com.syvolin.car.camera.model;

import android.text.TextUtils;

import com.syvolin.carcamerabase.utils.PreferenceUtil;
import com.syvolin.snssdk.model.LoginUser;

public class SnsUser extends LoginUser {

    private String name; // 昵称
    private String mobile; // 手机
    private String email;   // 邮箱
    private String img; //头像

    /**
     * Public mirror of the THIRD_PLATFORM key. Only load(), setThirdPlatform() and logout()
     * refresh it, while isThirdPlatform() reads the preference instead.
     */
    public boolean isThirdPlatform;

    /**
     * Only null triggers the preference read, so an empty name is kept as it is. The mobile,
     * email, image and user id getters follow the same rule.
     */
    public String getName() {
        if (name == null) {
            name = PreferenceUtil.getInstance().getString("SNS_USER_NAME");
        }
        return name;
    }

    /**
     * Writes through, so a new instance, or a later load(), sees the same value.
     */
    public void setName(String name) {
        this.name = name;
        PreferenceUtil.getInstance().putString("SNS_USER_NAME", name);
    }

    public String getMobile() {
        if (mobile == null) {
            mobile = PreferenceUtil.getInstance().getString("SNS_USER_MOBILE");
        }
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        PreferenceUtil.getInstance().putString("SNS_USER_MOBILE", mobile);
    }

    public String getEmail() {
        if (email == null) {
            email = PreferenceUtil.getInstance().getString("SNS_USER_EMAIL");
        }
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        PreferenceUtil.getInstance().putString("SNS_USER_EMAIL", email);
    }

    public String getImg() {
        if (img == null) {
            img = PreferenceUtil.getInstance().getString("SNS_USER_IMG");
        }
        return img;
    }

    public void setImg(String img) {
        this.img = img;
        PreferenceUtil.getInstance().putString("SNS_USER_IMG", img);
    }

    public String getUserid()
    {
        if (userId  == null) {
            userId = PreferenceUtil.getInstance().getString("SNS_USER_ID");
        }
        return userId;
    }

    public void setUserid(String userid)
    {
        this.userId = userid;
        PreferenceUtil.getInstance().putString("SNS_USER_ID", userid);
    }

    /**
     * Checks for empty rather than null, so an empty token re-reads the preference on every call.
     * getTokenSecret() does the same.
     */
    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = PreferenceUtil.getInstance().getString("SNS_TOKEN");
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        PreferenceUtil.getInstance().putString("SNS_TOKEN", token);
    }

    public String getTokenSecret() {
        if (TextUtils.isEmpty(tokenSecret)) {
            tokenSecret = PreferenceUtil.getInstance().getString("SNS_TOKEN_SECRET");
        }
        return tokenSecret;
    }

    public void setTokenSecret(String token_secret) {
        this.tokenSecret = token_secret;
        PreferenceUtil.getInstance().putString("SNS_TOKEN_SECRET", token_secret);
    }


    /**
     * Removes each key that the setters here write. A field given a new key must also be removed
     * here, or it survives logout and is read back by its getter.
     */
    public void logout()
    {
        PreferenceUtil.getInstance().remove("SNS_USER_ID");
        PreferenceUtil.getInstance().remove("SNS_TOKEN");
        PreferenceUtil.getInstance().remove("SNS_TOKEN_SECRET");
        PreferenceUtil.getInstance().remove("THIRD_PLATFORM");
        PreferenceUtil.getInstance().remove("SNS_USER_NAME");
        PreferenceUtil.getInstance().remove("SNS_USER_MOBILE");
        PreferenceUtil.getInstance().remove("SNS_USER_EMAIL");
        PreferenceUtil.getInstance().remove("SNS_USER_IMG");

        userId = null;
        token = null;
        tokenSecret = null;
        name = null;
        mobile = null;
        img = null;
        email = null;
        isThirdPlatform = false;
    }

    /**
     * Goes through getUserid(), so a fresh instance reports logged in when a non-empty id is
     * stored.
     */
    public boolean isLogin()
    {
        Boolean ret = !TextUtils.isEmpty(getUserid());
        return ret;
    }

    /**
     * Overwrites every field from preferences, including the public isThirdPlatform flag.
     */
    public void load() {
        userId = PreferenceUtil.getInstance().getString("SNS_USER_ID");
        token = PreferenceUtil.getInstance().getString("SNS_TOKEN");
        tokenSecret = PreferenceUtil.getInstance().getString("SNS_TOKEN_SECRET");
        isThirdPlatform = isThirdPlatform();
        img = PreferenceUtil.getInstance().getString("SNS_USER_IMG");
        name = PreferenceUtil.getInstance().getString("SNS_USER_NAME");
        email = PreferenceUtil.getInstance().getString("SNS_USER_EMAIL");
        mobile = PreferenceUtil.getInstance().getString("SNS_USER_MOBILE");
    }

    public boolean isThirdPlatform()
    {
        return PreferenceUtil.getInstance().getBoolean("THIRD_PLATFORM", false);
    }

    public void setThirdPlatform(boolean isThirdPlatform)
    {
        this.isThirdPlatform = isThirdPlatform;
        PreferenceUtil.getInstance().putBoolean("THIRD_PLATFORM", isThirdPlatform);
    }


}
