/*
 * Shows this month's driving totals. onCreateView binds the views, labels the current month, and
 * requests stroke data from the mirror API for the span from the start of day 1 of this month
 * until now. The response's total distance and travel time are then written into two text views.
 * The Rx subscription is handed to the base fragment through addSubscription, and this class keeps
 * no other reference to it. ButterKnife.bind must run first, because both the month label and the
 * response handler write to the bound views.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.ResponseExtra;
import com.syvolin.car.camera.model.StrokeItem;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.view.MediumTextView;
import com.syvolin.carcamerabase.base.BaseFragment;

import java.util.Calendar;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * Description：行车统计月度统计界面
 */
public class MounthTotalFragment extends BaseFragment {
    @BindView(R.id.tvTotalMile)
    MediumTextView tvTotalMile;
    @BindView(R.id.tvTotalTime)
    MediumTextView tvTotalTime;
    @BindView(R.id.tvMouth)
    MediumTextView tvMouth;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mounth_total, container, false);
        ButterKnife.bind(this, view);

        Calendar c = Calendar.getInstance();
        c.get(Calendar.MONTH);
        // Calendar.MONTH counts from zero, so May (value 4) is shown as "5月".
        tvMouth.setText((c.get(Calendar.MONTH) + 1) + "月");

        // These steps move the calendar back to midnight on the first of the month. For example, a
        // run on 15 May at 14:30 gives a start of 1 May 00:00:00, local time.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long start = c.getTimeInMillis();
        // Because the end is the current time, the totals cover only the part of the month that
        // has passed so far.
        long end = System.currentTimeMillis();

        Subscription subscription = MirrorAPISourceData.getInstance().fetchStroke(start, end).subscribe(new Subscriber<ResponseExtra<List<StrokeItem>>>() {
            @Override
            public void onCompleted() {

            }

            // On failure the error is only printed, so both text views keep whatever text the
            // layout gave them.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ResponseExtra<List<StrokeItem>> listResponseExtra) {
                // A null distance is shown as "0". Any other value is turned into a string and
                // placed into the km format resource.
                tvTotalMile.setText(String.format(getString(R.string.km), listResponseExtra.totalDistance == null ? "0" : String.valueOf(listResponseExtra.totalDistance)));
                // For example, "90" becomes 1.5. A missing value shows as 0 like the distance does;
                // a non-numeric value still throws here.
                float time = listResponseExtra.sumTravelTime == null || listResponseExtra.sumTravelTime.isEmpty() ? 0f : Float.parseFloat(listResponseExtra.sumTravelTime) / 60f;
                tvTotalTime.setText(String.format(getString(R.string.h), time));
            }
        });
        // The base fragment stores the subscription from here on.
        addSubscription(subscription);

        return view;
    }
}
