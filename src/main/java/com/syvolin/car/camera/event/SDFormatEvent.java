package com.syvolin.car.camera.event;

/**
 * 格式化SD卡事件
 */

public class SDFormatEvent {
}
