package com.syvolin.car.camera.event;

/**
 * 剪辑视频成功的事件
 */

public class ClipVideoSuccessEvent {
}
