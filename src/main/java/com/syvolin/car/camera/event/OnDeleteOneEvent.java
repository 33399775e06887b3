/*
 * Event carrying a MediaInfo plus a list position that stays -1 unless a caller sets it.
 */
package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.MediaInfo;

public class OnDeleteOneEvent {
    public MediaInfo mediaInfo;
    public int listPosition = -1;

    public OnDeleteOneEvent(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
