package com.syvolin.car.camera.event;

/**
 * 用户信息数据改变
 */

public class UpdateUserInfoEvent {
}
