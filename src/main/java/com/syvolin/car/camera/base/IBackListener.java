/*
 * Contract for a component that reports whether it can go back and handles back presses.
 */
package com.syvolin.car.camera.base;

public interface IBackListener {

    boolean canGoBack();

    void onBackPressed();
}
