package com.syvolin.car.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

import standin.StandIns;

/**
 * The host's part for the phone's Wi-Fi: the access points in the air (the car mirror's and a home
 * one), and the radio that joins the network the app enables when its password is right, then
 * tells the app as Android does (the connection info and the network state broadcast). While the
 * phone is on the mirror's Wi-Fi the mirror stand-in can be reached.
 */
public final class PhoneWifi {
    static final String MIRROR_SSID = "CarMirror-0001";
    static final String MIRROR_BSSID = "10:fa:ce:b0:00:01";
    static final String MIRROR_PASSWORD = "mirror2001";

    private static Application app;
    private static Pair<Integer, Boolean> lastEnabled;

    private PhoneWifi() {
    }

    /** Answers what the app asked of the Wi-Fi since the last call. */
    static void follow() {
        Application current = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) current.getSystemService(Context.WIFI_SERVICE);
        if (current != app) {
            app = current;
            lastEnabled = null;
            // Normal permissions: Android grants them when the app is installed.
            shadowOf(current).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
            StandIns.mirror().setReachable(false);
        }
        // Each scan gives new results, as a phone's do (a reader may change the ones it was given).
        shadowOf(wifi).setScanResults(Arrays.asList(accessPoint(MIRROR_SSID, MIRROR_BSSID), accessPoint("Home", "3c:84:6a:10:20:30")));
        Pair<Integer, Boolean> enabled = shadowOf(wifi).getLastEnabledNetwork();
        if (enabled == null || enabled == lastEnabled) {
            return;
        }
        lastEnabled = enabled;
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            if (config.networkId == enabled.first && ("\"" + MIRROR_SSID + "\"").equals(config.SSID)) {
                if (("\"" + MIRROR_PASSWORD + "\"").equals(config.preSharedKey)) {
                    join(wifi, config.networkId);
                } else {
                    app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                            .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.DISCONNECTED)
                            .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
                }
            }
        }
    }

    private static void join(WifiManager wifi, int networkId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(MIRROR_SSID);
        shadowOf(info).setBSSID(MIRROR_BSSID);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        StandIns.mirror().setReachable(true);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
    }

    private static ScanResult accessPoint(String ssid, String bssid) {
        ScanResult result = new ScanResult();
        result.setWifiSsid(WifiSsid.fromUtf8Text(ssid));
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        result.level = -45;
        result.frequency = 2437;
        return result;
    }
}
