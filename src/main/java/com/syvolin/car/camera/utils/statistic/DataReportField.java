/*
 * Holds the event name used when reporting connected-device information.
 */
package com.syvolin.car.camera.utils.statistic;

public class DataReportField {

    /**
     * 上报连接设备信息
     */
    public static final String CONNECT_DEVICE = "ConnectDevice";
}
