/*
 * Manages the phone's Wi-Fi for camera and mirror devices through a lazily created singleton. It
 * holds a static Context, a WifiAdmin that performs the scans, enables, forgets and disconnects,
 * and the SSID of the user's previous network so it can be rejoined. Camera networks are
 * recognised by an SSID beginning with "YI" or by a BSSID that DeviceUtil accepts. Mirror networks
 * are recognised by a fixed set of BSSID prefixes. From Android M on, registerWiFiNetwork watches
 * for a Wi-Fi network, keeps it as the pinned network and hands it to NetworkUtil and Glide.
 * initInstance must run before any method that uses the context.
 */
package com.syvolin.car.camera.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.syvolin.car.camera.event.CameraConnectFailedEvent;
import com.syvolin.car.camera.event.PinnedNetworkAvailableEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.CameraFactory;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.CameraWifiConnectInfo;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.realm.RealmHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.player.NetworkUtil;

import io.realm.RealmResults;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Description: 连接设备的Wifi
 */
public class WifiHelper {

    /**
     * Application-wide Context set by initInstance. Every system-service lookup here goes through
     * it, so most calls made before initInstance throw NullPointerException. isMobileConnected,
     * isWifiConnected and isWifiAvailable instead check for null and return false.
     */
    private static Context context;

    public static void initInstance(Context context) {
        WifiHelper.context = context;
    }

    private static WifiHelper mWifiHelper;

    private WifiHelper() {
    }

    /**
     * Created on the first getWifiAdmin call and reused afterwards. All scan, forget, enable and
     * disconnect work goes through this one instance.
     */
    private WifiAdmin wifiAdmin;
    /**
     * Filled by initConnectivityManager. It also serves as the lock that guards registering and
     * unregistering mNetworkCallback.
     */
    private ConnectivityManager sCM;
    /**
     * Set by PinningNetworkCallback.onAvailable and cleared by onLost. It stays null until a
     * matching Wi-Fi network has been reported.
     */
    private Network mPinnedNetwork;
    /**
     * Non-null while a callback is registered. registerPinningNetworkCallback checks it so the
     * same callback is not registered twice.
     */
    private PinningNetworkCallback mNetworkCallback;
    /**
     * Last camera network handed to connectToCameraWifi, or the value passed to
     * setCurrentCameraWifi.
     */
    private CameraWifi mCurrentCameraWifi;

    /**
     * Creates the WifiAdmin from the static context on first use, so it never returns null.
     */
    public WifiAdmin getWifiAdmin() {
        if (wifiAdmin == null) {
            wifiAdmin = new WifiAdmin(context);
        }
        return wifiAdmin;
    }

    /**
     * BSSID of the Wi-Fi the phone is connected to now, or null when there is none.
     */
    public String getBSSID() {
        return getWifiAdmin().getBSSID();
    }

    public static WifiHelper getInstance() {
        if (mWifiHelper == null) {
            mWifiHelper = new WifiHelper();
        }
        return mWifiHelper;
    }

    /**
     * SSID of the non-camera network that was connected when connectToCameraWifi started. It is
     * stored as WifiInfo.getSSID returns it, so it may carry quotes. Both disconnect methods use
     * it to go back to that network.
     */
    private String lastWifiSSID;

    /**
     * Makes up to five passes over WifiAdmin's scan list, with no delay between passes. Each pass
     * drops results that are not camera networks, logs the rest and returns the BSSID of the first
     * exact SSID match. The match is case-sensitive against ScanResult.SSID, which has no quotes,
     * so pass ssid unquoted. Returns null after five misses.
     */
    public String getBssidBySsid(String ssid) {
        String bssid = null;
        for (int i = 0; i < 5; i++) {
            List<ScanResult> listWifi = WifiHelper.getInstance().getWifiAdmin().getWifiList();
            ListIterator<ScanResult> iterrator = listWifi.listIterator();
            while (iterrator.hasNext()) {
                ScanResult result = iterrator.next();
                // Removal goes through the iterator so the list can shrink while it is being
                // walked without a ConcurrentModificationException.
                if (!getInstance().isCameraWifi(result.SSID, result.BSSID)) {
                    iterrator.remove();
                }
            }
            printSSIDsLog(listWifi);
            for (ScanResult result : listWifi) {
                if (result.SSID.equals(ssid)) {
                    bssid = result.BSSID;
                    Log.e("WIFI_SCAN_RESULT", "========found========");
                    break;
                }
            }
            if (bssid != null) {
                return bssid;
            }
        }
        return bssid;
    }

    /**
     * Logs each SSID under the WIFI_SCAN_RESULT tag, skipping null entries.
     */
    private void printSSIDsLog(List<ScanResult> list) {
        Log.e("WIFI_SCAN_RESULT", "==============================");
        for (ScanResult result : list) {
            if (result != null) {
                Log.e("WIFI_SCAN_RESULT", "ssid:" + result.SSID);
            }
        }
    }

    /**
     * 检测当前连接的设备为指定SSID的设备
     */
    private boolean isCameraConnected(String ssid) {
        boolean result = false;
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        if (wifiInfo != null) {
            String bssid = wifiInfo.getBSSID();
            if (!TextUtils.isEmpty(bssid) && !TextUtils.isEmpty(ssid)) {
                if (!TextUtils.isEmpty(ssid)) {
                    if (ssid.replace("\"", "").equalsIgnoreCase(ssid)) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 连接WIFI
     */
    public void connectToCameraWifi(final CameraWifi cameraWifi) {
        // The work runs on a cached pool thread, so this returns before any scan or connect has
        // happened. Failure is reported only through CameraConnectFailedEvent.
        ExcutorServiceManager.cachedThreadPool.execute(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               // The connection state is set first, so readers of
                                                               // CameraStateUtil see the state the log line calls
                                                               // connecting before any Wi-Fi call is made.
                                                               CameraStateUtil.getInstance().connectInfo = new CameraWifiConnectInfo(1);
                                                               L.e("=====>wifi connection info state: connecting(WifiHelper)");
                                                               mCurrentCameraWifi = cameraWifi;
                                                               // Starts a scan without waiting for its results.
                                                               WifiHelper.this.getWifiAdmin().startScan();
                                                               WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                                                               WifiInfo wifiInfo = wm.getConnectionInfo();
                                                               ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                                                               NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                                                               // The previous network is remembered only when Wi-Fi
                                                               // is connected and the target camera has a known
                                                               // BSSID. The phone must also be on a different BSSID
                                                               // that is not itself a camera network. Reconnecting
                                                               // to the same camera, or moving from one camera to
                                                               // another, therefore keeps the older user network.
                                                               if (networkInfo != null && wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getSSID()) && networkInfo.isConnected()
                                                                       && cameraWifi.realmGet$bssid() != null && !cameraWifi.realmGet$bssid().equals(wifiInfo.getBSSID())) {
                                                                   if (!isCameraWifi(context)) {
                                                                       //记录上一个连接的
                                                                       lastWifiSSID = wifiInfo.getSSID();
                                                                   }
                                                               }

                                                               L.d("debug_wifi will connect: " + cameraWifi.realmGet$ssid() + " | " + cameraWifi.realmGet$password() + " | " + cameraWifi.realmGet$bssid());
                                                               // Looks up a saved system configuration by SSID. If
                                                               // one exists it is only enabled, and enableNetwork's
                                                               // result is not checked.
                                                               WifiConfiguration mCameraWifiConfig = WifiHelper.getInstance().getWifiAdmin().getWifiConfigure(cameraWifi.realmGet$ssid());
                                                               if (mCameraWifiConfig != null) {
                                                                   L.d(cameraWifi.realmGet$ssid() + " " + cameraWifi.realmGet$bssid() + " alread saved in the system config, just enable");
                                                                   WifiHelper.getInstance().getWifiAdmin().enableNetwork(mCameraWifiConfig);
                                                               } else {
                                                                   L.d(cameraWifi.realmGet$ssid() + " " + cameraWifi.realmGet$bssid() + " have not saved in the system config, so create");
                                                                   // Builds a new configuration from the camera's SSID
                                                                   // and password with type argument 3. Only a failed
                                                                   // add-and-enable posts CameraConnectFailedEvent.
                                                                   mCameraWifiConfig = getWifiAdmin().createWifiInfo(cameraWifi.realmGet$ssid(), cameraWifi.realmGet$password(), 3);
                                                                   if (!getWifiAdmin().addAndEnableNetwork(mCameraWifiConfig)) {
                                                                       BusUtil.postEvent(new CameraConnectFailedEvent());
                                                                   }
                                                               }
                                                           }
                                                       }

        );
    }

    /**
     * Does nothing below Android M (API 23). Repeated calls register only once while the callback
     * is still held.
     */
    public void registerWiFiNetwork() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            registerPinningNetworkCallback();
        }
    }

    /**
     * 断开当前WiFi
     */
    public void disconnectCameraWifi() {
        // Runs on the pool thread. It forgets and disconnects only when the current network counts
        // as a camera network, passing the SSID with quotes removed. It then asks WifiAdmin to
        // rejoin lastWifiSSID whenever that is set, even if no camera network was connected.
        ExcutorServiceManager.cachedThreadPool.execute(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               L.d("disconnectCameraWifi ");
                                                               if (WifiHelper.getInstance().getWifiAdmin().getSSID() != null &&
                                                                       WifiHelper.getInstance().isCameraWifi(WifiHelper.getInstance().getWifiAdmin().getSSID(), WifiHelper.getInstance().getWifiAdmin().getBSSID())) {
                                                                   WifiHelper.this.getWifiAdmin().forget(getWifiAdmin().getSSID().replace("\"", ""));
                                                                   WifiHelper.this.getWifiAdmin().disconnect();
                                                               }
                                                               if (lastWifiSSID != null) {
                                                                   WifiHelper.this.getWifiAdmin().conntectToEnableWifi(lastWifiSSID);
                                                               }
                                                           }
                                                       }

        );
    }

    /**
     * Follows the same forget, disconnect and rejoin order as disconnectCameraWifi, but on the
     * caller's thread. It runs only when the current BSSID matches a mirror prefix.
     */
    public void disconnectMirrorWifi() {
        L.d("disconnectCameraWifi ");
        if (getWifiAdmin().getBSSID() != null
                && isMirrorWifi(getWifiAdmin().getBSSID())) {
            WifiHelper.this.getWifiAdmin().forget(WifiHelper.getInstance().getWifiAdmin().getBSSID());
            WifiHelper.this.getWifiAdmin().disconnect();
        }
        if (lastWifiSSID != null) {
            WifiHelper.this.getWifiAdmin().conntectToEnableWifi(lastWifiSSID);
        }
    }

    /**
     * 单纯关闭Wifi连接
     */
    public void disconnectWifi() {
        if (WifiHelper.this.getWifiAdmin() != null) {
            getWifiAdmin().disconnect();
        }
    }

    /**
     * 关闭Wifi
     */
    public void closeWifi() {
        // Delegates to WifiAdmin.closeWifi on the caller's thread.
        getWifiAdmin().closeWifi();
    }

    /**
     * 删除本地所有的相机WIFI
     */
    public void forgetAllCameraWifi() {
        // Reads every CameraDevice row from Realm on the caller's thread and forgets each stored
        // wifiSsid with quotes removed. A row whose wifiSsid is null throws NullPointerException
        // here.
        RealmResults<CameraDevice> cameraDevices = RealmHelper.getInstance().getAllObjects(CameraDevice.class);
        Iterator iter = cameraDevices.iterator();
        while (iter.hasNext()) {
            CameraDevice cameraDevice = (CameraDevice) iter.next();
            forgetSSID(cameraDevice.realmGet$wifiSsid().replace("\"", ""));
        }
    }

    /**
     * Runs on the io scheduler. It first disconnects a mirror network, then a camera network, then
     * forgets the SSIDs of CameraDeviceManager's local device list. disconnectCameraWifi hands its
     * work to another thread, so the forgets may run before it finishes. Any exception, such as a
     * null wifiSsid, ends the chain and is only logged.
     */
    public void forgetAllCameraWifiAsync() {
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(value -> {
                    if (isMirrorWifiConnected()) {
                        WifiHelper.getInstance().disconnectMirrorWifi();
                    }
                    if (isCameraWifiConnected(context)) {
                        WifiHelper.getInstance().disconnectCameraWifi();
                    }
                    List<CameraDevice> cameraDevices = CameraDeviceManager.getInstance().getLocalDeviceList();
                    Iterator iter = cameraDevices.iterator();
                    while (iter.hasNext()) {
                        CameraDevice cameraDevice = (CameraDevice) iter.next();
                        forgetSSID(cameraDevice.realmGet$wifiSsid().replace("\"", ""));
                    }
                }, throwable -> {
                    L.e("forgetAllCameraWifiAsync fail throwable:" + throwable.getMessage());
                });
    }

    /**
     * 删除指定SSID的WIFI
     */
    public boolean forgetSSID(String ssid) {
        // Returns WifiAdmin.forget's result. Both callers in this class strip quotes from ssid
        // first.
        if (getWifiAdmin() != null) {
            return getWifiAdmin().forget(ssid);
        }
        return false;
    }

    /**
     * 判断相机wifi是否已经连接
     */
    public boolean isCameraWifiConnected(Context context) {
        // The camera check uses the passed context's WifiManager. The connected check uses the
        // static context.
        return isCameraWifi(context) && isWifiConnected();
    }

    private boolean isCameraWifi(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        return isCameraWifi(info);
    }

    /**
     * Returns true only when Wi-Fi is connected, deviceMac is non-empty and the current BSSID
     * equals it exactly. The comparison is case-sensitive, so "aa:bb:cc:dd:ee:ff" against
     * "AA:BB:CC:DD:EE:FF" gives false.
     */
    public boolean isSpecificCameraWifi(Context context, String deviceMac) {
        boolean result = false;
        if (isWifiConnected()) {
            if (!TextUtils.isEmpty(deviceMac)) {
                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm.getConnectionInfo();
                if (info != null) {
                    if (!TextUtils.isEmpty(info.getBSSID())) {
                        L.d("ContentValues  isSpecificCameraWifi   info.getBSSID():" + info.getBSSID() + "    " +
                                "deviceMac:" + deviceMac);
                        result = info.getBSSID().equals(deviceMac);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 判断当前设备Wifi是否对应指定的相机
     */
    public boolean isSpecificCameraWifi(Context context, CameraDevice cameraDevice) {
        // A null device is reported as not connected rather than throwing.
        if (cameraDevice == null) {
            return false;
        }
        String deviceMac = cameraDevice.realmGet$deviceMac();
        return isSpecificCameraWifi(context, deviceMac);
    }

    /**
     * 异步判断当前设备Wifi是否对应指定的相机
     */
    public Observable<Boolean> isSpecificCameraWifiAsync(final Context context, final CameraDevice cameraDevice) {
        // Emits a single result and completes. The check runs on whatever scheduler the caller
        // subscribes on, since no subscribeOn is applied here.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(isSpecificCameraWifi(context, cameraDevice));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Same as the CameraDevice overload, but compares against a MAC string directly.
     */
    public Observable<Boolean> isSpecificCameraWifiAsync(final Context context, final String deviceMac) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(isSpecificCameraWifi(context, deviceMac));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * A missing connection info counts as not a camera network.
     */
    public boolean isCameraWifi(WifiInfo info) {
        if (info == null) {

            return false;
        }
        return isCameraWifi(info.getSSID(), info.getBSSID());
    }

    /**
     * 判断是否是相机WIFI
     */
    public boolean isCameraWifi(String SSID, String BSSID) {
        // && binds tighter than ||, so either test alone is enough: an SSID starting with "YI"
        // after quotes are removed, or a non-null BSSID accepted by DeviceUtil. For example,
        // "\"YI_123\"" becomes "YI_123" and matches. The prefix test is case-sensitive, so
        // "yi_123" fails it.
        if (SSID != null && (SSID.replace("\"", "").startsWith("YI"))
                || (BSSID != null && DeviceUtil.isMacAddressCorrect(BSSID))) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the mobile NetworkInfo exists, its detailed state is CONNECTED and
     * isConnected agrees. It returns false when context is unset.
     */
    public boolean isMobileConnected() {
        boolean result = false;
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mMobileNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mMobileNetworkInfo != null) {
                if (mMobileNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                    result = mMobileNetworkInfo.isConnected();
                }
            }
        }
        return result;
    }

    /**
     * Same checks as isMobileConnected, applied to the Wi-Fi NetworkInfo.
     */
    public boolean isWifiConnected() {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                if (mWiFiNetworkInfo.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED)) {
                    return mWiFiNetworkInfo.isConnected();
                }
            }
        }
        return false;
    }

    /**
     * 是否有可用的wifi
     */
    public boolean isWifiAvailable() {
        if (context != null) {
            return isWifiConnected() && !WifiHelper.getInstance().isCameraWifi(context);
        }
        return false;
    }

    /**
     * 网络连接情况，wifi或者手机流量
     */
    public boolean isNetWorkConnected() {
        // True when either Wi-Fi or mobile data is connected.
        return isWifiConnected() || isMobileConnected();
    }

    /**
     * Returns false whenever a camera network is connected, even if mobile data is up. For
     * example, camera Wi-Fi plus connected mobile data gives true && false, which is false.
     */
    public boolean isInternetConnected() {
        return isNetWorkConnected() && !isCameraWifiConnected(context);
    }

    /**
     * Reads the telephony data state directly rather than through ConnectivityManager. Only
     * DATA_CONNECTED counts.
     */
    public boolean isDataConnect() {
        int state = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDataState();
        return TelephonyManager.DATA_CONNECTED == state;
    }

    /**
     * Caches the ConnectivityManager on first use. It throws IllegalStateException if the system
     * returns none, so callers never lock on null.
     */
    private void initConnectivityManager() {
        if (sCM == null) {
            sCM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (sCM == null) {
                throw new IllegalStateException("Bad luck,ConnectivityService not started");
            }
        }
    }

    /**
     * Null until onAvailable has reported a network, and again after onLost.
     */
    public Network getPinnedNetwork() {
        return mPinnedNetwork;
    }

    /**
     * The mirror check reads the current BSSID. The connected check uses the static context.
     */
    public boolean isMirrorWifiConnected() {
        return isMirrorWifi(context) && isWifiConnected();
    }

    private boolean isMirrorWifi(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        return isMirrorWifi(info);
    }

    public boolean isMirrorWifi(WifiInfo info) {
        if (info == null) {
            return false;
        }
        return isMirrorWifi(info.getBSSID());
    }

    /**
     * Plain prefix match on the BSSID, case-sensitive. For example, "10:fa:ce:b1:22:33" matches,
     * but "10:FA:CE:B1:22:33" does not.
     */
    public boolean isMirrorWifi(String BSSID) {
        if (BSSID != null
                && (BSSID.startsWith("10:fa:ce:b")
                || BSSID.startsWith("12:fa:ce:b")
                || BSSID.startsWith("58:70:c6:fa")
                || BSSID.startsWith("58:70:c6:fe")
                || BSSID.startsWith("5a:70:c6:fa")
                || BSSID.startsWith("5a:70:c6:fe"))) {
            return true;
        }
        return false;
    }

    /**
     * True when the scan result's BSSID equals the camera-Wi-Fi BSSID of any listed device. An
     * empty list gives false. Each device is converted with toCameraWifi on every check.
     */
    public boolean isUserWifi(ScanResult result, List<CameraDevice> cameraDevices) {
        boolean isUser = false;
        for (CameraDevice cameraDevice : cameraDevices) {
            if (result.BSSID.equals(cameraDevice.toCameraWifi().realmGet$bssid())) {
                isUser = true;
                break;
            }
        }
        return isUser;
    }

    /**
     * Keeps scan results whose BSSID passes isMirrorWifi, in scan order, without looking at the
     * SSID.
     */
    public List<ScanResult> getYiWifiList() {
        List<ScanResult> yiScanResults = new ArrayList<>();
        List<ScanResult> allScanResults = getWifiAdmin().getWifiList();
        for (ScanResult scanResult : allScanResults) {
            if (isMirrorWifi(scanResult.BSSID)) {
                yiScanResults.add(scanResult);
            }
        }
        return yiScanResults;
    }

    /**
     * The request asks for Wi-Fi transport with the internet capability removed from its
     * requirements. Wi-Fi networks without internet access can therefore match. The whole
     * check-and-register step holds the sCM lock, so it cannot interleave with an unregister from
     * the callback thread. A SecurityException is only logged.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void registerPinningNetworkCallback() {
        L.d("registerPinningNetworkCallback");
        initConnectivityManager();
        synchronized (sCM) {
            if (mNetworkCallback == null) {
                NetworkRequest request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();

                mNetworkCallback = new PinningNetworkCallback();
                try {
                    sCM.registerNetworkCallback(request, mNetworkCallback);
                } catch (SecurityException e) {
                    L.d("Failed to register network callback");
                }
            }
        }
    }

    /**
     * Clears mNetworkCallback even when unregistering throws. A later registerWiFiNetwork then
     * registers a fresh callback.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void unregisterPinningNetworkCallback() {
        initConnectivityManager();
        synchronized (sCM) {
            if (mNetworkCallback != null) {
                try {
                    sCM.unregisterNetworkCallback(mNetworkCallback);
                } catch (SecurityException e) {
                    L.d("Failed to unregister network callback");
                }
                mNetworkCallback = null;
            }
        }
    }

    /**
     * On a new network it stores it as pinned, initialises NetworkUtil with it, registers Glide's
     * CameraFactory loader for GlideCameraUrl and posts PinnedNetworkAvailableEvent. On loss it
     * clears the pinned network and unregisters itself. No further networks are reported until
     * registerWiFiNetwork runs again.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private class PinningNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            L.d("onAvailable network " + network);
            mPinnedNetwork = network;
            NetworkUtil.init(network);
            // The Glide loader is registered again on every onAvailable call, not just the first.
            Glide.get(context).register(GlideCameraUrl.class, InputStream.class, new CameraFactory());
            BusUtil.postEvent(new PinnedNetworkAvailableEvent(network));
            L.d("Wifi alternate reality enabled on network " + network);
        }

        @Override
        public void onLost(Network network) {
            L.d("onLost network " + network);
            L.d("Wifi alternate reality disabled on network " + network);
            mPinnedNetwork = null;
            // Unregistering also nulls mNetworkCallback, which lets a later registerWiFiNetwork
            // start listening again.
            unregisterPinningNetworkCallback();
        }
    }

    public CameraWifi getCurrentCameraWifi() {
        return mCurrentCameraWifi;
    }

    /**
     * Replaces the network remembered by connectToCameraWifi. In this class only
     * getCurrentCameraWifi reads it back.
     */
    public void setCurrentCameraWifi(CameraWifi mCurrentCameraWifi) {
        this.mCurrentCameraWifi = mCurrentCameraWifi;
    }

    //验证wifi密码
    public static boolean isPatternPsw(String wifiPsw) {
        // Accepts 8 to 20 ASCII letters or digits and nothing else. For example, "abc12345"
        // passes, while "abc 1234" (space) and "abc1234" (7 characters) fail. A null argument
        // throws from matcher.
        String strPattern = "^[0-9A-Za-z]{8,20}$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(wifiPsw);
        return m.matches();
    }

    //验证wifi名字
    public static boolean isPatternSsid(String wifiSsid) {
        // Accepts 1 to 20 characters drawn from letters, digits, hyphen and underscore. For
        // example, "YI_cam-01" passes, while "" and "cam 01" fail.
        String strPattern = "^[-0-9A-Za-z_]{1,20}$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(wifiSsid);
        return m.matches();
    }
}
