/*
 * Event carrying one public, writable boolean that is set in the constructor.
 */
package com.syvolin.car.camera.event;

public class YiClipStatusEvent {
    public YiClipStatusEvent(boolean isYiCliping) {
        this.isYiCliping = isYiCliping;
    }

    public boolean isYiCliping;
}
