package com.syvolin.car.camera.model;

/**
 * Reply of the mirror's /checkVersion: the album API version to send with later requests and
 * whether the firmware supports the Wi-Fi album.
 */
public class VersionModel {
    private String apiVersion;
    private boolean supportWifiAlbum;

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public boolean isSupportWifiAlbum() {
        return supportWifiAlbum;
    }

    public void setSupportWifiAlbum(boolean supportWifiAlbum) {
        this.supportWifiAlbum = supportWifiAlbum;
    }
}
