/*
 * Event carrying the position the online album was swiped to.
 */
package com.syvolin.car.camera.event;

/**
 * 通知在线相册界面中已通过滑动切换到某一新的位置的事件
 */

public class OnlineAlbumPageSelectEvent {
    public int position;
    public OnlineAlbumPageSelectEvent(int position) {
        this.position = position;
    }
}
