package com.syvolin.carcamerabase.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's single Otto bus. Events are always delivered on the main thread: a post from another
 * thread is handed to the main looper first.
 */
public class BusUtil {

    /**
     * Registration may happen on any thread; delivery is kept on the main thread by postEvent.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Delayed posts carry the event as obj; msg.what is only the caller's id for removal.
            if (msg.obj != null) {
                BUS.post(msg.obj);
            }
        }
    };

    private BusUtil() {
    }

    public static void register(Object object) {
        BUS.register(object);
    }

    /**
     * Unregistering an object that is not registered is ignored, so a screen may call this in
     * onDestroy even if its registration never happened.
     */
    public static void unregister(Object object) {
        try {
            BUS.unregister(object);
        } catch (IllegalArgumentException e) {
            L.d("BusUtil unregister ignored: " + e.getMessage());
        }
    }

    public static void postEvent(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    BUS.post(event);
                }
            });
        }
    }

    /**
     * Posts the event on the main thread after delayMillis. The what id lets removeDelayEvent
     * cancel it before it fires.
     */
    public static void postEventDelay(Object event, int what, long delayMillis) {
        Message msg = MAIN_HANDLER.obtainMessage(what, event);
        MAIN_HANDLER.sendMessageDelayed(msg, delayMillis);
    }

    public static void removeDelayEvent(int what) {
        MAIN_HANDLER.removeMessages(what);
    }
}
