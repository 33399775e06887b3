package com.syvolin.car.camera.event;

/**
 * 升级界面取消下载事件
 */

public class EdogDownloadStopEvent {

}
