/*
 * Callback with no arguments, signalling that some camera step has finished.
 */
package com.syvolin.car.camera.itf;

public interface CameraCallBack {
    void callBack();
}
