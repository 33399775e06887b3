package com.syvolin.car.camera.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.utils.statistic.DataReportField;
import com.syvolin.car.camera.utils.statistic.UploadStatsManager;

import java.util.HashMap;

/**
 * Sends the buffered statistic events of UploadStatsManager while it runs: every
 * UPLOAD_INTERVAL_MS and once more when stopped. A start intent that carries
 * Constants.CONNECT_FAILURE_DEVICE (the camera's BSSID) and CONNECT_FAILURE_STATUS (the
 * connect error page state) also records one connect-failure event.
 */
public class UploadStatService extends Service {
    public static final String KEY_CONNECT_FAILURE = "connect_failure";
    private static final long UPLOAD_INTERVAL_MS = 60 * 1000L;

    private final Handler mHandler = new Handler();
    private final Runnable mUploadRunnable = new Runnable() {
        @Override
        public void run() {
            UploadStatsManager.uploadStats();
            mHandler.postDelayed(this, UPLOAD_INTERVAL_MS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler.postDelayed(mUploadRunnable, UPLOAD_INTERVAL_MS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(Constants.CONNECT_FAILURE_DEVICE)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("device", intent.getStringExtra(Constants.CONNECT_FAILURE_DEVICE));
            params.put("status", String.valueOf(intent.getIntExtra(Constants.CONNECT_FAILURE_STATUS, -1)));
            UploadStatsManager.recordCountEvent(DataReportField.CONNECT_DEVICE, KEY_CONNECT_FAILURE, params);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mUploadRunnable);
        // What is still buffered goes out now rather than waiting for the next start.
        UploadStatsManager.uploadStats();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
