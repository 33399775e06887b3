/*
 * One timestamped sample of a trip, holding position, speed and a type string, made Parcelable so
 * DriveInfo can carry lists of them.
 */
package com.syvolin.car.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DriveSpeedInfo implements Parcelable {

    public long time;// 时间点
    public String type;// 类型
    public double latitude;// 纬度坐标点
    public double longitude;// 经度坐标点
    public float speed;// 速度点

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order on the wire is time, type, speed, longitude, latitude, which differs from
        // declaration order; the Parcel constructor must read in this same order.
        dest.writeLong(time);
        dest.writeString(type);
        dest.writeFloat(speed);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
    }

    protected DriveSpeedInfo(Parcel in) {
        time = in.readLong();
        type = in.readString();
        speed = in.readFloat();
        longitude = in.readDouble();
        latitude = in.readDouble();
    }

    public static final Creator<DriveSpeedInfo> CREATOR = new Creator<DriveSpeedInfo>() {
        @Override
        public DriveSpeedInfo createFromParcel(Parcel in) {
            return new DriveSpeedInfo(in);
        }

        @Override
        public DriveSpeedInfo[] newArray(int size) {
            return new DriveSpeedInfo[size];
        }
    };

    /**
     * Takes latitude before longitude, the reverse of the parcel order, and leaves type null.
     */
    public DriveSpeedInfo(long time, double latitude, double longitude, float speed) {
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
    }
}
