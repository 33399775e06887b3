/*
 * Connects the tag-detail media view to RetrofitSourceData. Each method subscribes to one remote
 * request and forwards the result to the view's matching success or failure callback. Every
 * subscription is passed to the inherited addSubscription, and a new call does not cancel an
 * earlier one here.
 */
package com.syvolin.snssdk.community.tag.media;

import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.community.tag.detail.TagDetailConstract;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.IndexResultModel;
import com.syvolin.snssdk.model.SearchUserResult;

import rx.Subscription;
import rx.functions.Action1;

public class TagMediaPresenter extends BasePresenter<TagDetailConstract.MediaView> implements TagDetailConstract.MediaPresenter {

    public TagMediaPresenter(TagDetailConstract.MediaView mediaView) {
        super(mediaView);
    }

    @Override
    public void getTagDetailMediaList(int mediaType, String tagName, int pageId, int pageSize) {
        // Arguments are forwarded unchanged. Any error goes to the failure callback with the
        // Throwable discarded, so the view never learns the cause.
        Subscription subscription = RetrofitSourceData.getInstance().getTagDetailMediaList(mediaType, tagName, pageId, pageSize)
                .subscribe(new Action1<IndexResultModel>() {
                    @Override
                    public void call(IndexResultModel indexResultModel) {
                        getView().onGetTagDetailMediaListSuccess(indexResultModel);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        getView().onGetTagDetailMediaListFailure();
                    }
                });
        // Handing the subscription to BasePresenter is the only bookkeeping done here; nothing in
        // this class unsubscribes it.
        addSubscription(subscription);
    }

    @Override
    public void getTagDetailUserList(String tagName, int pageId, int pageSize) {
        // The user-list request follows the same pattern, reporting through the user-list
        // callbacks instead; the fragment in this document never calls it.
        Subscription subscription = RetrofitSourceData.getInstance().getTagDetailUserList(tagName, pageId, pageSize).subscribe(new Action1<SearchUserResult>() {
            @Override
            public void call(SearchUserResult searchUserResult) {
                getView().onGetTagUserListSuccess(searchUserResult);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                getView().onGetTagUserListFailure();
            }
        });
        addSubscription(subscription);
    }
}
