package com.syvolin.car.camera.event;

/**
 * 关于界面上传固件事件
 */

public class UploadFWSuccessEvent {
}
