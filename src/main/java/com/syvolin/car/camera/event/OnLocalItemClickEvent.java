/*
 * Event carrying the selected item count and a choose-all flag from a click in the local album; a
 * receiver can change the count later through setItemSize.
 */
package com.syvolin.car.camera.event;

/**
 * Local相册点击列表事件
 */

public class OnLocalItemClickEvent {

    private int allMedias;
    public int getAllMediaSize() {
        return allMedias;
    }

    private int itemSize;
    private boolean isChooseAll;

    public OnLocalItemClickEvent(int itemSize, boolean isChooseALL) {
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
