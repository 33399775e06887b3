/*
 * Event carrying one flag, exposed both through a getter and as a public, writable field.
 */
package com.syvolin.car.camera.event;

public class HideTitleEvent {
    public HideTitleEvent(boolean isHide) {
        this.isHide = isHide;
    }

    public boolean isHide() {
        return isHide;
    }

    public boolean isHide;
}
