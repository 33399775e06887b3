package com.syvolin.car.camera.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.TouchDelegate;
import android.view.View;

import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.service.GPSProviderService;
import com.syvolin.car.camera.service.NotifyStatusService;

/**
 * Helpers that work on the application context and the main thread handler kept by
 * CameraApplication.
 */
public class UIUtils {

    public static Context getContext() {
        return CameraApplication.getAppContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public static Handler getMainThreadHandler() {
        Handler handler = CameraApplication.getMainHandler();
        if (handler == null) {
            // CameraApplication has not been created (yet); use a handler on the main looper.
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static boolean postDelayed(Runnable task, long delayMillis) {
        return getMainThreadHandler().postDelayed(task, delayMillis);
    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(float dip) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /**
     * Enlarges the touch area of view by the given pixels on each side. The parent must be laid out
     * first, so the change is posted to it.
     */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom,
                                               final int left, final int right) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                parent.setTouchDelegate(touchDelegate);
            }
        });
    }

    /**
     * Starts the socket thread that receives the camera's status notifications and the heartbeat
     * timer that feeds it.
     */
    public static void doStartStatusNotify() {
        Context context = getContext();
        Intent notify = new Intent(context, NotifyStatusService.class);
        notify.putExtra("cmd", NotifyStatusService.CMD_START_SOCKET_THREAD);
        context.startService(notify);

        Intent gps = new Intent(context, GPSProviderService.class);
        gps.putExtra("cmd", GPSProviderService.GPS_GET_LOCATION_START);
        context.startService(gps);
    }

    /**
     * Stops the socket thread, the heartbeat and the GPS updates, then the two services.
     */
    public static void doStopStatusNotify() {
        Context context = getContext();
        Intent notify = new Intent(context, NotifyStatusService.class);
        notify.putExtra("cmd", NotifyStatusService.CMD_STOP_SOCKET_THREAD);
        context.startService(notify);

        Intent gps = new Intent(context, GPSProviderService.class);
        gps.putExtra("cmd", GPSProviderService.GPS_GET_LOCATION_STOP);
        context.startService(gps);

        context.stopService(notify);
        context.stopService(gps);
    }
}
