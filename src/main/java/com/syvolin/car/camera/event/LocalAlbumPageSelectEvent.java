/*
 * Event carrying the FileInfo of the newly shown local album page and an isDataChanged flag.
 */
package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.FileInfo;

/**
 * 通知本地相册界面已翻页的事件
 */

public class LocalAlbumPageSelectEvent {
    public FileInfo fileInfo;
    public boolean isDataChanged;
    /**
     * This constructor leaves isDataChanged at its default false; the two-argument form sets it.
     */
    public LocalAlbumPageSelectEvent(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }
    public LocalAlbumPageSelectEvent(FileInfo fileInfo, boolean isDataChanged){
        this.fileInfo = fileInfo;
        this.isDataChanged = isDataChanged;
    }
}
