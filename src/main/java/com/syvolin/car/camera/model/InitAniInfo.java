/*
 * Serializable pair of top and bottom integer positions.
 */
package com.syvolin.car.camera.model;

import java.io.Serializable;

public class InitAniInfo implements Serializable {
    public int top;
    public int bottom;
}
