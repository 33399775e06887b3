/*
 * Realm-stored record of one edog data file, keyed by id, with version name, update time, download
 * address, size and MD5. Every value is kept as a String, size included. getDate trims the update
 * time to its first ten characters, and toString joins the main fields for display.
 */
package com.syvolin.carcamerabase.model;

import io.realm.EdogInfoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * 雷达信息模块
 */
public class EdogInfo extends RealmObject implements Serializable, EdogInfoRealmProxyInterface {
    /**
     * 唯一Id
     */
    @PrimaryKey
    public String id;
    /**
     * 版本名称
     */
    public String name;
    /**
     * 最后更新时间
     */
    public String updateTime;
    /**
     * 下载地址
     */
    public String downloadUrl;
    /**
     * 文件大小
     */
    public String size;
    /**
     * 文件MD5值
     */
    public String originMd5Code;

    /**
     * Injects the Realm object context only for a managed proxy subclass.
     */
    public EdogInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Proxy-interface accessors; on an unmanaged object they only touch the public fields.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public String realmGet$updateTime() {
        return updateTime;
    }

    @Override
    public void realmSet$updateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String realmGet$downloadUrl() {
        return downloadUrl;
    }

    @Override
    public void realmSet$downloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public String realmGet$size() {
        return size;
    }

    @Override
    public void realmSet$size(String size) {
        this.size = size;
    }

    @Override
    public String realmGet$originMd5Code() {
        return originMd5Code;
    }

    @Override
    public void realmSet$originMd5Code(String originMd5Code) {
        this.originMd5Code = originMd5Code;
    }

    /**
     * Returns the first ten characters of updateTime, e.g. "YYYY-MM-DD hh:mm:ss" gives
     * "YYYY-MM-DD". It throws StringIndexOutOfBoundsException if the text is shorter than ten
     * characters, and NullPointerException if it is null.
     */
    public String getDate(){
        return realmGet$updateTime().substring(0,10);
    }

    @Override
    public String toString() {
        // Leaves out id and originMd5Code. Null fields appear as the text "null".
        return "name="+realmGet$name()+",size="+realmGet$size()+",updateTime="+realmGet$updateTime()+",downloadUrl="+realmGet$downloadUrl();
    }
}
