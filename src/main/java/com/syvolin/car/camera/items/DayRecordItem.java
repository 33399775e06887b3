package com.syvolin.car.camera.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.CarRecord;
import com.syvolin.car.camera.mvp.presenter.DayRecordPresenter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * One day of the driving time chart: a bar whose height is the day's time relative to the longest
 * day (maxValue), above the date. Two items are equal when they are for the same date.
 */
public class DayRecordItem extends AbstractFlexibleItem<DayRecordItem.DayRecordViewHolder> {
    private final CarRecord record;
    private final float maxValue;

    public DayRecordItem(CarRecord record, float maxValue) {
        this.record = record;
        this.maxValue = maxValue;
    }

    public CarRecord getRecord() {
        return record;
    }

    /**
     * Part of the full bar height this day takes, from 0 to 1.
     */
    public float getPercent() {
        if (maxValue <= 0 || record == null) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, record.getTime() / maxValue));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DayRecordItem)) {
            return false;
        }
        String date = record == null ? null : record.getDate();
        CarRecord other = ((DayRecordItem) o).record;
        String otherDate = other == null ? null : other.getDate();
        return date == null ? otherDate == null : date.equals(otherDate);
    }

    @Override
    public int hashCode() {
        return record == null || record.getDate() == null ? 0 : record.getDate().hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_day_record;
    }

    @Override
    public DayRecordViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutRes(), parent, false);
        // The days share the width of the list.
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (width > 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = width / DayRecordPresenter.DAY_COUNT;
            view.setLayoutParams(lp);
        }
        return new DayRecordViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, DayRecordViewHolder holder, int position, List payloads) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.vRecordBar.getLayoutParams();
        lp.height = 0;
        lp.weight = getPercent();
        holder.vRecordBar.setLayoutParams(lp);
        holder.tvDate.setText(formatDate(record == null ? null : record.getDate()));
    }

    /**
     * "20190305" is shown as "03/05"; other values are shown as they are.
     */
    static String formatDate(String date) {
        if (date == null) {
            return "";
        }
        if (date.length() == 8) {
            return date.substring(4, 6) + "/" + date.substring(6, 8);
        }
        return date;
    }

    public static class DayRecordViewHolder extends FlexibleViewHolder {
        final View vRecordBar;
        final TextView tvDate;

        public DayRecordViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            vRecordBar = view.findViewById(R.id.vRecordBar);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            // The bar grows from the bottom of its column; its weight is the day's share.
            LinearLayout barColumn = (LinearLayout) vRecordBar.getParent();
            barColumn.setOrientation(LinearLayout.VERTICAL);
            barColumn.setGravity(android.view.Gravity.BOTTOM);
            barColumn.setWeightSum(1f);
        }
    }
}
