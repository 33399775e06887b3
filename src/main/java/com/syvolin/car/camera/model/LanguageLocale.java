/*
 * Serializable holder for a country code, country name and IP string.
 */
package com.syvolin.car.camera.model;

import java.io.Serializable;

public class LanguageLocale implements Serializable {
    public String country;
    public String countryName;
    public String ip;
}
