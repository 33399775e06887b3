/*
 * Realm-stored ad record keyed by id, holding media type, media and link addresses and display
 * time. The realmGet$ and realmSet$ methods implement the Realm proxy interface; on an unmanaged
 * object they only read and write the public fields.
 */
package com.syvolin.carcamerabase.model;

import io.realm.ADInfoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * 记录广告信息模块
 */
public class ADInfo extends RealmObject implements Serializable, ADInfoRealmProxyInterface {
    /**
     * Primary key, so each id may appear only once in the stored table.
     */
    @PrimaryKey
    //唯一Id
    public String id;
    public int mediaType; //媒体类型
    //视频或者图片下载地址
    public String mediaUrl;
    //视频或者图片链接地址
    public String linkUrl;
    //展示时长
    public int showTime;

    /**
     * When Realm creates a managed proxy subclass, the constructor injects its object context. For
     * a plain instance built with new, the instanceof check fails and nothing happens.
     */
    public ADInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public int realmGet$mediaType() {
        return mediaType;
    }

    @Override
    public void realmSet$mediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public String realmGet$mediaUrl() {
        return mediaUrl;
    }

    @Override
    public void realmSet$mediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    @Override
    public String realmGet$linkUrl() {
        return linkUrl;
    }

    @Override
    public void realmSet$linkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Override
    public int realmGet$showTime() {
        return showTime;
    }

    @Override
    public void realmSet$showTime(int showTime) {
        this.showTime = showTime;

    }
}
