/*
 * Host-supplied access to the signed-in user, login state, login prompt and region check.
 */
package com.syvolin.snssdk;

import android.content.Context;

import com.syvolin.snssdk.model.LoginUser;

public interface IUserManager {
    LoginUser getLoginUser();
    boolean isLogin();

    void requestLogin(Context context);

    boolean isChinaUser();

}
