/*
 * Loads a user's profile and follows or unfollows users for UserProfileContract's view, through
 * RetrofitSourceData. Each method first checks login state through the SDK user manager; it then
 * starts an Rx request, reports success or failure back to the view, and hands the Subscription to
 * the base presenter with addSubscription. The follow methods send logged-out users to login
 * instead of making a request.
 */
package com.syvolin.snssdk.community.userprofile;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.data.RetrofitSourceData;

import rx.Subscription;

public class UserProfilePresenter extends BasePresenter<UserProfileContract.UserProfileView>
        implements UserProfileContract.UserProfilePresenter {

    public UserProfilePresenter(UserProfileContract.UserProfileView view) {
        super(view);
    }

    @Override
    public void getUserData(String userId, boolean isMyselfPage) {
        // 查看自己的主页需要先登录
        if (isLogin() || !isMyselfPage) {
            // An empty or null id is logged and skipped, with no failure callback.
            if (TextUtils.isEmpty(userId)) {
                Logger.print("userId is empty, skip");
                return;
            }
            // Results reach the view through onGetUserDataSuccess, or through onGetUserDataFailure
            // after the error is printed.
            Subscription subscription = RetrofitSourceData.getInstance().getUserInfo(userId)
                    .subscribe(userInfoModel -> getView().onGetUserDataSuccess(userInfoModel),
                            throwable -> {
                                ThrowableExtension.printStackTrace(throwable);
                                getView().onGetUserDataFailure();
                            });
            addSubscription(subscription);
        }
    }

    @Override
    public void payAttentionTo(Context context, String userId, boolean followed) {
        // Logged-out users go to login and no request is made; both callbacks pass back the
        // followed flag so the view knows which action finished.
        if (!isLogin()) {
            login(context);
        } else {
            Subscription subscription = RetrofitSourceData.getInstance().follow("" + userId, followed)
                    .subscribe(response -> getView().onPayAttentionSuccess(followed),
                            throwable -> {
                                ThrowableExtension.printStackTrace(throwable);
                                getView().onPayAttentionFailure(followed);
                            });
            addSubscription(subscription);
        }
    }

    @Override
    public void specialPayAttentionTo(Context context, String userId, boolean followed) {
        if (!isLogin()) {
            login(context);
        } else {
            // Same flow as payAttentionTo but with the special-follow request; the failure path
            // calls the view without printing the error.
            Subscription subscription = RetrofitSourceData.getInstance().followSpecial(userId, followed)
                    .subscribe(response -> getView().onSpecialPayAttentionSuccess(followed),
                            throwable -> getView().onSpecialPayAttentionFailure(followed));
            addSubscription(subscription);
        }
    }

    public boolean isLogin() {
        // Login state comes from the SDK's user manager, the same source the fragment's own
        // isLogin checks use.
        return YiSnsSdk.getUserManager().isLogin();
    }

    public void login(Context context) {
        YiSnsSdk.getUserManager().requestLogin(context);
    }
}
