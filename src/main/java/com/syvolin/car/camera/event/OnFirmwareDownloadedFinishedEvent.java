package com.syvolin.car.camera.event;

/**
 * 相机固件下载到本地的事件
 */

public class OnFirmwareDownloadedFinishedEvent {
}
