/*
 * Event carrying a full-screen flag, set in the constructor and read through isFull().
 */
package com.syvolin.car.camera.event;

/**
 * 全屏事件
 */

public class CamPlayFullEvent {
    private boolean isFull;

    public CamPlayFullEvent(boolean isFull) {
        this.isFull = isFull;
    }

    public boolean isFull() {
        return isFull;
    }
}
