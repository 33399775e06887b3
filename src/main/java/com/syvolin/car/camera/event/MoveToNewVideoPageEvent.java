/*
 * Event carrying the index of the page to move to.
 */
package com.syvolin.car.camera.event;

/**
 * 移动到新录制视频事件
 */

public class MoveToNewVideoPageEvent {
    public int index;
    public MoveToNewVideoPageEvent(int index){
        this.index = index;
    }


}
