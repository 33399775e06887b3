/*
 * Event carrying a tab code and a show flag, both fixed at construction and exposed only through
 * getters.
 */
package com.syvolin.car.camera.event;

/**
 * 是否显示编辑图片的事件
 */

public class ShowEditImageEvent {

    private int tab;
    private boolean isShow;

    public ShowEditImageEvent(int tab, boolean isShow) {
        this.tab = tab;
        this.isShow = isShow;
    }

    public int getTab() {
        return tab;
    }

    public boolean isShow() {
        return isShow;
    }
}
