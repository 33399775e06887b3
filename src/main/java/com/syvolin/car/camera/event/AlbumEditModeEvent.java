/*
 * Event carrying one flag for album edit mode; the flag is set in the constructor and can be
 * changed later.
 */
package com.syvolin.car.camera.event;

public class AlbumEditModeEvent {
    private boolean isEnter;

    public AlbumEditModeEvent(boolean b) {
        isEnter = b;
    }

    public boolean isEnter() {
        return isEnter;
    }

    public void setEnter(boolean enter) {
        isEnter = enter;
    }
}
