package com.syvolin.snssdk.community.tag.adapter;

import com.syvolin.snssdk.community.tag.detail.TagDetailConstract;
import com.syvolin.snssdk.data.RetrofitSourceData;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdapterPresenter implements TagDetailConstract.AdapterPresenter {

    public AdapterPresenter() {

    }

    @Override
    public void payAttentionTo(String userId, boolean curStatus) {
        // The result is ignored, and a failure only prints its stack trace.
        RetrofitSourceData.getInstance().follow(userId, curStatus)
                .subscribe(aVoid -> {
                }, Throwable::printStackTrace);
    }

    @Override
    public void addCommunityLike(String id, boolean isLike) {
        // This runs on the io scheduler and is delivered on the main thread. The result is
        // dropped, and a failure only prints its stack trace.
        RetrofitSourceData.getInstance().addLike(id, isLike)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {

                }, Throwable::printStackTrace);
    }
}
