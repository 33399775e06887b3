/*
 * Realm-persisted user record that is filled from two JSON responses. parseToken copies login
 * token data out of a top-level "result" object, and parseInfo copies profile fields and live
 * permissions out of the same kind of envelope. Both methods write userId, the primary key, so the
 * stored row is keyed by whichever parse ran last. The realmGet$/realmSet$ pairs expose the
 * persisted fields through the Realm proxy interface, and @Ignore keeps funs out of storage.
 * Invalid JSON makes the JSONObject constructor throw before any field is touched, so a failed
 * parse leaves the object unchanged.
 */
package com.syvolin.snssdk.model;

import io.realm.UserInfoModelRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息表
 */
public class UserInfoModel extends RealmObject implements FastJsonModel, UserInfoModelRealmProxyInterface {
    /**
     * 账号类型
     */
    public int userType;
    public String mobile;
    public int passportId;
    @PrimaryKey
    public long userId;
    public String token;
    @Required
    public String tokenSecret = "";
    public long expires;
    public int pid;
    public String email;
    public String password;
    /**
     * Starts at -1 rather than 0. parseInfo overwrites it through optInt, which gives 0 when
     * "fans" is absent, so -1 remains only on objects that have not had a non-null result parsed.
     */
    public int fans = -1;
    public int follows;
    public String gender;
    public String icon;
    public int isCommentNotice;
    public int isFollow;
    public int isFollowNotice;
    public int isLikeNotice;
    public int isSysNotice;
    public int isV;
    public int likes;
    public int loginType;
    public String name;
    public String nation;
    public String sign;
    public int shares;
    @Ignore
    public List<String> funs;   //易视用户权限
    public boolean canLive;
    public boolean customLive;  //自定义直播权限
    /**
     * Persisted through its accessors but set by neither parse method.
     */
    public int liveCount;

    public UserInfoModel() {

    }

    /**
     * Reads result.tokenData.expires, pid and token, then result.tokenSecret and result.userId. A
     * missing tokenData skips only the first three fields, and a missing result skips all of them.
     * For keys that are absent inside a present object, the opt getters return 0 or an empty
     * string, and those defaults overwrite the stored values.
     */
    public void parseToken(String str) {
        try {
            JSONObject jb = new JSONObject(str);
            JSONObject result = jb.optJSONObject("result");
            if(null != result) {
                JSONObject tokenData = result.optJSONObject("tokenData");
                if (null != tokenData) {
                    this.expires = tokenData.optLong("expires");
                    this.pid = tokenData.optInt("pid");
                    this.token = tokenData.optString("token");
                }
                this.tokenSecret = result.optString("tokenSecret");
                this.userId = result.optLong("userId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void copyFromUserInfo(UserInfoModel model) {

    }

    /**
     * Copies profile fields from result, and each absent key resets its field to 0 or an empty
     * string. The JSON key "isv" is lower case but lands in isV. Token fields (token, expires,
     * pid, tokenSecret) are left alone, so one record can take both parseToken and parseInfo.
     */
    public void parseInfo(String str) {
        try {
            JSONObject jb = new JSONObject(str);
            JSONObject result = jb.optJSONObject("result");
            if(null != result) {
                email = result.optString("email");
                fans = result.optInt("fans");
                follows = result.optInt("follows");
                gender = result.optString("gender");
                icon = result.optString("icon");
                isCommentNotice = result.optInt("isCommentNotice");
                isFollow = result.optInt("isFollow");
                isFollowNotice = result.optInt("isFollowNotice");
                isLikeNotice = result.optInt("isLikeNotice");
                isSysNotice = result.optInt("isSysNotice");
                isV = result.optInt("isv");
                likes = result.optInt("likes");
                loginType = result.optInt("loginType");
                mobile = result.optString("mobile");
                name = result.optString("name");
                nation = result.optString("nation");
                passportId = result.optInt("passportId");
                shares = result.optInt("shares");
                sign = result.optString("sign");
                userId = result.optLong("userId");
                userType = result.optInt("userType");
                password = result.optString("password");
                // Live permissions change only when "funs" is present. Without it, canLive and
                // customLive keep their previous values.
                if(result.has("funs")){
                    JSONArray values = result.optJSONArray("funs");
                    checkLive(values);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets customLive for the entry "user.live.url" and canLive for "user.live", and ignores any
     * other entry. The flags are only ever raised here, so a later list without a permission
     * leaves an earlier true in place. Example: ["user.live"] sets canLive alone, and a null or
     * empty array changes nothing.
     */
    private void checkLive(JSONArray arr){

        if(arr != null && arr.length() > 0){
            for (int i = 0; i < arr.length(); i++) {
                String  val = arr.optString(i);
                if("user.live.url".equals(val)){
                    customLive = true;
                }else if("user.live".equals(val)){
                    canLive = true;
                }
            }
        }
    }

    // Realm accessors of UserInfoModelRealmProxyInterface: each reads or writes the field of the same name.

    public long realmGet$userId() {
        return userId;
    }

    public void realmSet$userId(long value) {
        this.userId = value;
    }

    public int realmGet$userType() {
        return userType;
    }

    public void realmSet$userType(int value) {
        this.userType = value;
    }

    public String realmGet$name() {
        return name;
    }

    public void realmSet$name(String value) {
        this.name = value;
    }

    public String realmGet$email() {
        return email;
    }

    public void realmSet$email(String value) {
        this.email = value;
    }

    public String realmGet$icon() {
        return icon;
    }

    public void realmSet$icon(String value) {
        this.icon = value;
    }

    public String realmGet$password() {
        return password;
    }

    public void realmSet$password(String value) {
        this.password = value;
    }

    public String realmGet$gender() {
        return gender;
    }

    public void realmSet$gender(String value) {
        this.gender = value;
    }

    public String realmGet$nation() {
        return nation;
    }

    public void realmSet$nation(String value) {
        this.nation = value;
    }

    public String realmGet$sign() {
        return sign;
    }

    public void realmSet$sign(String value) {
        this.sign = value;
    }

    public String realmGet$mobile() {
        return mobile;
    }

    public void realmSet$mobile(String value) {
        this.mobile = value;
    }

    public int realmGet$pid() {
        return pid;
    }

    public void realmSet$pid(int value) {
        this.pid = value;
    }

    public int realmGet$passportId() {
        return passportId;
    }

    public void realmSet$passportId(int value) {
        this.passportId = value;
    }

    public int realmGet$liveCount() {
        return liveCount;
    }

    public void realmSet$liveCount(int value) {
        this.liveCount = value;
    }

    public int realmGet$follows() {
        return follows;
    }

    public void realmSet$follows(int value) {
        this.follows = value;
    }

    public int realmGet$fans() {
        return fans;
    }

    public void realmSet$fans(int value) {
        this.fans = value;
    }

    public int realmGet$likes() {
        return likes;
    }

    public void realmSet$likes(int value) {
        this.likes = value;
    }

    public int realmGet$shares() {
        return shares;
    }

    public void realmSet$shares(int value) {
        this.shares = value;
    }

    public String realmGet$token() {
        return token;
    }

    public void realmSet$token(String value) {
        this.token = value;
    }

    public String realmGet$tokenSecret() {
        return tokenSecret;
    }

    public void realmSet$tokenSecret(String value) {
        this.tokenSecret = value;
    }

    public long realmGet$expires() {
        return expires;
    }

    public void realmSet$expires(long value) {
        this.expires = value;
    }

    public int realmGet$loginType() {
        return loginType;
    }

    public void realmSet$loginType(int value) {
        this.loginType = value;
    }

    public boolean realmGet$customLive() {
        return customLive;
    }

    public void realmSet$customLive(boolean value) {
        this.customLive = value;
    }

    public boolean realmGet$canLive() {
        return canLive;
    }

    public void realmSet$canLive(boolean value) {
        this.canLive = value;
    }

    public int realmGet$isFollowNotice() {
        return isFollowNotice;
    }

    public void realmSet$isFollowNotice(int value) {
        this.isFollowNotice = value;
    }

    public int realmGet$isCommentNotice() {
        return isCommentNotice;
    }

    public void realmSet$isCommentNotice(int value) {
        this.isCommentNotice = value;
    }

    public int realmGet$isLikeNotice() {
        return isLikeNotice;
    }

    public void realmSet$isLikeNotice(int value) {
        this.isLikeNotice = value;
    }

    public int realmGet$isSysNotice() {
        return isSysNotice;
    }

    public void realmSet$isSysNotice(int value) {
        this.isSysNotice = value;
    }

    public int realmGet$isFollow() {
        return isFollow;
    }

    public void realmSet$isFollow(int value) {
        this.isFollow = value;
    }

    public int realmGet$isV() {
        return isV;
    }

    public void realmSet$isV(int value) {
        this.isV = value;
    }
}
