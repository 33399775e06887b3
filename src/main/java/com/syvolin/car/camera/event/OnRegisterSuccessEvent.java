package com.syvolin.car.camera.event;

/**
 * 注册成功事件
 */

public class OnRegisterSuccessEvent {
}
