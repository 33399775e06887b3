/*
 * Serializable firmware update record with link, memo, checksums, codes and upload time.
 */
package com.syvolin.car.camera.model;

import java.io.Serializable;

/**
 * 固件更新返回的信息
 *
 */
public class FirmwareInfo implements Serializable {
    public String firmwareUrl;
    public String firmwareMemo;
    public String md5Code;
    public String firmwareCode;
    public String uploadTime;
    public String code;
    public String originMd5Code;
    public String hardwareCode;

    public String getDate(){
        // First ten characters of uploadTime; throws if it is null or shorter.
        return uploadTime.substring(0, 10);
    }
}
