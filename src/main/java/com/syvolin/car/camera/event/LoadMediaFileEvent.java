/*
 * Event naming the file to load through its public fileName field.
 */
package com.syvolin.car.camera.event;

/**
 * 执行文件下载任务事件
 */

public class LoadMediaFileEvent {
    public String fileName;
    public LoadMediaFileEvent(String fileName){
        this.fileName = fileName;
    }
}
