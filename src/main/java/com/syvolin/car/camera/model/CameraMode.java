/*
 * String codes for the camera's movie, playback, upgrade and e-dog modes.
 */
package com.syvolin.car.camera.model;

public class CameraMode {
    public static final String MOVIE_MODE = "1";
    public static final String PLAYBACK_MODE = "2";
    public static final String UPGRADE_MODE = "3";
    public static final String EDOG_MODE = "4";
}
