/*
 * Carries one UserInfoModel, supplied through the constructor and exposed as a public field.
 */
package com.syvolin.snssdk.event;

import com.syvolin.snssdk.model.UserInfoModel;

public class UserProfileLoadEvent {
    public UserInfoModel userInfo;

    public UserProfileLoadEvent(UserInfoModel userInfo) {
        this.userInfo = userInfo;
    }
}
