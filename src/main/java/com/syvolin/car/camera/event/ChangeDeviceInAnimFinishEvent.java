package com.syvolin.car.camera.event;

/**
 * 切换入场动画
 */

public class ChangeDeviceInAnimFinishEvent {
}
