package com.syvolin.car.camera.model;

/**
 * Reply to the user picture upload. The callers only wait for it; it carries nothing they read.
 */
public class UserUploadResult {
}
