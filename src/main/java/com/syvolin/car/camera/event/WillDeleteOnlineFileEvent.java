/*
 * Event carrying the MediaInfo of an online file that is about to be deleted.
 */
package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.MediaInfo;

public class WillDeleteOnlineFileEvent {
    public MediaInfo mediaInfo;
    public WillDeleteOnlineFileEvent(MediaInfo mediaInfo){
        this.mediaInfo = mediaInfo;
    }
}
