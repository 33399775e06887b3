/*
 * Event reporting through isSuccess whether a data refresh succeeded.
 */
package com.syvolin.car.camera.event;

/**
 * 刷新状态事件
 */

public class RefreshDataEvent {
    public boolean isSuccess;
    public RefreshDataEvent(boolean success) {
        isSuccess = success;
    }

}
