/*
 * Describes one splash entry with image and link URLs, timing and order. It answers two checks:
 * whether a new image URL differs from the stored one, and whether endTime has passed.
 */
package com.syvolin.snssdk.model;

import java.io.Serializable;

public class SplashDownloadInfo implements Serializable {
    public String beginTime;
    public String endTime;
    public int id;
    public String imageUrl;
    public String linkUrl;
    public String model;
    public String name;
    public int orderNo;
    public int showTime;
    public int type;

    public boolean needDownload(String imageUrl) {
        // The argument must not be null. Any differing URL, including a stored null, means a
        // download is needed.
        return !imageUrl.equals(this.imageUrl);
    }

    public boolean isTimeout() {
        // endTime must be a decimal millisecond count, or parseLong throws NumberFormatException.
        // For example, endTime 1000 at current time 2000 gives -1000, so the entry has timed out;
        // an exact match gives 0 and has not.
        long endTimeMills = Long.parseLong(endTime);
        long currentMills = System.currentTimeMillis();
        long timeout = endTimeMills - currentMills;
        return timeout < 0;
    }

    @Override
    public String toString() {
        // Values are inserted as they are, inside single quotes.
        return "{" +
                "'beginTime':'" + beginTime + '\'' +
                ",'endTime':'" + endTime + '\'' +
                ",'id':" + id +
                ",'imageUrl':'" + imageUrl + '\'' +
                ",'linkUrl':'" + linkUrl + '\'' +
                ",'model':'" + model + '\'' +
                ",'name':'" + name + '\'' +
                ",'orderNo':" + orderNo +
                ",'showTime':" + showTime +
                ",'type':" + type +
                '}';
    }
}
