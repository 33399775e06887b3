package com.syvolin.car.camera.event;

/**
 * 本地文件数据有更新
 */

public class OnLocalDataChangedEvent {
}
