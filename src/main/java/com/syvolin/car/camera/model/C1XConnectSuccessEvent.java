/*
 * Event object carrying the CameraDevice for which a connection succeeded.
 */
package com.syvolin.car.camera.model;

import com.syvolin.carcamerabase.model.CameraDevice;

public class C1XConnectSuccessEvent {
    public CameraDevice device;

    public C1XConnectSuccessEvent(CameraDevice device) {
        this.device = device;
    }
}
