/*
 * Loads notification lists and deletes notifications, then passes each outcome to the view's
 * success or failure callback. getNotifyList chooses the request by type: 4 calls getMessageList,
 * -1 hands off to getNotifyListForCar, which combines types 1, 3 and 4, and any other value goes
 * to getNotifyList with that type. Response bodies are turned into NotifyModel lists by
 * NotifyModel.parseJson. Every subscription is passed to addSubscription from the base presenter,
 * and the view is reached through getView().
 */
package com.syvolin.snssdk.community.notify;

import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.NotifyModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func3;

// 消息通知
public class NotifyPresenterImpl extends BasePresenter<NotifyContract.View> implements NotifyContract.Presenter {
    public NotifyPresenterImpl(NotifyContract.View view) {
        super(view);
    }

    @Override
    public void getNotifyList(int type, int nextPageId) {

        // Type 4 is sent to getMessageList rather than getNotifyList, and type -1 is a combined
        // request. Every other value, including the 1 and 3 that the combined request also uses,
        // is passed straight to getNotifyList.
        if (type == 4) {
            // 车友圈
            Subscription subscription = RetrofitSourceData.getInstance().getMessageList(nextPageId)
                    .subscribe(new Subscriber<ResponseBody>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            getView().getNotifyListFailure(e.getMessage());
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                // The body is read once as a string and then parsed. An
                                // IOException while reading it goes to the same failure callback
                                // as a network error, so the view has one failure path.
                                getView().getNotifyListSuccess(NotifyModel.parseJson(responseBody.string()));
                            } catch (IOException e) {
                                e.printStackTrace();
                                getView().getNotifyListFailure(e.getMessage());
                            }
                        }
                    });
            // The subscription is handed to the base presenter through addSubscription, as in each
            // request method here.
            addSubscription(subscription);

        } else if (type == -1) {
            // 获取车友圈所有通知
            getNotifyListForCar(nextPageId);
        } else {
            // 通知
            Subscription subscription = RetrofitSourceData.getInstance().getNotifyList(type, nextPageId)
                    .subscribe(new Subscriber<ResponseBody>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            getView().getNotifyListFailure(e.getMessage());
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            try {
                                getView().getNotifyListSuccess(NotifyModel.parseJson(responseBody.string()));
                            } catch (IOException e) {
                                e.printStackTrace();
                                getView().getNotifyListFailure(e.getMessage());
                            }

                        }
                    });
            addSubscription(subscription);
        }
    }

    /**
     * Requests types 1, 3 and 4 for the same page and zips them, so the view gets a single list
     * only after all three have answered. Models keep that order: replies of 2, 0 and 5 items give
     * a list of 7, with type 1's items first. An error from any of the three requests goes to
     * onError instead.
     */
    public void getNotifyListForCar(int nextPageId) { // 获取车友圈所有通知
        Observable<ResponseBody> observable01 = RetrofitSourceData.getInstance().getNotifyList(1, nextPageId);
        Observable<ResponseBody> observable03 = RetrofitSourceData.getInstance().getNotifyList(3, nextPageId);
        Observable<ResponseBody> observable04 = RetrofitSourceData.getInstance().getNotifyList(4, nextPageId);
        // 合并请求
        Subscription subscription = Observable.zip(observable01, observable03, observable04,
                new Func3<ResponseBody, ResponseBody, ResponseBody, List<NotifyModel>>() {
                    @Override
                    public List<NotifyModel> call(ResponseBody responseBody01, ResponseBody responseBody03, ResponseBody responseBody04) {
                        List<NotifyModel> modelList = new ArrayList<>();
                        try {
                            modelList.addAll(NotifyModel.parseJson(responseBody01.string()));
                            modelList.addAll(NotifyModel.parseJson(responseBody03.string()));
                            modelList.addAll(NotifyModel.parseJson(responseBody04.string()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return modelList;
                    }
                }).subscribe(new Subscriber<List<NotifyModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                getView().getNotifyListFailure(e.getMessage());
            }

            @Override
            public void onNext(List<NotifyModel> models) {
                getView().getNotifyListSuccess(models);
            }
        });
        addSubscription(subscription);
    }

    @Override
    public void deleteNotify(String comment_id, int type) {
        // Success is reported from onNext, so deleteNotifySuccess fires once per emitted item, and
        // a stream that completes without emitting reaches neither view callback.
        Subscription subscription = RetrofitSourceData.getInstance().deleteNotify(comment_id, type)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        getView().deleteMofityFailure();
                    }

                    @Override
                    public void onNext(Object response) {
                        getView().deleteNotifySuccess();
                    }
                });
        addSubscription(subscription);
    }
}
