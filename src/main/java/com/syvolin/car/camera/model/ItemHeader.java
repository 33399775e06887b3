package com.syvolin.car.camera.model;

/**
 * A time segment of the album grid, shared by its header entry and its media entries: its id, the
 * newest and oldest start time, how many files it holds and whether it is selected as a whole.
 */
public class ItemHeader {
    public long headerId;
    public long startTime;
    public long endTime;
    public int mediaCnt;
    public boolean isSelected;
}
