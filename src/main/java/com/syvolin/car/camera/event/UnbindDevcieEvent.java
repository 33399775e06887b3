/*
 * Event carrying the CameraDevice being unbound, in the public unbindDevice field.
 */
package com.syvolin.car.camera.event;

import com.syvolin.carcamerabase.model.CameraDevice;

public class UnbindDevcieEvent {

    public CameraDevice unbindDevice;
    public UnbindDevcieEvent(CameraDevice device){
        this.unbindDevice = device;
    }
}
