package com.syvolin.car.camera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

import standin.MirrorServer;
import standin.StandIns;

/**
 * The phone's Wi-Fi, the host's part under Robolectric: the networks in range show in the scan
 * list; a connect to one succeeds when the configuration's password is the network's (the phone
 * then reports the link connected, with the broadcasts and network callbacks Android sends) and
 * fails with an authentication error when it is not; a disconnect or a network going out of range
 * drops the link. A network's device may follow its link (the car mirror answers only while the
 * phone is on its Wi-Fi). Registered for WifiManager in robolectric.properties.
 */
@Implements(WifiManager.class)
public class HostWifi extends ShadowWifiManager {
    private static final List<Net> inRange = new CopyOnWriteArrayList<>();
    private static volatile Net connected;
    /** The phone's one Wi-Fi link, whichever context's WifiManager asks. */
    private static volatile WifiInfo info;

    static class Net {
        final Supplier<String> name;
        final String bssid;
        final Supplier<String> password;
        /** Told true when the phone's link to this network comes up and false when it goes; may be null. */
        final Consumer<Boolean> link;

        String ssid;

        Net(Supplier<String> name, String bssid, Supplier<String> password, Consumer<Boolean> link) {
            this.name = name;
            this.ssid = name.get();
            this.bssid = bssid;
            this.password = password;
            this.link = link;
        }
    }

    /** Puts a network in range; password gives its current password (null: an open network). */
    public static void inRange(String ssid, String bssid, Supplier<String> password) {
        inRange(ssid, bssid, password, null);
    }

    /** Puts a network in range whose device follows the phone's link to it. */
    public static void inRange(String ssid, String bssid, Supplier<String> password, Consumer<Boolean> link) {
        inRange(() -> ssid, bssid, password, link);
    }

    /** A network whose name can change (a camera renamed): ssid gives its current name. */
    public static void inRange(Supplier<String> ssid, String bssid, Supplier<String> password, Consumer<Boolean> link) {
        inRange.removeIf(net -> net.bssid.equals(bssid));
        inRange.add(new Net(ssid, bssid, password, link));
    }

    /** The car mirror's access point (its album service answers while the phone is on it) and a home one. */
    public static void mirrorInRange() {
        inRange(MirrorServer.SSID, MirrorServer.BSSID, () -> MirrorServer.PASSWORD, StandIns.mirror()::setReachable);
        inRange("Home", "3c:84:6a:10:20:30", () -> "home-4821");
    }

    /** Normal permissions: Android grants them when the app is installed. */
    public static void installed(Context app) {
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.CHANGE_WIFI_STATE);
    }

    /** The network goes away: out of range, and the link to it drops. */
    public static void outOfRange(String bssid) {
        inRange.removeIf(net -> net.bssid.equals(bssid));
        Net net = connected;
        if (net != null && net.bssid.equals(bssid)) {
            main(HostWifi::linkDown);
        }
    }

    public static void reset() {
        inRange.clear();
        Net net = connected;
        if (net != null && net.link != null) {
            net.link.accept(false);
        }
        connected = null;
        info = null;
    }

    @Implementation
    @Override
    protected WifiInfo getConnectionInfo() {
        return info == null ? super.getConnectionInfo() : info;
    }

    @Implementation
    @Override
    protected List<ScanResult> getScanResults() {
        List<ScanResult> given = super.getScanResults();
        List<ScanResult> results = given == null ? new ArrayList<>() : new ArrayList<>(given);
        for (Net net : inRange) {
            net.ssid = net.name.get();
            results.add(ShadowScanResult.newInstance(net.ssid, net.bssid,
                    net.password == null ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]", -50, 2437));
        }
        return results;
    }

    @Implementation
    @Override
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        boolean enabled = super.enableNetwork(netId, attemptConnect);
        WifiConfiguration config = getWifiConfiguration(netId);
        Net target = null;
        for (Net net : inRange) {
            if (config != null && unquote(config.SSID).equals(net.name.get())) {
                target = net;
            }
        }
        if (enabled && target != null) {
            Net net = target;
            String given = config.preSharedKey == null ? null : unquote(config.preSharedKey);
            boolean right = net.password == null || net.password.get().equals(given);
            main(() -> {
                if (right) {
                    linkUp(net, netId);
                } else {
                    authenticationFails(net, netId);
                }
            });
        }
        return enabled;
    }

    @Implementation
    protected boolean disconnect() {
        if (connected == null) {
            return false;
        }
        main(HostWifi::linkDown);
        return true;
    }

    private static void linkUp(Net net, int netId) {
        Net left = connected;
        if (left != null && left != net && left.link != null) {
            left.link.accept(false);
        }
        if (net.link != null) {
            net.link.accept(true);
        }
        connected = net;
        setInfo(net, netId, SupplicantState.COMPLETED);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(cm).setActiveNetworkInfo(info);
        supplicant(SupplicantState.COMPLETED, -1);
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Network network = ShadowNetwork.newInstance(netId + 100);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            callback.onAvailable(network);
        }
    }

    private static void linkDown() {
        Net net = connected;
        connected = null;
        if (net == null) {
            return;
        }
        if (net.link != null) {
            net.link.accept(false);
        }
        info = null;
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        shadowOf(cm).setActiveNetworkInfo(null);
        supplicant(SupplicantState.DISCONNECTED, -1);
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The phone associates with the network, then the access point refuses the key. */
    private static void authenticationFails(Net net, int netId) {
        setInfo(net, netId, SupplicantState.ASSOCIATING);
        supplicant(SupplicantState.ASSOCIATING, -1);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            setInfo(net, netId, SupplicantState.DISCONNECTED);
            supplicant(SupplicantState.DISCONNECTED, WifiManager.ERROR_AUTHENTICATING);
        }, 500);
    }

    private static void setInfo(Net net, int netId, SupplicantState state) {
        WifiInfo next = ShadowWifiInfo.newInstance();
        shadowOf(next).setSSID(net == null ? "<unknown ssid>" : net.ssid);
        shadowOf(next).setBSSID(net == null ? null : net.bssid);
        shadowOf(next).setNetworkId(netId);
        shadowOf(next).setSupplicantState(state);
        info = next;
    }

    private static void supplicant(SupplicantState state, int error) {
        Intent intent = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) state);
        if (error >= 0) {
            intent.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, error);
        }
        app().sendBroadcast(intent);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void main(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String unquote(String s) {
        return s != null && s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : String.valueOf(s);
    }
}
