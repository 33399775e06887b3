/*
 * Holds one location result with address, city, coordinates and title; being Serializable lets it
 * pass through Java serialization.
 */
package com.syvolin.snssdk.model;

import java.io.Serializable;

public class SearchLocationModel implements Serializable {
    public String address;
    public String cityCode;
    public String cityName;
    public double latitude;
    public double longitude;
    public String title;
}
