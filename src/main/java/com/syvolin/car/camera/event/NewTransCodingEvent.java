/*
 * Event carrying the FileInfo of a new transcoding result in a public field.
 */
package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.FileInfo;

/**
 * 新转码数据事件
 */

public class NewTransCodingEvent {
    public FileInfo fileInfo;
    public NewTransCodingEvent(FileInfo fileInfo){
        this.fileInfo = fileInfo;
    }
}
