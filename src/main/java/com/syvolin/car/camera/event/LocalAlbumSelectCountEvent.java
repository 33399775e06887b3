/*
 * Event carrying the total item count and the selected count; the constructor takes total first.
 */
package com.syvolin.car.camera.event;

/**
 * Local 相册选择照片改变
 */

public class LocalAlbumSelectCountEvent {
    public int count;
    public int total;

    public LocalAlbumSelectCountEvent(int total, int selectedItemCount){
        this.total = total;
        this.count = selectedItemCount;
    }
}
