package com.syvolin.car.camera.event;

/**
 * 相机wifi断开事件
 */

public class CameraWifiDisconnectedEvent {
}
