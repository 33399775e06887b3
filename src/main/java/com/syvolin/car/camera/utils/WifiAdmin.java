/*
 * Wraps the system WifiManager for saving, finding, connecting to and removing Wi-Fi networks. A
 * caller builds a configuration with createWifiInfo and then passes it to addNetwork or
 * addAndEnableNetwork. A saved network is found again by SSID through getWifiConfigure and
 * reconnected with enableNetwork or conntectToEnableWifi. Every SSID comparison and every SSID or
 * key written goes through quote, so plain and quoted names match the same saved entry.
 */
package com.syvolin.car.camera.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi scan and connect helper over WifiManager. SSIDs may be given with or without the quotes
 * WifiManager puts around them.
 */
public class WifiAdmin {
    /**
     * createWifiInfo checks only for 1 and 2; any other value, not just 3, builds a WPA
     * configuration.
     */
    public static final int TYPE_NO_PASSWORD = 1;
    public static final int TYPE_WEP = 2;
    public static final int TYPE_WPA = 3;

    private final WifiManager mWifiManager;

    public WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void openWifi() {
        // Wi-Fi is switched only when its state differs, so repeated calls send no extra request.
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    public void closeWifi() {
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
        }
    }

    public void startScan() {
        // The results arrive later; getWifiList returns whatever the last finished scan left in
        // WifiManager.
        mWifiManager.startScan();
    }

    /**
     * The latest scan results as a new list the caller may change.
     */
    public List<ScanResult> getWifiList() {
        List<ScanResult> results = mWifiManager.getScanResults();
        // A null answer from WifiManager becomes an empty list, so callers can loop over the
        // result without a null check.
        return results == null ? new ArrayList<ScanResult>() : new ArrayList<>(results);
    }

    public WifiInfo getWifiInfo() {
        return mWifiManager.getConnectionInfo();
    }

    /**
     * SSID of the current connection as WifiManager reports it (normally in quotes), or null.
     */
    public String getSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        // Null when WifiManager reports no connection info; the same rule holds for getBSSID.
        return info == null ? null : info.getSSID();
    }

    public String getBSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    public void disconnect() {
        mWifiManager.disconnect();
    }

    /**
     * The saved configuration with this SSID, or null.
     */
    public WifiConfiguration getWifiConfigure(String ssid) {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs == null || ssid == null) {
            return null;
        }
        // Quoting the argument lets "Cam" and "\"Cam\"" both match a saved SSID of "\"Cam\"".
        String quoted = quote(ssid);
        for (WifiConfiguration config : configs) {
            if (quoted.equals(config.SSID)) {
                return config;
            }
        }
        return null;
    }

    /**
     * Removes every saved configuration whose SSID or BSSID is the given value. True when at least
     * one was removed.
     */
    public boolean forget(String ssidOrBssid) {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs == null || TextUtils.isEmpty(ssidOrBssid)) {
            return false;
        }
        String quoted = quote(ssidOrBssid);
        boolean removed = false;
        for (WifiConfiguration config : configs) {
            // The SSID is matched in its quoted form and the BSSID unquoted and
            // case-insensitively; String.valueOf turns a null BSSID into "null", so
            // equalsIgnoreCase needs no null check.
            if (quoted.equals(config.SSID) || ssidOrBssid.equalsIgnoreCase(String.valueOf(config.BSSID))) {
                // A failed removal does not stop the loop; the result is true if any single
                // removal succeeded.
                if (mWifiManager.removeNetwork(config.networkId)) {
                    removed = true;
                }
            }
        }
        // The configuration is saved only when something was actually removed.
        if (removed) {
            mWifiManager.saveConfiguration();
        }
        return removed;
    }

    /**
     * Builds a configuration for the network. type is TYPE_NO_PASSWORD, TYPE_WEP or TYPE_WPA.
     */
    public WifiConfiguration createWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // All bit sets are cleared first, so only the bits set in the chosen branch below are
        // allowed.
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // A null SSID is stored as "\"\"" by quote.
        config.SSID = quote(ssid);
        if (type == TYPE_NO_PASSWORD) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == TYPE_WEP) {
            // The WEP key goes in slot 0, and wepTxKeyIndex 0 makes that slot the transmit key.
            config.hiddenSSID = true;
            config.wepKeys[0] = quote(password);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else {
            // A quoted preSharedKey is taken as an ASCII passphrase; quote leaves a key that is
            // already quoted unchanged.
            config.preSharedKey = quote(password);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            config.status = WifiConfiguration.Status.ENABLED;
        }
        return config;
    }

    /**
     * Saves the configuration. True when the system accepted it.
     */
    public boolean addNetwork(WifiConfiguration config) {
        if (config == null) {
            return false;
        }
        // A return of -1 means the system rejected the configuration; any other id is written back
        // into config, so enableNetwork(config) can use it later.
        int netId = mWifiManager.addNetwork(config);
        if (netId == -1) {
            return false;
        }
        config.networkId = netId;
        mWifiManager.saveConfiguration();
        return true;
    }

    /**
     * Saves the configuration and connects to it.
     */
    public boolean addAndEnableNetwork(WifiConfiguration config) {
        if (config == null) {
            return false;
        }
        int netId = mWifiManager.addNetwork(config);
        if (netId == -1) {
            return false;
        }
        config.networkId = netId;
        // The configuration is saved even when enabling fails, so the result can be false although
        // the network was added. reconnect runs only after a successful enable.
        boolean enabled = mWifiManager.enableNetwork(netId, true);
        mWifiManager.saveConfiguration();
        if (enabled) {
            mWifiManager.reconnect();
        }
        return enabled;
    }

    /**
     * Connects to an already saved configuration.
     */
    public boolean enableNetwork(WifiConfiguration config) {
        if (config == null) {
            return false;
        }
        // config.networkId must be the id of a saved entry, as set by addNetwork or found by
        // getWifiConfigure.
        boolean enabled = mWifiManager.enableNetwork(config.networkId, true);
        if (enabled) {
            mWifiManager.reconnect();
        }
        return enabled;
    }

    /**
     * Reconnects to the saved network with this SSID. False when none is saved.
     */
    public boolean conntectToEnableWifi(String ssid) {
        // When no entry is saved, getWifiConfigure returns null, and enableNetwork turns that into
        // false.
        return enableNetwork(getWifiConfigure(ssid));
    }

    /**
     * "Cam" becomes "\"Cam\"", and "\"Cam\"" is returned as is. The length check means a lone "\""
     * is not taken as already quoted and is wrapped again.
     */
    private static String quote(String value) {
        if (value == null) {
            return "\"\"";
        }
        if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
            return value;
        }
        return "\"" + value + "\"";
    }
}
