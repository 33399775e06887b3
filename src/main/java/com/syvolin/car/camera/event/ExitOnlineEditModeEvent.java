package com.syvolin.car.camera.event;

/**
 * 离开编辑模式 的事件
 */

public class ExitOnlineEditModeEvent {
}
