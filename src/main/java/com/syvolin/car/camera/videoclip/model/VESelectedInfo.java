package com.syvolin.car.camera.videoclip.model;

/**
 * The slider selection: start x and width in pixels, the slider event type, and the matching
 * start time and duration in seconds.
 */
public class VESelectedInfo {
    public int startX;
    public int width;
    public int type;
    public float startTime;
    public float duration;

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setType(int type) {
        this.type = type;
    }
}
