/*
 * Fetches the latest edog data description from the server each time the service is started with a
 * device serial and version. It stores the record in Realm, flags it in preferences and announces
 * it on the event bus. When auto-download is enabled, the phone is off the camera Wi-Fi and the
 * file recorded for the latest update stamp is absent, it hands the record to the download
 * presenter. The service stays registered on the bus from creation to destruction, so a stop event
 * can cancel the download and end the service.
 */
package com.syvolin.car.camera.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.event.EdogDownloadStopEvent;
import com.syvolin.car.camera.event.NewEdogDataEvent;
import com.syvolin.car.camera.mvp.presenter.EdogDownloadPresenterImpl;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.PreferenceUtil;

import java.io.File;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EdogDownloadService extends Service {
    private static final String TAG = "EdogDownloadService";

    /**
     * Created once per service instance in onCreate with a null argument; this one presenter runs
     * every auto download and is the one cancelled by stopDownload.
     */
    private EdogDownloadPresenterImpl downloadPresenter;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before any start command is handled so that an EdogDownloadStopEvent reaches
        // stopDownload; onDestroy undoes the registration.
        BusUtil.register(this);
        downloadPresenter = new EdogDownloadPresenterImpl(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a system restart, skips the request entirely.
        if (intent != null) {
            final String snNumber = intent.getStringExtra("deviceSn");
            final String edogVersion = intent.getStringExtra("edogVersion");
            Log.e(TAG, "*********** onStart() ***********");
            // The request runs on the IO scheduler and the result is handled on the main thread,
            // where the Realm save, preference writes and bus post happen; a failure is only
            // logged.
            Subscription s = CameraSourceDataUtil.getSourceDataEdog().getEdogServerInfo(snNumber, edogVersion)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(edogInfo -> {
                        // 保存并通知新数据
                        if (edogInfo != null) {
                            Log.e(TAG, "name:" + edogInfo.realmGet$name() + ",size:" + edogInfo.realmGet$size());
                            // The record id joins name and update time, e.g. name "a" and time "b"
                            // give "ab", so fetching the same release again yields the same id.
                            edogInfo.realmSet$id(edogInfo.realmGet$name().concat(edogInfo.realmGet$updateTime()));
                            RealmHelper.getInstance().saveToRealm(edogInfo);
                            PreferenceUtil.getInstance().putBoolean("has_new_edog_data", true);
                            BusUtil.postEvent(new NewEdogDataEvent(edogInfo));
                            // 未连接相机wifi、允许自动下载且本地无最新数据时，开始下载
                            boolean autoDownload = PreferenceUtil.getInstance().getBoolean("auto_download_while_wifi", false);
                            // Downloads start only off the camera Wi-Fi and only when the user
                            // preference, which defaults to false, allows it.
                            if (!WifiHelper.getInstance().isCameraWifiConnected(this) && autoDownload) {
                                // Two-step lookup: the value of the latest update stamp is itself
                                // a preference key, whose value is the local file path of that
                                // update.
                                String updateStamp = PreferenceUtil.getInstance().getString("latest_update_stamp");
                                Log.e(TAG, "updateStamp = " + updateStamp);
                                String path = PreferenceUtil.getInstance().getString(updateStamp);
                                Log.e(TAG, "path = " + PreferenceUtil.getInstance().getString(updateStamp));
                                File file = new File(path);
                                Log.e(TAG, "file_exist = " + file.exists());
                                // An existing file means the latest data is already on disk, so
                                // nothing is downloaded.
                                if (!file.exists()) {
                                    downloadPresenter.downloadTaskExecute(edogInfo);
                                    Log.e(TAG, "Auto download... ");
                                }
                            }
                        }
                    }, throwable -> {
                        // 请求失败
                        Log.e(TAG, "request failed!!!");
                    });
            // The subscription is registered with the shared helper, keyed by this service.
            CompositeSubscriptionHelper.getInstance().addSubscription(this, s);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Subscribe
    public void stopDownload(EdogDownloadStopEvent event) {
        if (downloadPresenter != null) {
            downloadPresenter.cancel();
        }
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusUtil.unregister(this);
    }

}
