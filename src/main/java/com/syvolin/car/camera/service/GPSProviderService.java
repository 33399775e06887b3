/*
 * Produces the speed heartbeats that keep the camera link alive. A 3-second timer computes a speed
 * value and queues the encoded heartbeat on the shared AppHeartbeatQueue, which
 * NotifyStatusService's socket thread drains and writes to the camera. The speed comes from the
 * last two GPS fixes, kept by a location listener that is registered only on the GPS start
 * command. Commands arrive as the "cmd" extra: 100 starts the timer, 101 starts GPS updates, and
 * any other value stops both. The fixes are shared between the main-thread listener and the timer
 * thread under a lock on the service instance.
 */
package com.syvolin.car.camera.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.syvolin.car.camera.model.AppHeartbeatQueue;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.LocationUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class GPSProviderService extends Service {

    public static final int GPS_GET_LOCATION_START = 100;
    public static final int GPS_GET_LOCATION_START_GPS = 101;
    public static final int GPS_GET_LOCATION_STOP = 102;

    private Timer send;
    private LocationManager locationManager;
    private int num = 0;
    /**
     * Counts received fixes, cycling through 1 to 50.
     */
    private int num1 = 0;
    private String speed = "";

    /**
     * Second-to-last and last GPS fixes; both must be non-null before a real speed is computed.
     */
    private Location one =null;
    private Location two =null;
    Subscription subscription;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // A missing or unreadable extra leaves -1, which falls through to stopSend.
            int cmd =-1;
            try {
                cmd = intent.getIntExtra("cmd", -1);
            } catch (Exception e) {
            }
            if (cmd == GPS_GET_LOCATION_START) {
                startSend();
            }else if (cmd ==GPS_GET_LOCATION_START_GPS){
                startGPSSend();
            } else {
                stopSend();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Removes GPS updates and the heartbeat timer so neither outlives the service.
        stopSend();
        super.onDestroy();
    }

    private void sendLocationInfo(){
        // Cancels the previous timer so repeated start commands never run two heartbeat streams.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The first tick is immediate and the next ones come every 3000 ms; each tick is handled
        // on a new thread, not the main thread.
        subscription =Observable.interval(0, 3000, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.newThread())
                .subscribe(this::doHeartbeat,Throwable::printStackTrace);
    }

    /**
     * The speed encodes the GPS state: -1 when the GPS provider is off, 0 while fewer than two
     * fixes exist, and otherwise the speed between the last two fixes.
     */
    private void doHeartbeat(Long i){
        double speed;
        if (checkGpsStatus(locationManager)){
            Location first;
            Location second;
            // Both references are copied in one locked step, so a fix arriving mid-read cannot
            // pair an old value with a new one.
            synchronized (this) {
                first = one;
                second = two;
            }
            if (first!=null&&second !=null){
                speed = LocationUtils.speed(first,second);
            }else {
                speed=0;
            }
        }else {
            speed=-1;
        }
        byte[] heartbeatMsg = CameraSourceDataUtil.getSourceData().getHeartbeatData(speed);
        AppHeartbeatQueue.getHearbeatQueueInstance().putTail(heartbeatMsg);
    }

    private boolean checkGpsStatus(LocationManager locationManager) {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void updateLocation(LocationManager locationManager) {
        PackageManager pm = getPackageManager();
        int hasPerm = pm.checkPermission(
                "android.permission.ACCESS_FINE_LOCATION",
                getPackageName());
        // Without the fine location permission no listener is registered and no fixes arrive, so
        // heartbeats carry 0 while GPS is on.
        if (hasPerm == PackageManager.PERMISSION_GRANTED) {
            // Asks for GPS fixes at most once per second with no minimum distance; callbacks run
            // on the looper of the calling main thread.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,locationListener);
        }
    }

    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            synchronized (GPSProviderService.this) {
                // Shifts the pair: the previous newest fix becomes the older one.
                one = two;
                two =location;
            }
            if (num1 >= 50) {
                num1 = 0;
            }
            num1++;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private String getCmd(double speed) {

        // The speed is truncated to an int and prefixed with its length as three digits, e.g. 45.7
        // gives "45" and the string "02:002:45".
        String send = "" + (int) speed;
        return "02:"
                + String.format(Locale.US, "%03d", send.length()) + ":" + send;
    }

    private void startSend() {
        // Heartbeats left over from an earlier session are dropped before the new timer starts.
        AppHeartbeatQueue.getHearbeatQueueInstance().clear();
        sendLocationInfo();
    }


    private void startGPSSend() {
        // GPS updates start only when setting "2031" reads "on" and the GPS provider is enabled.
        if ("on".equals(Setting.getInstance().get("2031"))) {
            if (checkGpsStatus(locationManager)) {
                updateLocation(locationManager);
            }
        }
    }

    private void stopSend() {
        removeUpdata();
        if (subscription !=null){
            subscription.unsubscribe();
        }
    }

    private void removeUpdata() {
        PackageManager pm = getPackageManager();
        int hasPerm = pm.checkPermission(
                "android.permission.ACCESS_FINE_LOCATION",
                getPackageName());
        // The same permission check as in updateLocation guards the removal.
        if (hasPerm == PackageManager.PERMISSION_GRANTED) {
            locationManager.removeUpdates(locationListener);
        }
    }
}
