package com.syvolin.car.camera.utils;

import android.location.Location;

/**
 * Speed from two GPS fixes.
 */
public class LocationUtils {

    /**
     * Speed in km/h between the older fix one and the newer fix two: the distance between them
     * over the time between them. When their times are equal the speed two reports is used.
     */
    public static double speed(Location one, Location two) {
        if (one == null || two == null) {
            return 0;
        }
        long millis = two.getTime() - one.getTime();
        if (millis <= 0) {
            return two.hasSpeed() ? two.getSpeed() * 3.6 : 0;
        }
        double meters = one.distanceTo(two);
        return meters / (millis / 1000.0) * 3.6;
    }
}
