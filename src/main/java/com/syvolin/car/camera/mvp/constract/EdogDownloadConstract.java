/*
 * Splits an EdogInfo download flow between presenter and view. The presenter fetches server info
 * for a URL and file path, can cancel that fetch, and runs the download for a given EdogInfo. The
 * view receives progress values and a final outcome with a success flag, a message and the
 * EdogInfo.
 */
package com.syvolin.car.camera.mvp.constract;

import com.syvolin.carcamerabase.model.EdogInfo;
import com.syvolin.carcamerabase.mvp.BasePresenter;
import com.syvolin.carcamerabase.mvp.BaseView;

public interface EdogDownloadConstract {
    interface EdogDownloadPresenter extends BasePresenter {

        /**
         * getEdogFirmServerInfo
         */
        void getServerInfo(String url, String filePath);

        /**
         * cancel get info task.
         */
        void cancel();

        /**
         * download task.
         */
        void downloadTaskExecute(EdogInfo edogInfo);


    }

    interface EdogDownloadView extends BaseView {

        /**
         * update progress.
         */
        void updateProgress(Long... values);

        /**
         * post execute.
         */
        void postExecute(Boolean isSuccess, String message, EdogInfo edogInfo);


    }
}
