package com.syvolin.car.camera.event;

/**
 * 列表是否处于编辑模式
 */

public class DeviceEditEvent {
}
