/*
 * Event carrying a hide flag, readable both as the public isHide field and through isHide().
 */
package com.syvolin.car.camera.event;

/**
 * 隐藏toolbar
 */

public class HideToolbarEvent {
    public boolean isHide;
    public HideToolbarEvent(boolean isHide){
        this.isHide = isHide;
    }

    public boolean isHide() {
        return isHide;
    }
}
