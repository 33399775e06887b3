/*
 * Event carrying one flag for the bottom tab bar, set once at construction and read-only
 * afterwards.
 */
package com.syvolin.car.camera.event;

/**
 * 显示隐藏底部tab
 */
public class ShowOrHideTabbarEvent {
    private boolean isHide;

    public ShowOrHideTabbarEvent(boolean isHide) {
        this.isHide = isHide;
    }

    public boolean isHide() {
        return isHide;
    }
}
