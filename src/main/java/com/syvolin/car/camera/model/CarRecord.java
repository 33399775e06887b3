package com.syvolin.car.camera.model;

import java.io.Serializable;

/**
 * Driving time of one day. date is formatted yyyyMMdd and time is in minutes.
 */
public class CarRecord implements Serializable {
    private String date;
    private float time;

    public CarRecord() {
    }

    public CarRecord(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }
}
