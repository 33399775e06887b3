package com.syvolin.car.camera.event;

/**
 * 在线文件真正的删除操作
 */

public class TruelyExitOnlineEditModeEvent {
}
