/*
 * Event carrying one MediaInfo in a public field that anyone holding it can replace.
 */
package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.MediaInfo;

public class DeleteOneFileEvent {
    public MediaInfo mediaInfo;

    public DeleteOneFileEvent(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
