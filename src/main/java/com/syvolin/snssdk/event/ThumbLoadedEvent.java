/*
 * Holds one thumbnail URL string, given through its only constructor.
 */
package com.syvolin.snssdk.event;

public class ThumbLoadedEvent {
    public String thumbUrl;

    public ThumbLoadedEvent(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
