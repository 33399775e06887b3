/*
 * Event carrying one tab code: 0, 1 and 2 select the camera, album and local tabs, while 1001 and
 * 1002 signal mode changes.
 */
package com.syvolin.car.camera.event;

/**
 * 切换主的状态事件
 */

public class MainTabChangeEvent {
    public static final int TAB_CAMERA_SELECTED = 0;
    public static final int TAB_ALBUM_SELECTED = 1;
    public static final int TAB_LOCAL_SELECTED = 2;

    public static final int TAB_CAMERA_MODE_CHANGED = 1001;
    public static final int TAB_ALBUM_MODE_CHANGED = 1002;

    public int tab;

    public MainTabChangeEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }

}
