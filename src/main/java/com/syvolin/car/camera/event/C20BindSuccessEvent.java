/*
 * Event carrying the CameraDevice that was bound, exposed as a public mutable field.
 */
package com.syvolin.car.camera.event;

import com.syvolin.carcamerabase.model.CameraDevice;

/**
 * 推行相机绑定成功事件
 */

public class C20BindSuccessEvent {
    public CameraDevice cameraDevice;
    public C20BindSuccessEvent(CameraDevice cameraDevice){
        this.cameraDevice = cameraDevice;
    }
}
