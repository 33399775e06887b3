/*
 * Wraps a reply carrying a status code, a typed data payload and three travel summary strings;
 * isSuccess requires a non-null code.
 */
package com.syvolin.car.camera.model;

public class ResponseExtra<T> {
    public String code;
    public T data;
    public String sumTravelConsumption;
    public String sumTravelTime;
    public String totalDistance;

    public boolean isSuccess() {
        return code.equals("20000");
    }

}
