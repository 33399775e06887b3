/*
 * Provides empty implementations of every UserProfileView callback, so a caller can extend it and
 * override only the callbacks it needs, as UserProfileActivity does for the follow results.
 */
package com.syvolin.snssdk.community.userprofile;

import com.syvolin.snssdk.model.UserInfoModel;

public class BaseUserProfileView implements UserProfileContract.UserProfileView{

    @Override
    public void onGetUserDataSuccess(UserInfoModel userDataModel) {

    }

    @Override
    public void onGetUserDataFailure() {

    }

    @Override
    public void onPayAttentionSuccess(boolean isSuccess) {

    }

    @Override
    public void onPayAttentionFailure(boolean isAttention) {

    }

    @Override
    public void onSpecialPayAttentionSuccess(boolean isSuccess) {

    }

    @Override
    public void onSpecialPayAttentionFailure(boolean isAttention) {

    }
}
