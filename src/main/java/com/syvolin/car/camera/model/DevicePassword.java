/*
 * Single-field holder for a device password string.
 */
package com.syvolin.car.camera.model;

public class DevicePassword {
    
    public String password;
}
