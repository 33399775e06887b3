/*
 * Carries a type code and an optional id: the no-argument constructor sets LIVE, and the id
 * constructor sets MEDIA.
 */
package com.syvolin.snssdk.event;

public class DeleteShareEvent {
    public static final int MEDIA = 0;
    public static final int LIVE = 1;


    public DeleteShareEvent() {
        type = LIVE;
    }

    public DeleteShareEvent(String id) {
        this.id = id;
        type = MEDIA;
    }

    public int type = LIVE;
    public String id;

}
