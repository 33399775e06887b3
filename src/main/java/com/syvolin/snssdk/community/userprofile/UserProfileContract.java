/*
 * Defines the contracts between the profile screens and their presenters: one pair for loading
 * profile data and changing follow state, and one pair for paged share and like lists. Results
 * come back through the view callbacks.
 */
package com.syvolin.snssdk.community.userprofile;

import android.content.Context;

import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.model.FindResultModel;
import com.syvolin.snssdk.model.UserInfoModel;

public interface UserProfileContract {
    interface UserProfilePresenter extends IBasePresenter{
        void getUserData(String userId,boolean isMyselfPage);

        void payAttentionTo(Context context, String userId, boolean attention);

        void specialPayAttentionTo(Context context,String userId, boolean attention);
    }

    /**
     * Type codes passed to UserMediaFragment.setType to pick which list a media page loads.
     */
    int TYPE_SHARE = 0;
    int TYPE_LIKE = 1;

    interface UserProfileView extends IBaseView{
        void onGetUserDataSuccess(UserInfoModel userDataModel);

        void onGetUserDataFailure();

        void onPayAttentionSuccess(boolean isSuccess);

        void onPayAttentionFailure(boolean isAttention);

        void onSpecialPayAttentionSuccess(boolean isSuccess);

        void onSpecialPayAttentionFailure(boolean isAttention);
    }

    interface UserMediaPresenter extends IBasePresenter{
        /**
         * index and count describe one page of results for the given user.
         */
        void getUserShareData(String userId,int index,int count);

        void getUserLikeData(String userId,int index,int count);
    }

    interface UserMediaView extends IBaseView{
        /**
         * type echoes the list that was requested, so one view can tell share results from like
         * results.
         */
        void onLoadDataSuccess(int type,FindResultModel resultModel);

        void onLoadDataFailure(int type);
    }
}
