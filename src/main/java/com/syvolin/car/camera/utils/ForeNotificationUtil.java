/*
 * Both methods have empty bodies, so calling them starts or stops no notification.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;

/**
 * 前台通知工具类（空实现）
 */

public class ForeNotificationUtil {

    public static void startForeNotification(Context context, String message) {
    }

    public static void stopForeNotification(Context context) {

    }
}
