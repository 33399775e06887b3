package com.syvolin.car.camera.event;

/**
 * The album entered (isEnter true) or left edit mode. touchX/touchY is the screen point the
 * title bar animation starts from; 0 when no item was touched.
 */
public class AlbumEditModeChangeEvent {
    private final boolean isEnter;
    private final float touchX;
    private final float touchY;

    public AlbumEditModeChangeEvent(boolean isEnter, float touchX, float touchY) {
        this.isEnter = isEnter;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    public boolean isEnter() {
        return isEnter;
    }

    public float getTouchX() {
        return touchX;
    }

    public float getTouchY() {
        return touchY;
    }
}
