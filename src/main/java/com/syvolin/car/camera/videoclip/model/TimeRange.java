/*
 * Holds a start and an end either as floats or as strings; each constructor fills only its own
 * pair, so the other pair stays 0 or null.
 */
package com.syvolin.car.camera.videoclip.model;

public class TimeRange {
    private float startTime;
    private float endTime;

    private String sTime;
    private String eTime;

    public TimeRange(float startTime, float endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * The first argument is the end and the second the start, the reverse of the float
     * constructor.
     */
    public TimeRange(String endTime, String startTime) {
        this.eTime = endTime;
        this.sTime = startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public float getStartTime() {
        return startTime;
    }

    public String getsTime() {
        return sTime;
    }

    public String geteTime() {
        return eTime;
    }
}
