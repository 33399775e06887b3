/*
 * Singleton that reads CameraDevice records from Realm for the current user and returns detached
 * copies. getCurrentDevice picks the device whose serial is saved on the user. If that serial is
 * empty or unknown, it falls back to the first local device and stores that device's serial on the
 * user. removeAllC20Devices deletes, in a single transaction, every record whose isCarmirror is
 * true, for all users.
 */
package com.syvolin.car.camera.manager;

import android.text.TextUtils;

import com.syvolin.car.camera.utils.UserManager;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.realm.RealmHelper;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class CameraDeviceManager {
    private static final String TAG = "CameraDeviceManager ";

    private CameraDeviceManager() {
    }

    public static CameraDeviceManager getInstance() {
        return SINGLETON.manager;
    }

    public List<CameraDevice> getLocalDeviceList() {
        //只查询本地
        Realm mRealm = RealmHelper.getInstance().getRealm();
        // Only devices belonging to the current user's id are returned.
        RealmResults<CameraDevice> cameraDevicesResult = mRealm.where(CameraDevice.class).equalTo("userId", Integer.valueOf(UserManager.getInstance().getUser().getUserid())).findAll();
        List<CameraDevice> cameraDevices = new ArrayList<>();
        // copyFromRealm gives unmanaged objects that stay usable after the Realm is closed or on
        // another thread.
        cameraDevices.addAll(mRealm.copyFromRealm(cameraDevicesResult));
        return cameraDevices;
    }

    /**
     * 获取当前要显示的设备
     */
    public CameraDevice getCurrentDevice() {
        CameraDevice currentDevice = null;
        List<CameraDevice> deviceList = getLocalDeviceList();
        // With no local devices the result is null and the saved serial is left unchanged.
        if (deviceList.size() > 0) {
            String selectDeivceSn = UserManager.getInstance().getUser().getCurDeviceImei();
            currentDevice = findDeviceByDeviceSn(selectDeivceSn);
            // The saved serial was empty or matched none of this user's devices, so the first
            // device becomes current and its serial is written back.
            if (currentDevice == null) {
                currentDevice = deviceList.get(0);
                UserManager.getInstance().getUser().setCurDeviceImei(currentDevice.realmGet$deviceSn());
            }
        }
        return currentDevice;
    }

    public CameraDevice findDevice(CameraDevice deviceWeFind) {
        // A null argument gives null without a query.
        return deviceWeFind != null ? findDeviceByDeviceSn(deviceWeFind.realmGet$deviceSn()) : null;
    }

    public CameraDevice findDeviceByDeviceSn(String deviceSn){
        CameraDevice currentDevice = null;
        // An empty or null serial gives null without opening a Realm.
        if (!TextUtils.isEmpty(deviceSn)) {
            Realm realm = Realm.getDefaultInstance();
            try {
                CameraDevice cameraDevice = realm.where(CameraDevice.class).equalTo("deviceSn", deviceSn).equalTo("userId", Integer.valueOf(UserManager.getInstance().getUser().getUserid())).findFirst();
                if (cameraDevice != null) {
                    currentDevice = realm.copyFromRealm(cameraDevice);
                }
            } finally {
                // Closed even if the query throws; the copied device stays valid afterwards.
                realm.close();
            }
        }
        return currentDevice;
    }

    /**
     * The instance is created when getInstance first touches this holder class, and the JVM makes
     * that class initialisation thread-safe.
     */
    private static class SINGLETON {
        static CameraDeviceManager manager = new CameraDeviceManager();
    }

    public void removeAllC20Devices() {
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            RealmResults<CameraDevice> cameraDevices = realm.where(CameraDevice.class).findAll();
            // Walking backwards keeps the remaining indices valid even if the results shrink as
            // records are deleted.
            for (int i = cameraDevices.size() - 1; i >= 0; i--) {
                CameraDevice cameraDevice = cameraDevices.get(i);
                if (cameraDevice.isCarmirror()) {
                    cameraDevice.deleteFromRealm();
                }
            }
            realm.commitTransaction();
        } finally {
            // If commit was not reached because something threw, the partial deletions are rolled
            // back before the Realm closes.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            realm.close();
        }
    }
}
