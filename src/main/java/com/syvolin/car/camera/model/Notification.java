package com.syvolin.car.camera.model;

import java.io.Serializable;

/**
 * A device event from /v4/equipment/getEvent. eventid is what markNotification and
 * deleteNotification take; type is the event type and time when it happened.
 */
public class Notification implements Serializable {
    public String eventid;
    public int type;
    public String time;
    public String content;
}
