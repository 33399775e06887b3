/*
 * Event carrying the CameraDevice switched to, stored in the public device field.
 */
package com.syvolin.car.camera.event;

import com.syvolin.carcamerabase.model.CameraDevice;

/**
 * 设备切换事件
 */

public class OnDeviceChangeEvent {
    public CameraDevice device;
    public OnDeviceChangeEvent(CameraDevice device){
        this.device = device;
    }
}
