/*
 * Groups the notification list's View and Presenter interfaces in one class; both are
 * package-private, so only this package can implement them.
 */
package com.syvolin.snssdk.community.notify;

import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.model.NotifyModel;

import java.util.List;

/**
 * 通知列表
 */

public class NotifyContract {

    interface View extends IBaseView {


        void getNotifyListSuccess(List<NotifyModel> list);

        void deleteNotifySuccess();

        void getNotifyListFailure(String message);

        void deleteMofityFailure();
    }


    interface Presenter extends IBasePresenter {


        /**
         * pageSize comes before page, the reverse of MediaListPresenter's methods.
         */
        void getNotifyList(int pageSize, int page);

        /**
         * The View's deleteNotifySuccess and deleteMofityFailure are the matching outcomes.
         */
        void deleteNotify(String id, int type);
    }

}
