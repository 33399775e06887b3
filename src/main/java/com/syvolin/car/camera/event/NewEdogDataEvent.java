/*
 * Event carrying an EdogInfo read through getEdogInfo(); the nested HasUpgradeEvent is a separate
 * fieldless event type.
 */
package com.syvolin.car.camera.event;

import com.syvolin.carcamerabase.model.EdogInfo;

/**
 * 新电子狗数据事件
 */

public class NewEdogDataEvent {

    public static class HasUpgradeEvent{}

    private EdogInfo edogInfo;

    public NewEdogDataEvent(EdogInfo edogInfo) {
        this.edogInfo = edogInfo;
    }

    public EdogInfo getEdogInfo() {
        return edogInfo;
    }
}
