/*
 * Serializable description of one online video: author, name, playback and share urls, thumbnail
 * and update time. The four-argument constructor hands off to the six-argument one with a null
 * thumbnail and a zero time.
 */
package com.syvolin.car.camera.model;

import java.io.Serializable;

public class HttpVideoInfo implements Serializable{

    private String videoAuthor;
    private String videoName;
    private String videoUrl;
    private String thumbnailUrl;
    /**
     * Declared long, but the constructor fills it from an int argument, so it only ever holds
     * values within the int range.
     */
    private long updatedTime;
    private int createdTime;
    private int videoId;
    private String videoMemo;

    private String shareUrl;

    /**
     * Leaves every field at its default: null for the strings and zero for the numbers.
     */
    public HttpVideoInfo() {

    }

    public HttpVideoInfo(String videoAuthor,String videoName,String videoUrl ,String shareUrl) {
        this(null, 0, videoAuthor, videoName, videoUrl,shareUrl);
    }

    public HttpVideoInfo(String thumbnailUrl, int updatedTime, String videoAuthor, String videoName, String videoUrl ,String shareUrl) {
        this.thumbnailUrl = thumbnailUrl;
        this.updatedTime = updatedTime;
        this.videoAuthor = videoAuthor;
        this.videoName = videoName;
        this.videoUrl = videoUrl;
        this.shareUrl = shareUrl;
    }


    public String getVideoUrl() {
        return videoUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
