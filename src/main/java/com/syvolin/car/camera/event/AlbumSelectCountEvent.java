/*
 * Event carrying how many album items are selected, stored in count.
 */
package com.syvolin.car.camera.event;

public class AlbumSelectCountEvent {
    public int count;
    public AlbumSelectCountEvent(int selectedItemCount){
        this.count = selectedItemCount;
    }
}
