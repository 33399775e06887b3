/*
 * Shows a live GPS test screen with two scrolling logs: the lower one lists each GPS fix with a
 * timestamp and coordinates, and the upper one lists a speed command built once per second. On
 * resume, if the GPS provider is enabled, a one-second timer starts and GPS updates are
 * registered; otherwise a dialog offers to open the location settings or quit. Each fix moves the
 * previous latest fix into one and stores the new fix in two; each timer tick turns that pair into
 * a speed command and puts its bytes on AppHeartbeatQueue. NotifyStatusService gets cmd 103 on
 * create and cmd 102 on destroy, and onStop and onDestroy both call stopAll.
 */
package com.syvolin.car.camera.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.fragment.CustomButtomDialogFragment;
import com.syvolin.car.camera.fragment.DimPanelFragment;
import com.syvolin.car.camera.model.AppHeartbeatQueue;
import com.syvolin.car.camera.service.NotifyStatusService;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.car.camera.utils.LocationUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @className: GpsTestActivity
 * @classDescription: GPS演示界面
 */
public class GpsTestActivity extends BaseToolbarActivity {
    /**
     * Obtained once in onCreate; startAll, ShowDiolgFragment and removeUpdata all use it.
     */
    private LocationManager locationManager;
    ScrollView mScrollView;
    ScrollView mScrollView1;
    TextView mtextView;
    TextView mtextView1;
    /**
     * The timer that builds speed commands. It is non-null only between startCheck and stopAll.
     */
    private Timer send;

    /**
     * Counts lines in the upper (speed) log. When it reaches 50, the log is cleared before the
     * next append.
     */
    int num = 0;
    /**
     * Counts lines in the lower (coordinate) log. It uses the same 50-line clearing rule as num.
     */
    int num1 = 0;
    /**
     * Written on the timer thread. The posted UI Runnable reads this field when it runs.
     */
    String speed = "";
    /**
     * Holds the fix before two. Both fields must be non-null before a speed is computed from the
     * pair.
     */
    Location one = null;
    Location two = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps);
        mtextView = (TextView) findViewById(R.id.gps_textview);
        mScrollView = (ScrollView) findViewById(R.id.gps_scrollView);
        mtextView1 = (TextView) findViewById(R.id.gps_textview1);
        mScrollView1 = (ScrollView) findViewById(R.id.gps_scrollView1);
        Intent intent = new Intent(this, NotifyStatusService.class);
        intent.putExtra("cmd", 103);
        startService(intent);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping removes GPS updates and cancels the timer, so neither runs while the screen is
        // hidden. onResume starts them again.
        stopAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent(this, NotifyStatusService.class);
        intent.putExtra("cmd", 102);
        startService(intent);
        stopAll();
    }


    /**
     * Formats the speed as "02:" + three-digit length + ":" + integer speed. For example, 45.7
     * becomes "45", which has length 2, so the result is "02:002:45". The fraction is dropped, not
     * rounded.
     */
    private String getCmd(double speed) {
        String send = (int) speed + "";
        String cmd = "02:" + getFromInt(send.length()) + ":" + send;
        return cmd;
    }

    /**
     * Left-pads with two zeros and keeps the last three characters. For example, 2 gives "002" and
     * 12 gives "0012", which becomes "012".
     */
    private String getFromInt(int i) {
        String get = "00" + i;
        return get.substring(get.length() - 3);
    }

    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Shifts the fix window so that one and two always hold the two most recent fixes.
            one = two;
            two = location;
            if (num1 >= 50) {
                num1 = 0;
                mtextView1.setText("");
            }
            mtextView1.append(DateUtil.formatDateToString(new Date().getTime(), "yyyy-MM-dd HH:mm:ss") + "    " + location.getLatitude() + "," + location.getLongitude() + "\n");
            mScrollView1.fullScroll(ScrollView.FOCUS_DOWN);
            num1++;

            L.d("speed:" + location.toString());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            L.d("shilei ===  laiqi");
        }

        @Override
        public void onProviderDisabled(String provider) {
            // When GPS is turned off while running, updates and the timer stop, and the user is
            // asked to turn GPS back on.
            stopAll();
            ShowDiolgFragment(locationManager);
        }
    };

    /**
     * Builds the GPS prompt from a Bundle. The right button opens the system location settings;
     * when the user returns, onResume runs startAll again and rechecks GPS. The left button closes
     * the activity.
     */
    private void ShowDiolgFragment(LocationManager locationManager) {

        Bundle bundle = new Bundle();

        bundle.putString("title", "开启Gps提示");
        bundle.putString("message", "点击继续开启Gps");
        bundle.putString("left_button", getString(R.string.prompt_quit));
        bundle.putString("right_button", getString(R.string.prompt_continue));
        bundle.putInt("style", R.style.DimPanel);

        CustomButtomDialogFragment panelFragment = (CustomButtomDialogFragment) CustomButtomDialogFragment.instantiate(this,
                CustomButtomDialogFragment.class.getName(), bundle);

        panelFragment.setOpClickListener(new DimPanelFragment.OpClickListener() {
            @Override
            public void onRightClicked(android.app.DialogFragment paramPanelFragment) {
                paramPanelFragment.dismiss();
                startActivity(new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }

            @Override
            public void onLeftClicked(android.app.DialogFragment paramPanelFragment) {
                paramPanelFragment.dismiss();
                finish();
            }

            @Override
            public void onEmptyAreaClicked(android.app.DialogFragment paramPanelFragment) {
            }
        });

        panelFragment.show(this);
    }


    private void turnGPSOn() {
        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        if (!provider.contains("gps")) {
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3"));
            sendBroadcast(poke);
        }
    }

    private void alterGPS() {
        Intent gpsIntent = new Intent();
        gpsIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
        gpsIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(this, 0, gpsIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
            L.d("shilei ======   cuowu");
        }
    }

    private void startCheck() {
        // Cancels any earlier timer first, so repeated startAll calls never leave two timers
        // sending.
        if (send != null) {
            send.cancel();
        }
        send = new Timer();
        send.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // With fewer than two fixes, a fixed default command is sent instead of a computed
                // one.
                if (one != null && two != null) {
                    speed = getCmd(LocationUtils.speed(one, two));
                } else {
                    speed = "02:003:150";
                }

                // Text views may only be touched on the main thread, so the log update is posted
                // there from the timer thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (num >= 50) {
                            num = 0;
                            mtextView.setText("");
                        }
                        mtextView.append(DateUtil.formatDateToString(new Date().getTime(), "yyyy-MM-dd HH:mm:ss") + "    " + speed + "\n");
                        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        num++;
                    }
                });
                L.d("speed:  " + speed);
                // Each tick, whether computed or default, ends with the command's bytes queued as
                // a heartbeat. Ticks begin after 1000 ms and repeat every 1000 ms.
                AppHeartbeatQueue.getHearbeatQueueInstance().putTail(speed.getBytes());
            }
        }, 1000, 1000);
    }

    private boolean checkGpsStatus(LocationManager locationManager) {

        //检测是否开启GPS定位
        boolean result = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return result;
    }

    private void updateLocation(LocationManager locationManager) {
        PackageManager pm = getPackageManager();
        // Without the fine location permission, this only shows a message and registers nothing,
        // so no fixes arrive.
        int fineLocationPerm = pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", getPackageName());
        if (fineLocationPerm != PackageManager.PERMISSION_GRANTED) {
            getHelper().showMessage("没有gps权限");
            return;
        }
        // minTime is 1000 ms and minDistance is 0, so fixes are requested about once per second
        // even when the device is stationary.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
    }

    private void removeUpdata() {
        PackageManager pm = getPackageManager();
        // This uses the same permission gate as updateLocation, so without the permission the
        // listener is not removed either.
        int fineLocationPerm = pm.checkPermission("android.permission.ACCESS_FINE_LOCATION", getPackageName());
        if (fineLocationPerm != PackageManager.PERMISSION_GRANTED) {
            getHelper().showMessage("没有gps权限");
            return;
        }
        locationManager.removeUpdates(locationListener);
    }

    private void startAll() {
        // Starting is all-or-nothing: with GPS off, neither the timer nor the listener starts, and
        // only the prompt is shown.
        if (!checkGpsStatus(locationManager)) {
            ShowDiolgFragment(locationManager);
        } else {
            startCheck();
            updateLocation(locationManager);
        }
    }

    private void stopAll() {
        removeUpdata();
        if (send != null) {
            send.cancel();
            send = null;
        }
    }
}
