package com.syvolin.car.camera.event;

/**
 * 相册界面全选事件
 */

public class AllSelectedEvent {
}
