package com.syvolin.car.camera.event;

/**
 * 下拉刷新开始事件
 */

public class OnPullStartEvent {
}
