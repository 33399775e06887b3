/*
 * Service that starts a BLE connection to an address passed in its start intent and, once the
 * connection is up, asks the device to open Wi-Fi. It registers on the event bus in onCreate and
 * unregisters in onDestroy, where it also closes the shared BLEHelper. onBind returns null, so it
 * only runs as a started service.
 */
package com.syvolin.car.camera.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.event.BLEConnectedEvent;
import com.syvolin.car.camera.event.BLEStateChangedEvent;
import com.syvolin.car.camera.utils.BLEHelper;
import com.syvolin.carcamerabase.utils.BusUtil;

public class BLEService extends Service {
    private boolean isWifiOpened = false;


    @Override
    public void onCreate() {
        super.onCreate();
        BusUtil.register(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // a restarted sticky service receives a null intent
        String address = intent == null ? null : intent.getStringExtra("address");
        // A missing or empty address skips the connect call, but the service still counts as
        // started.
        if (!TextUtils.isEmpty(address)) {
            BLEHelper.getInstance().connectToDevice(address);
        }
        // Returns the base class's start mode unchanged.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the bus before closing the helper, so no handler here runs against a closed
        // connection.
        BusUtil.unregister(this);
        BLEHelper.getInstance().close();
    }

    @Subscribe
    public void onBLEStateChangedEvent(BLEStateChangedEvent event) {
    }

    /**
     * Called after the connection succeeds; it sends the open-Wi-Fi command through the same
     * helper singleton that made the connection.
     */
    @Subscribe
    public void onBLEConnectedEvent(BLEConnectedEvent event) {
       BLEHelper.getInstance().sendOpenWifiCommand();
    }

    /**
     * Subscribes to the same event type as onBLEStateChangedEvent, so Otto calls both for each
     * such event.
     */
    @Subscribe
    public void onOpenWifiSuccessEvent(BLEStateChangedEvent event) {
    }


}
