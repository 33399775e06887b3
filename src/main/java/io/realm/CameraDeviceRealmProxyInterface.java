/*
 * Declares getter and setter pairs for fourteen camera device fields, covering the p2p, device,
 * Wi-Fi and version values. Twelve of them are strings, and each setter takes its getter's type.
 */
package io.realm;

public interface CameraDeviceRealmProxyInterface {
    public String realmGet$p2pId();
    public void realmSet$p2pId(String value);
    public String realmGet$deviceMac();
    public void realmSet$deviceMac(String value);
    public String realmGet$deviceSn();
    public void realmSet$deviceSn(String value);
    public String realmGet$deviceNick();
    public void realmSet$deviceNick(String value);
    public String realmGet$wifiSsid();
    public void realmSet$wifiSsid(String value);
    public String realmGet$wifiPsw();
    public void realmSet$wifiPsw(String value);
    public String realmGet$deviceType();
    public void realmSet$deviceType(String value);
    public String realmGet$cameraType();
    public void realmSet$cameraType(String value);
    public String realmGet$p2pPwd();
    public void realmSet$p2pPwd(String value);
    public String realmGet$p2pServerString();
    public void realmSet$p2pServerString(String value);
    public String realmGet$deviceHwVersion();
    public void realmSet$deviceHwVersion(String value);
    /**
     * userId and productType are the only int fields; userId is an int here, whereas
     * UserInfoModelRealmProxyInterface declares its userId as a long.
     */
    public int realmGet$userId();
    public void realmSet$userId(int value);
    public int realmGet$productType();
    public void realmSet$productType(int value);
    public String realmGet$deviceSwVersion();
    public void realmSet$deviceSwVersion(String value);
}
