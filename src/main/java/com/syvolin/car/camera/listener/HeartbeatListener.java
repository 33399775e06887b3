/*
 * Callback pair for a heartbeat reply; neither callback carries any data, only whether the reply
 * came.
 */
package com.syvolin.car.camera.listener;

public interface HeartbeatListener {
    /**
     * 心跳回复成功
     */
    void onBeatSuccess();

    /**
     * 心跳回复失败
     */
    void onBeatFailure();
}
