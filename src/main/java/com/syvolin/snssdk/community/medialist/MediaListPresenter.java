/*
 * Loads pages of feed items from the network and passes them to a MediaListView, and sends like
 * and follow requests. Each request is added to compositeSubscription, inherited from
 * UploadPresenter, so it shares that set with any other requests the base class adds. getMediaList
 * and getRecommendList build the same chain and differ only in endpoint. Results are converted to
 * IndexModel lists, run on the default schedulers, then go to bindData on success or
 * getMediaListFailed on failure.
 */
package com.syvolin.snssdk.community.medialist;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.community.upload.UploadPresenter;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.HttpResultSubscriber;
import com.syvolin.snssdk.http.TransformMap;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.model.IndexModel;

import java.util.List;

public class MediaListPresenter extends UploadPresenter {

    public MediaListPresenter(IBaseView view) {
        super(view);
    }

    public void getMediaList(int pageId, int pageSize) {
        // The subscriber also receives compositeSubscription, so adding the request here and
        // handing the set to the subscriber share one place to track the call.
        compositeSubscription.add(RetrofitSourceData.getInstance()
                .getIndexList(pageId, pageSize)
                .map(new TransformMap<>(IndexModel.class))
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<List<IndexModel>>(compositeSubscription) {
                    @Override
                    public void onSuccess(List<IndexModel> list) {
                        // isPull is passed as false whatever pageId was requested.
                        MediaListPresenter.this.getView().bindData(list, false);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MediaListPresenter.this.getView().getMediaListFailed();
                    }

                    @Override
                    public void onSessionExpired() {

                    }
                }));
    }

    public void getNewShare(boolean isPull) {

    }

    /**
     * Same chain as getMediaList, so the view cannot tell which list a bindData call came from.
     */
    public void getRecommendList(int pageId, int pageSize) {
        compositeSubscription.add(RetrofitSourceData.getInstance()
                .getRecommendList(pageId, pageSize)
                .map(new TransformMap<>(IndexModel.class))
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<List<IndexModel>>(compositeSubscription) {
                    @Override
                    public void onSuccess(List<IndexModel> list) {
                        MediaListPresenter.this.getView().bindData(list, false);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MediaListPresenter.this.getView().getMediaListFailed();
                    }

                    @Override
                    public void onSessionExpired() {

                    }
                }));
    }

    @Override
    public MediaListView getView() {
        // The cast succeeds only if the view given to the constructor implements MediaListView;
        // otherwise it throws ClassCastException.
        return (MediaListView) super.getView();
    }

    public void addCommunityLike(String mediaId, boolean doLike) {
        // The response is ignored and errors are only printed, so the view hears nothing about
        // either outcome.
        this.compositeSubscription.add(RetrofitSourceData.getInstance().addLike(mediaId, doLike).subscribe(o -> {
        }, throwable -> ThrowableExtension.printStackTrace(throwable)));
    }

    public void follow(String userId, boolean flag) {
        // Like addCommunityLike, this sends the request without telling the view the result.
        this.compositeSubscription.add(RetrofitSourceData.getInstance().follow(userId, flag).subscribe(o -> {
        }, throwable -> ThrowableExtension.printStackTrace(throwable)));
    }
}
