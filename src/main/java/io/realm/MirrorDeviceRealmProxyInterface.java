/*
 * Declares getter and setter pairs for eleven fields of a mirror device: eight strings, two ints
 * and one boolean.
 */
package io.realm;

public interface MirrorDeviceRealmProxyInterface {
    /**
     * id is an int here, while the other interfaces in this package that have an id hold it as a
     * string.
     */
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$p2pid();
    public void realmSet$p2pid(String value);
    public String realmGet$password();
    public void realmSet$password(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$serverString();
    public void realmSet$serverString(String value);
    public int realmGet$productType();
    public void realmSet$productType(int value);
    public String realmGet$appParam();
    public void realmSet$appParam(String value);
    public String realmGet$ipcParam();
    public void realmSet$ipcParam(String value);
    public String realmGet$imei();
    public void realmSet$imei(String value);
    /**
     * online is the only boolean field in this interface.
     */
    public boolean realmGet$online();
    public void realmSet$online(boolean value);
    public int realmGet$userId();
    public void realmSet$userId(int value);
}
