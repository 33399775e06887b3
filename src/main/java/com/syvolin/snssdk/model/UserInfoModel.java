package com.syvolin.snssdk.model;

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
public class UserInfoModel extends RealmObject implements FastJsonModel {
    /**
     * 账号类型
     */
    public int userType;
    public String mobile;
    public int passportId;
    /**
     * userId is the primary key, so saveToRealm with copyToRealmOrUpdate replaces any stored row
     * that has the same userId.
     */
    @PrimaryKey
    public long userId;
    public String token;
    /**
     * Realm rejects null here, so the "" default keeps a new object storable. optString in
     * parseToken yields "" rather than null when the key is absent.
     */
    @Required
    public String tokenSecret = "";
    public long expires;
    public int pid;
    public String email;
    public String password;
    /**
     * -1 holds only until parseInfo runs. After that, a missing "fans" key gives 0.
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
    /**
     * Not stored in Realm and never filled by parseInfo. The "funs" array there only sets canLive
     * and customLive.
     */
    @Ignore
    public List<String> funs;   //易视用户权限
    public boolean canLive;
    public boolean customLive;  //自定义直播权限
    public int liveCount;

    public UserInfoModel() {

    }

    /**
     * Expects {"result":{"tokenData":{...},"tokenSecret":...,"userId":...}}. Without "result"
     * nothing changes. Without "tokenData", expires, pid and token keep their values, but
     * tokenSecret and userId are still overwritten ("" and 0 when absent). Malformed JSON is only
     * printed.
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
     * Every listed field is overwritten even when its key is absent: ints become 0 and strings
     * become "". canLive and customLive are only ever set to true, never cleared.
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
                // The server key is lowercase "isv".
                isV = result.optInt("isv");
                likes = result.optInt("likes");
                loginType = result.optInt("loginType");
                mobile = result.optString("mobile");
                name = result.optString("name");
                nation = result.optString("nation");
                passportId = result.optInt("passportId");
                shares = result.optInt("shares");
                sign = result.optString("sign");
                userId = result.optInt("userId");
                userType = result.optInt("userType");
                password = result.optString("password");
                // If "funs" is present but not an array, optJSONArray gives null, which checkLive
                // ignores.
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
     * Exact matches only. "user.live.url" grants customLive and "user.live" grants canLive. Flags
     * are only set, so a value already true stays true.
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
}
