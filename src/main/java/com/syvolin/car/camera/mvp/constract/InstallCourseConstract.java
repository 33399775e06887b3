/*
 * Leaves the view role empty and gives the presenter one hook, nextBtnClick, which receives the
 * ViewPager and a page position.
 */
package com.syvolin.car.camera.mvp.constract;

import android.support.v4.view.ViewPager;

import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

public interface InstallCourseConstract {
    interface InstallCourseView extends BaseView {

    }

    interface InstallCoursePresenter extends BasePresenter {
        void nextBtnClick(ViewPager vp, int position);
    }
}
