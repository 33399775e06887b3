/*
 * Fetches pages of a user's shared or liked media from RetrofitSourceData and reports each result
 * to the view, tagged 0 for shares and 1 for likes. An error prints its stack trace and calls
 * onLoadDataFailure with the same tag. Each subscription is registered through addSubscription on
 * the base presenter.
 */
package com.syvolin.snssdk.community.userprofile.media;

import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.community.userprofile.UserProfileContract;
import com.syvolin.snssdk.data.RetrofitSourceData;

import rx.Subscription;

public class UserMediaPresenter extends BasePresenter<UserProfileContract.UserMediaView>
    implements UserProfileContract.UserMediaPresenter {

    public UserMediaPresenter(UserProfileContract.UserMediaView view) {
        super(view);
    }

    @Override
    public void getUserShareData(String userId,int pageNum,int pageSize) {
        // pageNum and pageSize are passed through unchanged from the view.
        Subscription subscription = RetrofitSourceData.getInstance().getShareMediaList(userId, pageNum, pageSize)
                .subscribe(findResultModel -> {
                    getView().onLoadDataSuccess(0,findResultModel);
                },throwable -> {
                    throwable.printStackTrace();
                    getView().onLoadDataFailure(0);
                });
        addSubscription(subscription);
    }

    @Override
    public void getUserLikeData(String userId, int pageNum, int pageSize) {
        Subscription subscription = RetrofitSourceData.getInstance().getLikeMediaList(userId,pageNum,pageSize)
                .subscribe(findResultModel -> {
                    getView().onLoadDataSuccess(1,findResultModel);
                },throwable -> {
                    throwable.printStackTrace();
                    getView().onLoadDataFailure(1);
                });
        addSubscription(subscription);
    }
}
