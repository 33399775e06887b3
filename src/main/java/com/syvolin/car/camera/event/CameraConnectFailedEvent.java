package com.syvolin.car.camera.event;

/**
 * 连接失败事件
 */

public class CameraConnectFailedEvent {
}
