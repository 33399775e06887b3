/*
 * Event carrying the stream open state in a public, writable boolean field.
 */
package com.syvolin.car.camera.event;

/**
 * 视频流开关状态通知
 */

public class StreamStateChangedEvent {
    public boolean isOpened;

    public StreamStateChangedEvent(boolean isOpened) {
        this.isOpened = isOpened;
    }
}
