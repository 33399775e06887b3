/*
 * Event carrying an int colorRes for the main tab, stored unchanged.
 */
package com.syvolin.car.camera.event;

/**
 * 更改主界面tab color事件
 */

public class ChangeMainTabColor {
    public int colorRes;

    public ChangeMainTabColor(int colorRes) {
        this.colorRes = colorRes;
    }


}
