/*
 * Loads one tag's details for the detail view: getTagDetail subscribes to the shared data source's
 * request for the tag and hands each emitted TagModel to onGetTagDetailSuccess. The view is
 * notified only on success and otherwise keeps its placeholder header.
 */
package com.syvolin.snssdk.community.tag.detail;

import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.TagModel;

import rx.functions.Action1;

public class TagDetailPresenter extends BasePresenter<TagDetailConstract.DetailView> implements TagDetailConstract.DetailPresenter {


    public TagDetailPresenter(TagDetailConstract.DetailView detailView) {
        super(detailView);
    }

    @Override
    public void getTagDetail(String tag) {
        RetrofitSourceData.getInstance().getTagDetail(tag)
                .subscribe(new Action1<TagModel>() {
                    @Override
                    public void call(TagModel tagModel) {
                        getView().onGetTagDetailSuccess(tagModel);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // errors are ignored
                    }
                });
    }
}
