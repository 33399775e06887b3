/*
 * Notifies when an item animation starts, ends or is cancelled.
 */
package com.syvolin.car.camera.listener;

public interface ItemAnimListener {
    void onAnimStart();
    void onAnimEnd();
    void onAnimCancel();
}
