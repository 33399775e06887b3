/*
 * Shows a day's records as a horizontal list, together with the total drive time. On view creation
 * it wires a FlexibleAdapter over mDataList and asks the presenter to load the records. The
 * presenter answers through onLoadRecordsSuccess or onLoadBlankList. Both refill mDataList in
 * place and refresh the adapter, and only the first one also sets the total time.
 */
package com.syvolin.car.camera.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.items.DayRecordItem;
import com.syvolin.car.camera.mvp.constract.DayRecordConstract;
import com.syvolin.car.camera.mvp.presenter.DayRecordPresenter;
import com.syvolin.car.camera.view.NoTouchRecyclerView;
import com.syvolin.carcamerabase.mvp.MvpFragment;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class DayRecordFragment extends MvpFragment<DayRecordConstract.Presenter> implements DayRecordConstract.View {

    @BindView(R.id.mRecyclerView)
    NoTouchRecyclerView mRecyclerView;

    /**
     * The adapter is built over this same list object, so it is refilled with clear and addAll
     * rather than reassigned.
     */
    List<DayRecordItem> mDataList = new ArrayList<>();

    private FlexibleAdapter mAdapter;

    @BindView(R.id.tvTotalTime)
    TextView tvTotalTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day_record, container, false);
        ButterKnife.bind(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new FlexibleAdapter(mDataList);
        mRecyclerView.setAdapter(mAdapter);
        // Loading starts only after the adapter is attached, so results can be shown as soon as
        // the presenter returns them.
        mvpPresenter.loadRecords();
        return view;
    }

    @Override
    public boolean isActive() {
        return !isDetached();
    }

    @Override
    protected DayRecordConstract.Presenter createPresenter() {
        return new DayRecordPresenter(this);
    }

    @Override
    public void onLoadRecordsSuccess(List<DayRecordItem> dataList, float totalTime) {
        // whole hours only; the rest is shown as minutes
        int hour = (int) (totalTime / 60);
        // totalTime is treated as minutes. For example, 135.4 gives hour 2 and minute round(15.4)
        // = 15, shown as "2:15:00". There is no zero padding, so 125 shows as "2:5:00", and the
        // seconds are always 00.
        int minute = Math.round(totalTime % 60);
        String driveTime = String.format("%d:%d:00", hour, minute);
        tvTotalTime.setText(driveTime);

        mDataList.clear();
        mDataList.addAll(dataList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadBlankList(List<DayRecordItem> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        mAdapter.notifyDataSetChanged();
    }

}
