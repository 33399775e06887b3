/*
 * Event carrying the MediaInfo of the online file to delete, in a public field.
 */
package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.MediaInfo;

/**
 * 删除在线文件事件
 */

public class OnDeleteOnlineFileEvent {
    public MediaInfo mediaInfo;
    public OnDeleteOnlineFileEvent(MediaInfo mediaInfo){
        this.mediaInfo = mediaInfo;
    }

}
