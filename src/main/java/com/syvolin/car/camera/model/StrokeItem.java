/*
 * Serializable record whose fields are public and mostly strings: start and end coordinates,
 * addresses and times, plus idle time, fuel figures and rpm, with a few numeric fields for id,
 * distance, travel time and top speed.
 */
package com.syvolin.car.camera.model;

import java.io.Serializable;

/**
 * 行程对象
 */

public class StrokeItem implements Serializable {
    public int type;
    public String beginLongitude;
    public String beginLatitude;
    public String beginAddress;
    public String beginTime;
    public String endLongitude;
    public String endLatitude;
    public String endAddress;
    public String endTime;
    public String totalDistance;
    public String idleTime;   //怠速时间
    public String hot;          //总瞬时耗油
    public String rpm;
    public String avgConsumption;             //平均油耗
    public String sumTravelConsumption;        //行程耗油
    public String sumTravelTime;                //行车时间
    /**
     * A double beside the string totalDistance, just as travelTime sits beside sumTravelTime.
     * Nothing in the class keeps either pair in step.
     */
    public double distance;                    //行程长度
    public String travelConsumption;           //运动耗油
    public int id;                             //行程id
    public String time;                        // 行程时间
    public String decelerate;
    public String accelerate;
    public double travelTime;                  //行车时间
    public double hstSpeed;                    //最高时速
    public String idleConsumption;             //怠速耗油
    public String leftOil;                     //剩余油量
    public String formatTime;
    /**
     * The only field with an explicit initializer, so it starts as false.
     */
    public boolean isNeedDivider = false;
}
