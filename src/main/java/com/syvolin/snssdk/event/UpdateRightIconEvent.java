/*
 * Carries one int resource id, passed in through its only constructor.
 */
package com.syvolin.snssdk.event;

public class UpdateRightIconEvent {
    public int resourceId;

    public UpdateRightIconEvent(int resourceId) {
        this.resourceId = resourceId;
    }
}
