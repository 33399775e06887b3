package com.syvolin.car.camera.event;

/**
 * 设置界面
 */
public class SettingEvent {

}
