package com.syvolin.car.camera.event;

/**
 * A page's list became empty. type tells which page: 1 the camera album, 2 the local album.
 */
public class ClearAllDataEvent {
    public int type;

    public ClearAllDataEvent(int type) {
        this.type = type;
    }
}
