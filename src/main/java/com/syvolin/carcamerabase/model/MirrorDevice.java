/*
 * Realm-stored record of a paired car mirror camera, keyed by imei, holding its name, P2P
 * credentials, product type and owner id. It can be passed between Android components as a
 * Parcelable, where writeToParcel and the Parcel constructor must keep one field order.
 * toCameraDevice copies a subset of its fields into a CameraDevice, turning the numeric product
 * type into a model string.
 */
package com.syvolin.carcamerabase.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MirrorDevice extends RealmObject implements Parcelable {
    /**
     * Product type codes matched in toCameraDevice; codes 3 and 4 are matched there as bare
     * literals.
     */
    public static final int DEVICE_DEFAULT = 0;
    public static final int DEVICE_SIMPLE = 1;
    public static final int DEVICE_C18 = 2;

    // Base DeviceInfo
    @PrimaryKey
    private String imei;
    private String name;
    private String ipcParam;

    // p2p
    private String p2pid;
    private String password;

    /**
     * Chooses the deviceType string in toCameraDevice; a value outside 0 to 4 leaves deviceType
     * unset.
     */
    private int productType;

    private String serverString;
    private String appParam;
    private boolean online;
    private int userId;
    private int id;


    /**
     * Public no-argument constructor, which Realm needs to create stored objects.
     */
    public MirrorDevice() {

    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServerString() {
        return serverString;
    }

    public void setServerString(String serverString) {
        this.serverString = serverString;
    }

    public String getAppParam() {
        return appParam;
    }

    public void setAppParam(String appParam) {
        this.appParam = appParam;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIpcParam() {
        return ipcParam;
    }

    public void setIpcParam(String ipcParam) {
        this.ipcParam = ipcParam;
    }

    public String getP2pid() {
        return p2pid;
    }

    public void setP2pid(String p2pid) {
        this.p2pid = p2pid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, because Parcel values
        // are read back by position, not by name; a new field has to go in at the same place in
        // both.
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeString(this.serverString);
        dest.writeString(this.appParam);
        dest.writeString(this.imei);
        dest.writeString(this.name);
        dest.writeString(this.ipcParam);
        dest.writeString(this.p2pid);
        dest.writeString(this.password);
        // The boolean goes into the Parcel as one byte, 1 for true and 0 for false; the reader
        // treats any non-zero byte as true.
        dest.writeByte(this.online ? (byte) 1 : (byte) 0);
        dest.writeInt(this.productType);
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them; CREATOR calls it.
     */
    protected MirrorDevice(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.serverString = in.readString();
        this.appParam = in.readString();
        this.imei = in.readString();
        this.name = in.readString();
        this.ipcParam = in.readString();
        this.p2pid = in.readString();
        this.password = in.readString();
        this.online = in.readByte() != 0;
        this.productType = in.readInt();
    }

    public static final Parcelable.Creator<MirrorDevice> CREATOR = new Parcelable.Creator<MirrorDevice>() {
        @Override
        public MirrorDevice createFromParcel(Parcel source) {
            return new MirrorDevice(source);
        }

        @Override
        public MirrorDevice[] newArray(int size) {
            return new MirrorDevice[size];
        }
    };

    /**
     * Builds a new CameraDevice from this record: imei becomes the serial, name the nick, and
     * p2pid and password the P2P credentials. cameraType is always set to carmirror, and
     * productType and userId are copied as they are. id, serverString, appParam, ipcParam and
     * online are not carried over.
     */
    public CameraDevice toCameraDevice() {
        CameraDevice cameraDevice = new CameraDevice();
        cameraDevice.realmSet$deviceSn(getImei());
        cameraDevice.realmSet$deviceNick(getName());
        cameraDevice.realmSet$p2pId(getP2pid());
        cameraDevice.realmSet$p2pPwd(getPassword());
        cameraDevice.realmSet$cameraType("carmirror");
        cameraDevice.realmSet$productType(getProductType());
        cameraDevice.realmSet$userId(getUserId());
        // Example: productType 3 sets deviceType to T6, and DEVICE_SIMPLE (1) sets C20M; a code
        // with no case, such as 5, leaves deviceType untouched.
        switch (getProductType()) {
            case DEVICE_DEFAULT:
                cameraDevice.realmSet$deviceType("C20");
                break;
            case DEVICE_SIMPLE:
                cameraDevice.realmSet$deviceType("C20M");
                break;
            case DEVICE_C18:
                cameraDevice.realmSet$deviceType("C18");
                break;
            case 3:
                cameraDevice.realmSet$deviceType("T6");
                break;
            case 4:
                cameraDevice.realmSet$deviceType("T8");
                break;
        }
        return cameraDevice;
    }

}
