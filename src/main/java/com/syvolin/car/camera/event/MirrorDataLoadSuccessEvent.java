package com.syvolin.car.camera.event;

/**
 * 车镜数据加载成功
 */

public class MirrorDataLoadSuccessEvent {
}
