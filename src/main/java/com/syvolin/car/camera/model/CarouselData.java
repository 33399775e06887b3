/*
 * Serializable holder for one carousel entry; the only constructor sets just the url, the
 * thumbnail url and the type.
 */
package com.syvolin.car.camera.model;

import java.io.Serializable;

public class CarouselData implements Serializable{

    private String url;//轮播图图片路径、视频网址...
    private String name;//轮播图视频名称
    private String author;//轮播图视频编辑者
    private String shareUrl;//轮播图"分享url"
    private String thumbnailUrl;//轮播图"视频缩略图"
    private int type;//轮播图类型

    /**
     * Leaves name, author and shareUrl null, and nothing in this class assigns them later, so
     * their getters return null.
     */
    public CarouselData(String url,String thumbnailUrl,int type) {
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
