/*
 * Exposes the app-specific Mi push receive permission name as a constant.
 */
package com.syvolin.car.camera;

public final class Manifest {
    public static final class permission {
        /**
         * mi push permission
         */
        public static final String  MIPUSH_RECEIVE = "com.syvolin.car.camera.permission.MIPUSH_RECEIVE";
    }
}
