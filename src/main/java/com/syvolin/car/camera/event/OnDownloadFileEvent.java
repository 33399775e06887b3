/*
 * Event with no fields, so only its type carries meaning to receivers.
 */
package com.syvolin.car.camera.event;

public class OnDownloadFileEvent {
    public OnDownloadFileEvent() {
    }
}
