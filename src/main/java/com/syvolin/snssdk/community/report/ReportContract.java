/*
 * Constants and interfaces shared by the report screens and ReportPresenter: the type codes choose
 * the report endpoint and are echoed back to the view callbacks, and the error codes are what
 * checkReportContent returns, with 0 meaning the content passed.
 */
package com.syvolin.snssdk.community.report;

import android.content.Context;

import com.syvolin.snssdk.base.IBasePresenter;
import com.syvolin.snssdk.base.IBaseView;

public interface ReportContract {

    int ERROR_CONTENT_EMPTY = -1;
    int ERROR_CONTENT_TOO_SHORT = - 2;

    int TYPE_MEDIA = 0;
    int TYPE_EQUIPMENT = 1;
    int TYPE_CLUB = 2;

    interface View extends IBaseView {

        void onReportSuccess(int type);

        void onReportFailure(int type);
        
    }

    interface Presenter extends IBasePresenter {

        /**
         * @return 内容检测，返回空字符或字数不够的提示
         */
        int checkReportContent(String content);

        void doReport(Context context,int type, String id, String content);
    }

}
