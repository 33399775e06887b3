/*
 * Immutable event carrying a full-screen flag, fixed at construction and read through isFull().
 */
package com.syvolin.car.camera.event;

/**
 * 当前状态是全屏状态时，点击底部弹出在线相册面板的事件
 */

public class OnlineAlbumShowEvent {
    private final boolean isFull;

    public OnlineAlbumShowEvent(boolean isFull) {
        this.isFull = isFull;
    }

    public boolean isFull() {
        return isFull;
    }
}
