/*
 * Event carrying the changed SettingItem; the field is private and has only a getter, so receivers
 * cannot replace it.
 */
package com.syvolin.car.camera.event;

import com.syvolin.car.camera.model.SettingItem;

/**
 * 更改目前设置的item的event
 */
public class SettingItemChangedEvent {

    private SettingItem settingItem;

    public SettingItemChangedEvent(SettingItem settingItem) {
        this.settingItem = settingItem;
    }

    public SettingItem getSettingItem() {
        return settingItem;
    }
}
