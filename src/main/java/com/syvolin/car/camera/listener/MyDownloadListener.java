/*
 * Reports whether a download succeeded or failed; neither call carries data.
 */
package com.syvolin.car.camera.listener;

/**
 * 下载监听器
 */
public interface MyDownloadListener {
    void onDownloadSuccess();

    void onDownloadFailure();
}
