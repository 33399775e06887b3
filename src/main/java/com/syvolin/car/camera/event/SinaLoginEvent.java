package com.syvolin.car.camera.event;

/**
 * 新浪登录，登录成功后刷新我的页面数据
 */

public class SinaLoginEvent {
}
