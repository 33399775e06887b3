/*
 * Event carrying a segment-selected flag and a long headerId, both stored unchanged in public
 * fields.
 */
package com.syvolin.car.camera.event;

/**
 * 选中片段事件
 */

public class SelectSegmentEvent {
    public boolean isSelectedSegment;
    public long headerId;

    public SelectSegmentEvent(boolean isSelectedSegment, long headerId) {
        this.isSelectedSegment = isSelectedSegment;
        this.headerId = headerId;
    }
}
