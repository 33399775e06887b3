/*
 * Event carrying one int state value, set in the constructor and changeable through the setter.
 */
package com.syvolin.car.camera.event;

public class BLEStateChangedEvent {
    private int bleState;

    public BLEStateChangedEvent(int bleState) {
        this.bleState = bleState;
    }

    public int getBleState() {
        return bleState;
    }

    public void setBleState(int bleState) {
        this.bleState = bleState;
    }
}
