/*
 * Holds a splash image's download record: the saved image URL, a time window, title, link and raw
 * JSON. needDownload compares a URL with the saved one, and isTimeout compares endTime with the
 * clock.
 */
package com.syvolin.car.camera.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @Description: 用于保存Splash图片的下载信息
 */
public class SplashDownloadInfo implements Serializable {


    public String splashItem;
    public String code;
    public String endTime;
    public String startTime;
    public String title;
    public String linkUrl;
    public JSONObject mDataJson;


    public ArrayList<SplashItem> splashItems = new ArrayList<>();

    @Override
    public String toString() {
        // Prints the raw JSON, not the fields, so mDataJson must be set first.
        return mDataJson.toString();
    }

    /**
     * 是否需要下载
     */
    public boolean needDownload(String url) {

        // Only an exact, case-sensitive match skips the download.
        if (url.equals(splashItem)) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * 是否已经超时
     */
    public boolean isTimeout() {
        // endTime must be decimal epoch milliseconds. For example, endTime 1000 at clock 2000
        // gives -1000, which is timed out, while equal values are not.
        long endTimeL = Long.parseLong(endTime);
        long currentTime = System.currentTimeMillis();
        if (endTimeL - currentTime < 0) {
            return true;
        } else {
            return false;
        }
    }
}
