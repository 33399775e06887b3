package com.syvolin.snssdk.model;

/**
 * One tag category of the discovery page (carousels "tagCategory"): tag id, name and image url.
 */
public class Classify extends BaseModel {
    public int id;
    public String name;
    public String img;
}
