package com.syvolin.car.camera.model;

import java.io.Serializable;

/**
 * Car condition reported by the mirror, as returned by the car condition API. The position is the
 * raw GPS fix of the car.
 */
public class CarDetail implements Serializable {
    private float latitude;
    private float longitude;

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
}
