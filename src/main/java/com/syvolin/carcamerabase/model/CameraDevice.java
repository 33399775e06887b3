/*
 * Realm-stored record of a paired camera, keyed by serial number, holding identity, versions,
 * Wi-Fi and P2P connection details. The is* checks classify the device by comparing its cameraType
 * or deviceType string with the constants below. Those checks read through the realmGet$ accessors
 * rather than the fields. toCameraWifi packs the stored Wi-Fi details into a separate value
 * object.
 */
package com.syvolin.carcamerabase.model;

import io.realm.CameraDeviceRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

// 记录设备信息
public class CameraDevice extends RealmObject implements Serializable, CameraDeviceRealmProxyInterface {
    /**
     * cameraType values tested by isDashcam, isCarmirror and isSmartBox. Each test calls equals on
     * the constant, so matching is exact and case-sensitive, and a null cameraType gives false for
     * all three instead of throwing.
     */
    public static final String CAMERA_TYPE_DASH = "dashcam";
    public static final String CAMERA_TYPE_MIRROR = "carmirror";
    public static final String CAMERA_TYPE_SMARTBOX = "smartbox";

    /**
     * The values of DEVICE_DEFAULT and DEVICE_SIMPLE, 0 and 1, line up with the productType codes
     * noted below.
     */
    public static final int DEVICE_DEFAULT = 0;
    public static final int DEVICE_SIMPLE = 1;
    public static final int DEVICE_C18 = 2;

    /**
     * Injects the Realm object context only when this is a managed proxy; a plain instance skips
     * it.
     */
    public CameraDevice() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public boolean isDashcam() {
        return CAMERA_TYPE_DASH.equals(realmGet$cameraType());
    }

    public boolean isCarmirror() {
        return CAMERA_TYPE_MIRROR.equals(realmGet$cameraType());
    }

    public boolean isSmartBox() {
        return CAMERA_TYPE_SMARTBOX.equals(realmGet$cameraType());
    }

    /**
     * The serial number is the primary key, so one row is kept per serial.
     */
    @PrimaryKey
    public String deviceSn;
    public String deviceNick;
    public int userId;
    public String deviceType;
    public String cameraType;
    public String deviceSwVersion;
    public String deviceHwVersion;
    public String deviceMac;
    public String wifiSsid;
    public String wifiPsw;
    public String p2pId;
    public String p2pPwd;
    public String p2pServerString;
    /**
     * An int field, so it reads 0 when never set.
     */
    public int productType; //产品形态 0：常规 1：简易

    /**
     * Model codes matched against deviceType by whole-string equality. For example, "C20M" makes
     * isC20M true but isC20 false, and a lowercase "c12" matches none.
     */
    public static final String TYPE_C1A = "C1A";
    public static final String TYPE_C12 = "C12";
    public static final String TYPE_C1B = "C1B";
    public static final String TYPE_C1Z = "C1Z";
    public static final String TYPE_T6 = "T6";
    public static final String TYPE_T8 = "T8";
    public static final String TYPE_C15 = "C15";
    public static final String TYPE_C10 = "C10";
    public static final String TYPE_C20M = "C20M";
    public static final String TYPE_C20 = "C20";
    public static final String TYPE_C18 = "C18";
    public static final String TYPE_C1C = "C1C";

    /**
     * True when deviceType is either of the two codes; a null deviceType gives false.
     */
    public boolean isC12orC1A() {
        return (TYPE_C12.equals(realmGet$deviceType()) || TYPE_C1A.equals(realmGet$deviceType()));
    }

    public boolean isC12() {
        return TYPE_C12.equals(realmGet$deviceType());
    }

    public boolean isC1A() {
        return TYPE_C1A.equals(realmGet$deviceType());
    }

    public boolean isC1B() {
        return TYPE_C1B.equals(realmGet$deviceType());
    }

    public boolean isC1Z() {
        return TYPE_C1Z.equals(realmGet$deviceType());
    }

    public boolean isC15() {
        return TYPE_C15.equals(realmGet$deviceType());
    }

    public boolean isC10() {
        return TYPE_C10.equals(realmGet$deviceType());
    }
    public boolean isC20M() {
        return TYPE_C20M.equals(realmGet$deviceType());
    }

    public boolean isC20() {
        return TYPE_C20.equals(realmGet$deviceType());
    }
    public boolean isC18() {
        return TYPE_C18.equals(realmGet$deviceType());
    }
    public boolean isC1C() {
        return TYPE_C1C.equals(realmGet$deviceType());
    }

    /**
     * Passes the SSID, then the MAC address, then the Wi-Fi password; this order must match the
     * CameraWifi constructor.
     */
    public CameraWifi toCameraWifi() {
        return new CameraWifi(realmGet$wifiSsid(), realmGet$deviceMac(), realmGet$wifiPsw());
    }

    /**
     * Proxy-interface accessors; on an unmanaged object each one only reads or writes its public
     * field.
     */
    @Override
    public String realmGet$deviceSn() {
        return deviceSn;
    }

    @Override
    public void realmSet$deviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    @Override
    public String realmGet$deviceNick() {
        return deviceNick;
    }

    @Override
    public void realmSet$deviceNick(String deviceNick) {
        this.deviceNick = deviceNick;
    }

    @Override
    public int realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(int userId) {
        this.userId = userId;
    }

    @Override
    public String realmGet$deviceType() {
        return deviceType;
    }

    @Override
    public void realmSet$deviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String realmGet$deviceSwVersion() {
        return deviceSwVersion;
    }

    @Override
    public void realmSet$deviceSwVersion(String deviceSwVersion) {
        this.deviceSwVersion = deviceSwVersion;
    }

    @Override
    public String realmGet$deviceHwVersion() {
        return deviceHwVersion;
    }

    @Override
    public void realmSet$deviceHwVersion(String deviceHwVersion) {
        this.deviceHwVersion = deviceHwVersion;
    }

    @Override
    public String realmGet$deviceMac() {
        return deviceMac;
    }

    @Override
    public void realmSet$deviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    @Override
    public String realmGet$wifiSsid() {
        return wifiSsid;
    }

    @Override
    public void realmSet$wifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    @Override
    public String realmGet$wifiPsw() {
        return wifiPsw;
    }

    @Override
    public void realmSet$wifiPsw(String wifiPsw) {
        this.wifiPsw = wifiPsw;
    }

    @Override
    public String realmGet$p2pId() {
        return p2pId;
    }

    @Override
    public void realmSet$p2pId(String p2pId) {
        this.p2pId = p2pId;
    }

    @Override
    public String realmGet$p2pPwd() {
        return p2pPwd;
    }

    @Override
    public void realmSet$p2pPwd(String p2pPwd) {
        this.p2pPwd = p2pPwd;
    }

    @Override
    public String realmGet$p2pServerString() {
        return p2pServerString;
    }

    @Override
    public void realmSet$p2pServerString(String p2pServerString) {
        this.p2pServerString = p2pServerString;
    }

    @Override
    public String realmGet$cameraType() {
        return cameraType;
    }

    @Override
    public void realmSet$cameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    @Override
    public int realmGet$productType() {
        return productType;
    }

    @Override
    public void realmSet$productType(int productType) {
        this.productType = productType;
    }

}
