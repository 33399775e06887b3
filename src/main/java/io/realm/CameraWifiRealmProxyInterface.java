/*
 * Declares string getter and setter pairs for three Wi-Fi fields: ssid, bssid and password.
 */
package io.realm;

public interface CameraWifiRealmProxyInterface {
    public String realmGet$ssid();
    public void realmSet$ssid(String value);
    public String realmGet$bssid();
    public void realmSet$bssid(String value);
    public String realmGet$password();
    public void realmSet$password(String value);
}
