/*
 * Pairs a view that displays a list of ADInfo entries with a presenter that offers two separate
 * calls for obtaining those entries.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.carcamerabase.model.ADInfo;
import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

import java.util.List;

public interface ADConstract {
    interface View extends BaseView {

        void setADInfoView(List<ADInfo> list);
    }

    interface Presenter extends BasePresenter {
        void loadADInfo();
        void getADInfoFromServer();

    }
}
