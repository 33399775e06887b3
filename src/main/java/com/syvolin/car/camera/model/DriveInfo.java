/*
 * Trip report for one drive: distance, speeds, fuel use, times, driver-event counts, addresses and
 * two lists of DriveSpeedInfo samples. It implements Parcelable so it can pass between Android
 * components. writeToParcel and the Parcel constructor move the same fields in the same order, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.syvolin.car.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * DrivingReport
 */
public class DriveInfo implements Parcelable{
    
    /**
     * Starts at -1, as do beginTime and endTime, until a caller sets a real value.
     */
    public long id = -1L;//1:id
    /**
     * Several figures are kept as strings with "0" or "0.0" defaults, while avgSpeed, hstSpeed and
     * the times are numeric.
     */
    public String distance = "0";//2:distance	xx.xx
    public float avgSpeed;//3:avgSpeed	xx.xx
    public float hstSpeed;//4:hstSpeed	xx.xx
    public String rpm = "0";//5:rpm	xxxx转/分钟
    public String travelConsumption = "0.0";//6:travelConsumption	xxx  km per  liter
    public String idleConsumption = "0.0";//7:idelConsumption	xxx ml per  minu
    public String avgConsumption = "0.0";//8:avgConsumption	xxx  km per  liter
    public long beginTime = -1L;//9:beginTime	
    public long endTime = -1L;//10:endTime	
    public long hot;//11:hot	 kc
    public float travelTime;//12:travelTime	min
    public float idleTime;//13:idleTime	 min
    public String accelerate = "0";//14:accelerate	xx times
    public String decelerate = "0";//15:decelerate	xx times
    public String CARTimes = "0";//16:CARTimes
    public String LDWTimes = "0";//17:LDWTimes
    public String MANTimes = "0";//18:MANTimes
    public String description = "";//19:description		(描述)
    
    public String beginAddress;// 行程起始地点
    public String endAddress;// 行程终点地点
    
    public ArrayList<DriveSpeedInfo> pointList = new ArrayList<>();// 行程速度随着时间变换数据
    public ArrayList<DriveSpeedInfo> eventList = new ArrayList<>();// 加速、减速、黄灯、外加时间点
    
    public DriveInfo() {
        
    }
    
    @Override
    public String toString() {
        // Covers only id, distance and the two addresses, not the statistics or lists.
        return "DriveInfo{"+
                "id = " +id+
                ",distance = " + distance+
                ",beginAddress = "+beginAddress+
                ",endAddress = "+endAddress+"}";
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or reordering a field on
     * one side only misaligns every later field.
     */
    protected DriveInfo(Parcel in) {
        id = in.readLong();
        distance = in.readString();
        avgSpeed = in.readFloat();
        hstSpeed = in.readFloat();
        rpm = in.readString();
        travelConsumption = in.readString();
        idleConsumption = in.readString();
        avgConsumption = in.readString();
        beginTime = in.readLong();
        endTime = in.readLong();
        hot = in.readLong();
        travelTime = in.readFloat();
        idleTime = in.readFloat();
        accelerate = in.readString();
        decelerate = in.readString();
        CARTimes = in.readString();
        LDWTimes = in.readString();
        MANTimes = in.readString();
        description = in.readString();
        beginAddress = in.readString();
        endAddress = in.readString();
        // Lists are recreated before reading because readList appends into the list passed in; the
        // DriveSpeedInfo class loader lets the elements be unparceled.
        pointList = new ArrayList<>();
        in.readList(pointList, DriveSpeedInfo.class.getClassLoader());
        eventList = new ArrayList<>();
        in.readList(eventList, DriveSpeedInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(distance);
        dest.writeFloat(avgSpeed);
        dest.writeFloat(hstSpeed);
        dest.writeString(rpm);
        dest.writeString(travelConsumption);
        dest.writeString(idleConsumption);
        dest.writeString(avgConsumption);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
        dest.writeLong(hot);
        dest.writeFloat(travelTime);
        dest.writeFloat(idleTime);
        dest.writeString(accelerate);
        dest.writeString(decelerate);
        dest.writeString(CARTimes);
        dest.writeString(LDWTimes);
        dest.writeString(MANTimes);
        dest.writeString(description);
        dest.writeString(beginAddress);
        dest.writeString(endAddress);
        // writeList records each Parcelable element with its class name, which readList resolves
        // through the supplied class loader.
        dest.writeList(pointList);
        dest.writeList(eventList);
    }

    /**
     * Android's unparceling looks up this static CREATOR field by name.
     */
    public static final Creator<DriveInfo> CREATOR = new Creator<DriveInfo>() {
        @Override
        public DriveInfo createFromParcel(Parcel source) {
            return new DriveInfo(source);
        }

        @Override
        public DriveInfo[] newArray(int size) {
            return new DriveInfo[size];
        }
    };
}
