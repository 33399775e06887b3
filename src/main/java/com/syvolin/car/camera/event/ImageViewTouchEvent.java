/*
 * Immutable event carrying a full-screen flag, fixed in the constructor and read through isFull().
 */
package com.syvolin.car.camera.event;

/**
 * 点击全屏显示图片
 */

public class ImageViewTouchEvent {
    private final boolean isFull;

    public ImageViewTouchEvent(boolean isFull) {
        this.isFull = isFull;
    }

    public boolean isFull() {
        return isFull;
    }
}
