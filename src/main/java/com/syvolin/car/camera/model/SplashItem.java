/*
 * Serializable holder for a single splash value stored as one string.
 */
package com.syvolin.car.camera.model;

import java.io.Serializable;

public class SplashItem implements Serializable {
    public String splashItem;
}
