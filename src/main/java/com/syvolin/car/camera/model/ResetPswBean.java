package com.syvolin.car.camera.model;

/**
 * Result of a password change. Success is told by the response code alone; the callers read no
 * field of it.
 */
public class ResetPswBean {
}
