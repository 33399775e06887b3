/*
 * Stores total distance and travel time as doubles and returns them rounded, either to a whole
 * number or to one decimal place.
 */
package com.syvolin.car.camera.model;

import com.syvolin.carcamerabase.utils.L;

public class TotalDriverInfo {
    private double totalDistance;
    private double totalTravelTime;

    /**
     * Math.round rounds halves up, so 12.5 gives 13 and 12.49 gives 12.
     */
    public int getTotalDistance() {
        return (int) Math.round(totalDistance);
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public double getTotalTravelTime() {
        return totalTravelTime;
    }

    public void setTotalTravelTime(double totalTravelTime) {
        this.totalTravelTime = totalTravelTime;
    }

    /**
     * Scales by 10, rounds and divides back: 3.46 becomes 34.6, rounds to 35 and returns 3.5. It
     * also logs the same value.
     */
    public float getTotalTravelTimeOnePoint() {
        L.d("getTotalTravelTimeOnePoint : " + (float) ((double) Math.round(totalTravelTime * 10) / 10));
        return (float) ((double) Math.round(totalTravelTime * 10) / 10);
    }

    public float getTotalDistanceOnePoint() {
        L.d("getTotalDistanceOnePoint : " + (float) ((double) Math.round(totalDistance * 10) / 10));
        return (float) ((double) Math.round(totalDistance * 10) / 10);
    }
}
