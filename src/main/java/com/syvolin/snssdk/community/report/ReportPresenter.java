/*
 * Turns a report request into a network call through RetrofitSourceData and reports the outcome to
 * the view. doReport checks login first, then routes by type to one of three senders. Each sender
 * subscribes to its call, maps success or error to the view callback with its own fixed type, and
 * hands the subscription to addSubscription. An empty id or a type outside the three codes sends
 * nothing and triggers no callback, so callers that show progress must handle that case
 * themselves.
 */
package com.syvolin.snssdk.community.report;

import android.content.Context;
import android.text.TextUtils;

import com.syvolin.snssdk.YiSnsSdk;
import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.data.RetrofitSourceData;

import rx.Subscription;

public class ReportPresenter extends BasePresenter<ReportContract.View> implements ReportContract.Presenter {


    public ReportPresenter(ReportContract.View view) {
        super(view);
    }

    public void report(String communityId, String content) {
        Subscription subscription = RetrofitSourceData.getInstance().report(communityId, content)
                .subscribe(reportModel -> getView().onReportSuccess(ReportContract.TYPE_MEDIA), throwable -> getView().onReportFailure(ReportContract.TYPE_MEDIA)
                );
        addSubscription(subscription);
    }

    public void reportEquipment(String equipmentId, String content) {
        Subscription subscription = RetrofitSourceData.getInstance().reportEquipment(equipmentId, content)
                .subscribe(reportModel -> getView().onReportSuccess(ReportContract.TYPE_EQUIPMENT), throwable -> getView().onReportFailure(ReportContract.TYPE_EQUIPMENT)
                );
        addSubscription(subscription);
    }

    public void reportClub(String clubId, String content) {
        Subscription subscription = RetrofitSourceData.getInstance().reportClub(clubId, content)
                .subscribe(reportModel -> getView().onReportSuccess(ReportContract.TYPE_CLUB), throwable -> getView().onReportFailure(ReportContract.TYPE_CLUB)
                );
        addSubscription(subscription);
    }

    @Override
    public int checkReportContent(String content) {
        // Checked in order: null or "" gives ERROR_CONTENT_EMPTY, then fewer than 10 characters
        // gives ERROR_CONTENT_TOO_SHORT, so "hello" (5) yields -2 and a 10-character string yields
        // 0. It does not trim, so callers trim first.
        return TextUtils.isEmpty(content) ? ReportContract.ERROR_CONTENT_EMPTY : content.length() < 10 ? ReportContract.ERROR_CONTENT_TOO_SHORT : 0;
    }

    @Override
    public void doReport(Context context, int type, String id, String content) {
        if (YiSnsSdk.getUserManager().isLogin()) {
            if (!TextUtils.isEmpty(id)) {
                if (type == ReportContract.TYPE_MEDIA) {
                    report(id, content);
                } else if (type == ReportContract.TYPE_EQUIPMENT) {
                    reportEquipment(id, content);
                } else if (type == ReportContract.TYPE_CLUB) {
                    reportClub(id, content);
                }
            }
        } else {
            // The context is used only here, to start the login request; no view callback follows.
            YiSnsSdk.getUserManager().requestLogin(context);
        }
    }
}
