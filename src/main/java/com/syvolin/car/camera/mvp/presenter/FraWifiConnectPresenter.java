/*
 * Connects to a dashcam over Wi-Fi and saves it as a CameraDevice in Realm. openCameraStream
 * initialises the camera source. changeMode then schedules getCameraInfo two seconds after
 * success, and that call leads to getSettingSuccess, which derives a serial number and writes the
 * device in an async Realm transaction. Shared camera state lives in the CameraStateUtil singleton
 * and the settings live in Setting. Failures end in openStreamFailure or in updateErrorPageState
 * with a numeric page code.
 */
package com.syvolin.car.camera.mvp.presenter;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.internal.$Gson$Preconditions;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.C1XConnectSuccessEvent;
import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.Setting;
import com.syvolin.car.camera.mvp.constract.FraWifiConnectConstract;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import io.realm.Realm;

import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FraWifiConnectPresenter implements FraWifiConnectConstract.Presenter {

    private static final String TAG = "FraWifiConnectPresenter";

    private final FraWifiConnectConstract.View view;
    /**
     * This handler carries the delayed getCameraInfo call from changeMode; unsubscribe clears all
     * of its messages so the call cannot fire after teardown.
     */
    private Handler handler = new Handler();
    /**
     * The flag is reset to true before each save and set false inside the transaction when a new
     * serial matches a stored MAC; the success callback reads it to choose between the error page
     * and the success view.
     */
    boolean isSaveRealmSuccess;


    public FraWifiConnectPresenter(@NonNull FraWifiConnectConstract.View view) {
        this.view = $Gson$Preconditions.checkNotNull(view);
    }


    @Override
    public void subscribe() {

    }


    @Override
    public void unsubscribe() {
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void openCameraStream() {

        L.d("FraWifiConnectPresenter openCameraStream ");
        if (!view.isActive()) {
            return;

        }

        Subscription subscription = CameraSourceDataUtil.initCameraSourceData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CmdResult>() {
                    @Override
                    public void call(CmdResult cmdResult) {

                        L.d("FraWifiConnectPresenter openCameraStream  success  cmdResult.status:" + cmdResult.status);
                        if (view.isActive()) {

                            // The status chooses the reaction: 0 opens the stream, -240 shows page
                            // 8, -254 or -25 shows page 9, and anything else shows page 5.
                            if (cmdResult.status == 0) {
                                view.openStreamSuccess(cmdResult);
                            } else if (cmdResult.status == -240) {
                                view.updateErrorPageState(8);
                            } else if (cmdResult.status == -254 || cmdResult.status == -25) {
                                view.updateErrorPageState(9);
                            } else {
                                view.updateErrorPageState(5);
                            }

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        L.d("FraWifiConnectPresenter openCameraStream  fail");
                        t.printStackTrace();
                        if (view.isActive()) {
                            // A thrown error, unlike a non-zero status, goes to openStreamFailure
                            // with its message instead of to an error page.
                            view.openStreamFailure(t.getMessage());

                        }
                    }
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);

    }


    @Override
    public void changeMode(final String mode, final String vendor) {
        if (!view.isActive()) {
            return;
        }


        // The vendor is stored as the device type before the command is sent, so it stays set even
        // if the mode change fails.
        CameraStateUtil.getInstance().deviceType = vendor;
        Subscription subscription = CameraSourceDataUtil.getSourceData().changeMode(mode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CmdResult>() {
                    @Override
                    public void call(CmdResult cmdResult) {

                        L.d("FraWifiConnectPresenter changeMode  success  cmdResult.status:" + cmdResult.status);
                        // The mode is recorded as current for any result, whatever its status and
                        // even while the view is inactive.
                        CameraStateUtil.getInstance().currentCameraMode = mode;
                        if (view.isActive()) {
                            // Status 0 marks the SD card present, and -13 or -23 marks it absent;
                            // both paths go on to fetch camera info. Any other status shows a page
                            // and stops: -240 shows 8, -254 shows 9, and everything else shows 6.
                            // For example, -23 sets sdStatus false and still fetches info two
                            // seconds later.
                            if (cmdResult.status == 0) {
                                CameraStateUtil.getInstance().getCameraInfo().setSdStatus(true);
                            } else if (cmdResult.status != -13 && cmdResult.status != -23) {
                                if (cmdResult.status == -240) {
                                    view.updateErrorPageState(8);
                                } else if (cmdResult.status == -254) {
                                    view.updateErrorPageState(9);
                                } else if (cmdResult.status == -25) {
                                    view.updateErrorPageState(6);
                                } else {
                                    view.updateErrorPageState(6);
                                }
                                return;
                            } else {
                                CameraStateUtil.getInstance().getCameraInfo().setSdStatus(false);
                            }

                            // The 2000 ms delay goes through the handler so that unsubscribe can
                            // cancel the pending getCameraInfo.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getCameraInfo(vendor);
                                }
                            }, 2000);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        L.d("FraWifiConnectPresenter changeMode  failure");
                        t.printStackTrace();
                        if (view.isActive()) {
                            view.updateErrorPageState(6);
                        }
                    }
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }


    /**
     * Fetches the camera info and settings, stores them in CameraStateUtil on status 0 and
     * continues to getSettingSuccess.
     */
    public void getCameraInfo(final String vendor) {
        if (!view.isActive()) {
            return;
        }

        Subscription subscription = CameraSourceDataUtil.getSourceData()
                .getCameraInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CameraInfo>() {
                    @Override
                    public void call(final CameraInfo cameraInfo) {
                        L.d("getCameraInfo  cameraInfo.status:" + cameraInfo.status);
                        // For a non-zero status, nothing happens while the view is inactive;
                        // otherwise -240 shows page 8, -254 shows page 9 and any other status
                        // shows page 7.
                        if (cameraInfo.status == 0) {

                            // Vendor C15 replaces the whole CameraInfo. Other vendors copy only
                            // status and setting, which keeps fields set earlier, such as the SD
                            // status and the ssidInfo read when saving.
                            if ("C15".equals(vendor)) {
                                CameraStateUtil.getInstance().setCameraInfo(cameraInfo);
                            } else {
                                CameraStateUtil.getInstance().getCameraInfo().status = cameraInfo.status;
                                CameraStateUtil.getInstance().getCameraInfo().setting = cameraInfo.setting;
                            }
                            getSettingSuccess(cameraInfo.setting, vendor);

                        } else if (!view.isActive()) {
                            return;
                        } else if (cameraInfo.status == -240) {
                            view.updateErrorPageState(8);
                        } else if (cameraInfo.status == -254) {
                            view.updateErrorPageState(9);
                        } else {
                            view.updateErrorPageState(7);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        L.d("FraWifiConnectPresenter getSetting  failure" + "  throwable=" + throwable);
                        if (view.isActive()) {
                            view.updateErrorPageState(7);

                        }

                    }
                });
        CompositeSubscriptionHelper.getInstance().addSubscription(this, subscription);
    }



    /**
     * Turns the settings into a serial number and then creates or updates the matching
     * CameraDevice in a background Realm transaction.
     */
    private void getSettingSuccess(Map<String, String> setting, final String vendor) {
        L.d("FraWifiConnectPresenter getSetting  success");
        if (!view.isActive()) {
            return;
        }

        Setting.initSettings(setting);
        // Key 3037 holds the serial; a null or empty value, or one shorter than 20 characters, is
        // treated as unusable.
        String devicesn = Setting.getInstance().get("3037");
        if (TextUtils.isEmpty(devicesn) || devicesn.length() <= 4 || devicesn.length() < 20) {
            L.d("FraWifiConnectPresenter getSetting  success   but devicesn not normal  devicesn:"
                    + devicesn);

            // Fall back to a serial number built from the camera's Wi-Fi BSSID
            CameraWifi cameraWifi = WifiHelper.getInstance().getCurrentCameraWifi();
            if (cameraWifi == null || TextUtils.isEmpty(cameraWifi.realmGet$bssid())) {
                view.updateErrorPageState(7);
                return;
            } else {
                // A BSSID of aa:bb:cc:dd:ee:ff gives 12345678aabbccddeeff, which is 20 characters.
                // Writing it back under 3037 means later reads of Setting see the same serial.
                devicesn = "12345678" + cameraWifi.realmGet$bssid().replaceAll(":", "");
                Setting.getInstance().update("3037", devicesn);
            }
        }
        L.d("FraWifiConnectPresenter getSetting  success   devicesn:" + devicesn);

        // This Realm serves the success callback on the calling thread, while the transaction body
        // runs on a background thread with its own Realm parameter.
        final Realm realm = RealmHelper.getInstance().getRealm();

        isSaveRealmSuccess = true;

        // A final copy is needed because devicesn is reassigned above and the anonymous callbacks
        // capture it.
        final String finalDevicesn = devicesn;
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                CameraDevice cameraDevice = realm.where(CameraDevice.class).equalTo("deviceSn", finalDevicesn).findFirst();
                CameraWifi cameraWifi = WifiHelper.getInstance().getCurrentCameraWifi();
                if (cameraDevice == null) {
                    // A new device must not reuse the MAC address of a stored one
                    if (cameraWifi != null) {
                        CameraDevice deviceByMac = realm.where(CameraDevice.class).equalTo("deviceMac", cameraWifi.realmGet$bssid()).findFirst();
                        // Returning normally from execute still commits the transaction with
                        // nothing written, so onSuccess runs and sees the flag false.
                        if (deviceByMac != null) {
                            isSaveRealmSuccess = false;
                            return;
                        } else {
                            isSaveRealmSuccess = true;
                        }
                    }
                    cameraDevice = realm.createObject(CameraDevice.class, finalDevicesn);


                    // 设备昵称
                    String finalResult = vendor;
                    // The nickname suffix is the serial's last four characters; for example,
                    // 12345678aabbccddeeff gives eeff.
                    if (!TextUtils.isEmpty(finalDevicesn) && finalDevicesn.length() > 4) {
                        finalResult = finalDevicesn.substring(finalDevicesn.length() - 4);
                    }
                    cameraDevice.realmSet$deviceNick(UIUtils.getString(R.string.default_device_nick_C10)
                            + "-" + finalResult);


                }

                // The SSID and password reported by the camera overwrite those on the current
                // CameraWifi, so the device stores the camera's values.
                CameraWifi wifiSsidInfo = CameraStateUtil.getInstance().getCameraInfo().ssidInfo;
                if (wifiSsidInfo != null) {
                    if (cameraWifi != null) {
                        cameraWifi.realmSet$ssid(wifiSsidInfo.realmGet$ssid());
                        cameraWifi.realmSet$password(wifiSsidInfo.realmGet$password());

                    }
                }


                if (cameraWifi != null) {
                    cameraDevice.realmSet$wifiPsw(cameraWifi.realmGet$password());
                    cameraDevice.realmSet$wifiSsid(cameraWifi.realmGet$ssid());
                    cameraDevice.realmSet$deviceMac(cameraWifi.realmGet$bssid());
                }


                // These fields are written on every save, for new and existing devices alike; the
                // software version comes from setting key 3012.
                cameraDevice.realmSet$deviceType(vendor);
                cameraDevice.realmSet$cameraType("dashcam");
                cameraDevice.realmSet$deviceSwVersion(Setting.getInstance().get("3012"));
                cameraDevice.realmSet$userId(UserManager.getInstance().getUser().getUserid());

                realm.copyToRealmOrUpdate(cameraDevice);

            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {

                if (!view.isActive()) {
                    return;
                }

                // A duplicate MAC arrives here as a success, so this flag, not onError, turns it
                // into page 7.
                if (!isSaveRealmSuccess) {
                    L.d("FraWifiConnectPresenter getSetting  fail   because the new add deviceMac is repetitive  ");
                    view.updateErrorPageState(7);
                    return;
                }
                CameraStateUtil.getInstance().isSessionStart = true;

                // The device is read again through the calling thread's Realm, and copyFromRealm
                // detaches it before it goes into the event.
                CameraDevice camera = realm.where(CameraDevice.class).equalTo("deviceSn", finalDevicesn).findFirst();
                if (camera != null) {
                    BusUtil.postEvent(new C1XConnectSuccessEvent(realm.copyFromRealm(camera)));
                }
                view.showConnectSuccessView(vendor);


            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                L.d("FraWifiConnectPresenter  save realm fail  error:" + error.getMessage());
                if (view.isActive()) {
                    view.updateErrorPageState(7);
                }
            }
        });


    }

}
