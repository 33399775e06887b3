/*
 * Event carrying whether ViewPager page switching is allowed, in the enbleSwitch field.
 */
package com.syvolin.car.camera.event;

/**
 * 是否允许ViewPage切换的事件
 */

public class VPEnableSwitchEvent {
    public boolean enbleSwitch;
    public VPEnableSwitchEvent(boolean enbleSwitch){
        this.enbleSwitch = enbleSwitch;
    }
}
