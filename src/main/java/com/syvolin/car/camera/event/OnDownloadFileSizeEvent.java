/*
 * Event carrying the size of the file to download as a long.
 */
package com.syvolin.car.camera.event;

/**
 * 需要下载的文件的大小
 */

public class OnDownloadFileSizeEvent {

    public long fileSize;
    public OnDownloadFileSizeEvent(long fileSize){
        this.fileSize = fileSize;
    }
}
