/*
 * Event whose editType is stored as given; the constants define 1 for entering and 2 for leaving
 * edit mode.
 */
package com.syvolin.car.camera.event;

/**
 * 进入或退出编辑模式的事件
 */

public class LocalAlbumEditEvent {
    public static int ENTER_EDIT_EVENT = 1;
    public static int EXIT_EDIT_EVENT = 2;

    public int editType;

    public LocalAlbumEditEvent(int editType){
        this.editType = editType;
    }
}
