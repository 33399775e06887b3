/*
 * Event carrying a float elevation value for the main tab, stored unchanged.
 */
package com.syvolin.car.camera.event;

public class ChangeMainTabElevation {
    public float elevation;


    public ChangeMainTabElevation(float elevation) {
        this.elevation = elevation;
    }
}
