package com.syvolin.snssdk.community.share;

import com.syvolin.snssdk.model.SearchLocationModel;

/**
 * What one share sends: the media (type 1 video, 2 image), its local path and the url it is shared
 * under, thumbnail, texts, tags and the upload metadata. ShareInfoBuilder fills it and posts it on
 * the event bus when it is complete.
 */
public class ShareInfo {
    /**
     * 1 video, 2 image.
     */
    private int type;
    /**
     * Origin of the share: 1 means an already uploaded media shared by link, 0 a local file.
     */
    private int shareType;
    private String path;
    private String url;
    private String thumb;
    private String title;
    private String content;
    /**
     * JSON array of tag names, as kept in Argument.
     */
    private String tag;
    private String remindUsers;
    private String exifInfo;
    private String width;
    private String height;
    private String videoLength;
    /**
     * File size in KB.
     */
    private int size;
    private SearchLocationModel locationModel;
    private String clubId;

    public ShareInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setRemindUsers(String remindUsers) {
        this.remindUsers = remindUsers;
    }

    public String getExifInfo() {
        return exifInfo;
    }

    public void setExifInfo(String exifInfo) {
        this.exifInfo = exifInfo;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public SearchLocationModel getLocationModel() {
        return locationModel;
    }

    public void setLocationModel(SearchLocationModel locationModel) {
        this.locationModel = locationModel;
    }

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }
}
