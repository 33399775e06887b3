/*
 * Serializable holder for two integer agreement version numbers, newversion and newversion_us.
 */
package com.syvolin.car.camera.model;

import java.io.Serializable;

public class AgreementInfo implements Serializable{
    public int newversion;
    public int newversion_us;
}
