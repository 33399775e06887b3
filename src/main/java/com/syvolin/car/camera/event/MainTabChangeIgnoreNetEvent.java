/*
 * Event carrying a tab index, with constants for tabs 0 to 4; the constructor accepts any int
 * without checking it against them.
 */
package com.syvolin.car.camera.event;

public class MainTabChangeIgnoreNetEvent {
    public static final int TAB_SQUARE = 0;
    public static final int TAB_ALBUM = 1;
    public static final int TAB_CAMERA = 2;
    public static final int TAB_Setting = 3;
    public static final int TAB_SHOP = 4;

    public MainTabChangeIgnoreNetEvent(int tab) {
        this.tab = tab;
    }

    public int tab;
}
