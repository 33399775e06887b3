/*
 * Gson target for a social-login reply: the user id and token secret sit at the top level, the
 * carUserInfo block's data field becomes a User, and the token data holds token, expiry and pid
 * strings.
 */
package com.syvolin.car.camera.model;

import com.google.gson.annotations.SerializedName;

public class SnsLoginResult {
    public String userId;
    public String tokenSecret;
    @SerializedName("carUserInfo")
    public CarUserInfo carUserInfo;
    public TokenData tokenData;

    public class CarUserInfo {
        public String code;
        @SerializedName("data")
        public User user;
    }

    public class TokenData {
        public String token;
        public String expires;
        public String pid;
    }
}
