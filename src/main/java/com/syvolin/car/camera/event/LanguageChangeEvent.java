package com.syvolin.car.camera.event;

/**
 * 语言改变事件
 */

public class LanguageChangeEvent {
}
