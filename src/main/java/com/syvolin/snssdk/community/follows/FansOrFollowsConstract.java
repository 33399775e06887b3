/*
 * Declares the screen's view and presenter contracts; the presenter follows or unfollows a user
 * and fetches fans or follows pages.
 */
package com.syvolin.snssdk.community.follows;

import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;

public interface FansOrFollowsConstract {

    interface View extends IBaseView{

    }

    interface Presenter extends IBasePresenter {

       void follow(String userId, boolean bFollow);

       void getFans(String userId, int pageId,int pageSize);

       void getFollows(String userId, int pageId, int pageSize);
    }

}
