/*
 * Links a day-record list view with a presenter whose single loadRecords call can end in either a
 * filled list with a used-percent figure or a blank list.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.car.camera.items.DayRecordItem;
import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

import java.util.List;

public interface DayRecordConstract {

	interface View extends BaseView {
        void onLoadRecordsSuccess(List<DayRecordItem> items, float usedPercent);
        void onLoadBlankList(List<DayRecordItem> items);
	}

	interface Presenter extends BasePresenter {
        void loadRecords();
	}
}
