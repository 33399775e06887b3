/*
 * Declares string getter and setter pairs for six fields of a downloaded firmware record,
 * including its save path and the firmware and hardware versions, which are kept as text.
 */
package io.realm;

public interface FirmwareDownloadedInfoRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$updateContent();
    public void realmSet$updateContent(String value);
    public String realmGet$savePath();
    public void realmSet$savePath(String value);
    public String realmGet$cameraType();
    public void realmSet$cameraType(String value);
    public String realmGet$firmwareVersion();
    public void realmSet$firmwareVersion(String value);
    public String realmGet$hardwareVersion();
    public void realmSet$hardwareVersion(String value);
}
