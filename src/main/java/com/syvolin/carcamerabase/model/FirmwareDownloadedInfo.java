/*
 * Realm-stored record of a firmware file already saved on the device, with camera type, hardware
 * version, firmware version, update notes and save path. Its id is built from camera type and
 * hardware version, so there is one row per camera type and hardware pair. Saving a newer firmware
 * for the same pair therefore produces the same primary key.
 */
package com.syvolin.carcamerabase.model;

import io.realm.FirmwareDownloadedInfoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class FirmwareDownloadedInfo extends RealmObject implements FirmwareDownloadedInfoRealmProxyInterface {

    @PrimaryKey
    public String id;

    public String cameraType;
    public String hardwareVersion;
    public String firmwareVersion;
    public String updateContent;
    public String savePath;

    /**
     * The no-argument constructor, used for Realm proxies, only injects the object context when
     * this is a managed proxy.
     */
    public FirmwareDownloadedInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public FirmwareDownloadedInfo(String cameraType, String hardwareVersion, String firmwareVersion, String updateContent, String savePath) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The key is set first and comes from just two of the values. For example, ("dashcam",
        // "H1", ...) gives "dashcam_H1" whatever the firmware version or path.
        realmSet$id(generateId(cameraType, hardwareVersion));
        realmSet$cameraType(cameraType);
        realmSet$hardwareVersion(hardwareVersion);
        realmSet$firmwareVersion(firmwareVersion);
        realmSet$updateContent(updateContent);
        realmSet$savePath(savePath);

    }

    /**
     * Joins the two values with an underscore, e.g. "carmirror" and "V2" give "carmirror_V2". A
     * null part becomes the text "null", so ("dashcam", null) gives "dashcam_null".
     */
    public static String generateId(String cameraType, String hardwareVersion) {
        return cameraType + "_" + hardwareVersion;
    }

    /**
     * Proxy-interface accessors; on an unmanaged object each only reads or writes its public
     * field.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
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
    public String realmGet$hardwareVersion() {
        return hardwareVersion;
    }

    @Override
    public void realmSet$hardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    @Override
    public String realmGet$firmwareVersion() {
        return firmwareVersion;
    }

    @Override
    public void realmSet$firmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public String realmGet$updateContent() {
        return updateContent;
    }

    @Override
    public void realmSet$updateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    @Override
    public String realmGet$savePath() {
        return savePath;
    }

    @Override
    public void realmSet$savePath(String savePath) {
        this.savePath = savePath;
    }


}
