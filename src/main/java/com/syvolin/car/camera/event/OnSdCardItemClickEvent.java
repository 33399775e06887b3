/*
 * Event carrying the selected item count and a choose-all flag from a click in the SD card album;
 * a receiver can change the count later through setItemSize.
 */
package com.syvolin.car.camera.event;

/**
 * SD卡相册点击列表事件
 */

public class OnSdCardItemClickEvent {

    private int itemSize;
    private boolean isChooseAll;

    public OnSdCardItemClickEvent(int itemSize, boolean isChooseALL) {
        this.itemSize = itemSize;
        isChooseAll = isChooseALL;
    }

    public int getItemSize() {
        return itemSize;
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public boolean isChooseAll() {
        return isChooseAll;
    }
}
