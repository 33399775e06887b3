/*
 * Result codes that network commands return, held as strings, so replies are compared as text
 * rather than as numbers.
 */
package com.syvolin.car.camera.base;

/**
 * 网络命令执行结果返回码
 */

public class ResultCodeConstants {
    public static final String SUCCESS = "0";
    public static final String WIFIAPP_RET_FILE_LOCKED = "-4";  //文件被锁
    public static final String WIFIAPP_RET_FILE_ERROR = "-5";  //文件不存在或文件类型不支持
    public static final String WIFIAPP_RET_DELETE_FAILED = "-6";//删除文件失败

}
