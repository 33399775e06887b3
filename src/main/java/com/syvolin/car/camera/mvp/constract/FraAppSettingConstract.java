/*
 * Pairs a presenter that requests a mode change, given as a string, with a view that is told of
 * success or handed an error string.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

public interface FraAppSettingConstract {

    interface View extends BaseView{
        void changeModeSucess();
        void changeModeFail(String err);
    }
    
    interface Presenter extends BasePresenter{
        void changeMode(String mode);
        
    }
    
}
