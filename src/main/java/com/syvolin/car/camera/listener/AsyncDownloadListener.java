/*
 * Download task polls isCancelled to decide whether to stop downloading.
 */
package com.syvolin.car.camera.listener;

public interface AsyncDownloadListener {
    /**
     * 是否取消下载
     */
    boolean isCancelled();
}
