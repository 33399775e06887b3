/*
 * Loads a seven-day driving record summary ending today. Seven zero-valued placeholder days, one
 * per yyyyMMdd date, are shown first. Records for that time range are then requested, each
 * matching placeholder is replaced, and the list is passed to the view together with the summed
 * time.
 */
package com.syvolin.car.camera.mvp.presenter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.syvolin.car.camera.items.DayRecordItem;
import com.syvolin.car.camera.model.CarRecord;
import com.syvolin.car.camera.mvp.constract.DayRecordConstract;
import com.syvolin.car.camera.mvp.sourcedata.MirrorAPISourceData;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.L;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class DayRecordPresenter implements DayRecordConstract.Presenter {


    /**
     * Number of days shown, today included; the range starts DAY_COUNT - 1 days before today.
     */
    public static final int DAY_COUNT = 7;
    /**
     * Filled with placeholders by loadRecords and updated in place by its result; the same list
     * goes to the view.
     */
    List<DayRecordItem> mDataList = new ArrayList<>();
    private DayRecordConstract.View mView;

    public DayRecordPresenter(DayRecordConstract.View view) {
        mView = view;
    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void loadRecords() {
        long endTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endTime);
        // End of the range is today at 23:59:59.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        endTime = calendar.getTimeInMillis();
        // Goes back six days; Calendar is lenient by default, so a day of year below 1 rolls back
        // into the previous year.
        int startDay = calendar.get(Calendar.DAY_OF_YEAR) - (DAY_COUNT - 1);
        calendar.set(Calendar.DAY_OF_YEAR, startDay);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        // Start of the range is the first day at 00:00:01.
        calendar.set(Calendar.SECOND, 1);
        long startTime = calendar.getTimeInMillis();
        // request fail condition
        for (int i = 0; i < DAY_COUNT; i++) {
            // calendar still points at the first day, so dates are generated oldest first, one day
            // at a time.
            String date = DateUtil.formatDateToString(calendar.getTimeInMillis(), "yyyyMMdd");
            CarRecord carRecord = new CarRecord(date);
            mDataList.add(new DayRecordItem(carRecord, 0f));
            int laterDay = calendar.get(Calendar.DAY_OF_YEAR) + 1;
            calendar.set(Calendar.DAY_OF_YEAR, laterDay);
        }
        mView.onLoadBlankList(mDataList);
        Subscription s = MirrorAPISourceData.getInstance().fetchDayRecords(startTime, endTime).subscribe(new Subscriber<ArrayList<CarRecord>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }

            @Override
            public void onNext(ArrayList<CarRecord> carRecords) {
                float totalTime = 0f;
                float maxValue = 0;
                L.d("carRecords : " + carRecords.size());
                for (CarRecord carRecord : carRecords) {
                    // maxValue is the largest single day's time and is given to every item;
                    // totalTime is the sum over all returned records. Both stay 0 for an empty
                    // list.
                    maxValue = Math.max(maxValue, carRecord.getTime());
                    totalTime += carRecord.getTime();
                }
                for (CarRecord carRecord : carRecords) {
                    DayRecordItem newItem = new DayRecordItem(carRecord, maxValue);
                    for (int i = 0; i < mDataList.size(); i++) {
                        // A placeholder is replaced at its own index, so the list stays in date
                        // order. A record whose item equals no placeholder is dropped.
                        if (newItem.equals(mDataList.get(i))) {
                            mDataList.remove(i);
                            mDataList.add(i, newItem);
                        }
                    }
                }

                mView.onLoadRecordsSuccess(mDataList, totalTime);
            }
        });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, s);
    }
}
