/*
 * Holds a media id, media type and cover thumbnail URL for one media entry.
 */
package com.syvolin.snssdk.model;

public class TagDetailModel extends BaseModel {
    public int mediaType;
    public String mediaId;
    public String thumbnailUrl;//封面地址
}
