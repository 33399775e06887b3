package com.syvolin.car.camera.event;

/**
 * 推行相机S20发送失效签名请求事件
 */

public class InvalidSignatureEvent {
}
