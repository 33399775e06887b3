/*
 * Holds one file entry whose type is image or video and whose where value is front, back or
 * protect. It converts the entry into a MediaInfo marked as a mirror file. Call fixData before
 * isProtect, isFromFront or isFromBack: a protect entry gets its lock flag and its front or back
 * origin only there.
 */
package com.syvolin.car.camera.model;

import com.syvolin.car.camera.base.Constants;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class MirrorFileInfo implements Serializable {
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";

    public long createTime;
    public long dayTime;
    public boolean isHeader;
    public boolean checked; //设置当前项是否被选中
    public int id;
    public int duration;
    public int createDayOfYear; //设置项所在时间的哪一天
    public String fileName;
    public String filePath;
    public String thumbnailUrl;
    //文件类型：视频或照片
    public String type = IMAGE;
    // 文件来源：前摄或倒车影像
    private String where;
    private int lock;

    public boolean isVideo() {
        // type must be non-null. The default IMAGE keeps that true unless the field is set to
        // null.
        return type.equals(VIDEO);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isFromFront() {
        return "front".equals(where);
    }

    public boolean isFromBack() {
        return "back".equals(where);
    }

    public boolean isProtect() {
        return lock == 1;
    }

    /**
     * For example, where protect with a fileName containing front gives lock 1 and where front;
     * any other name gives back. In that case fileName must be non-null. Other where values leave
     * both fields untouched.
     */
    public void fixData() {
        if ("protect".equals(where)) {//锁定的文件需要通过fileName判断是来自车头还是车尾影像
            lock = 1;
            where = fileName.contains("front") ? "front" : "back";
        }
    }

    /**
     * endTime is createTime plus duration as stored: createTime 5000 and duration 60 give endTime
     * 5060. A protected video becomes EMR, other videos LOOP, and images PHOTO. The raw filePath
     * goes to originPath, and filePath becomes the prefix returned by Constants.local followed by
     * that path.
     */
    public MediaInfo toMeidaInfo() {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.sub = 0;
        mediaInfo.fileName = fileName;
        mediaInfo.filePath = Constants.local("http://192.168.43.1:5000/download?filename=") + filePath;
        mediaInfo.originPath = filePath;

        mediaInfo.duration = duration;
        mediaInfo.startTime = createTime;
        mediaInfo.endTime = createTime + duration;
        mediaInfo.isBottomEmr = false;
        mediaInfo.isH265 = false;
        mediaInfo.isFooterView = false;
        mediaInfo.isMirrorFile = true;
        // Hours, minutes, seconds and milliseconds are cleared in the default time zone.
        // For example, 08:15:30.250 gives 00:00:00.000 of that day.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(createTime);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        mediaInfo.headerId = cal.getTimeInMillis();
        mediaInfo.mediaType = isVideo() ? MediaInfo.TYPE_VIDEO : MediaInfo.TYPE_PICTURE;
        mediaInfo.thumbnailPath = thumbnailUrl;
        if (isVideo()) {
            mediaInfo.type = isProtect() ? MediaInfo.EMR : MediaInfo.LOOP;
        } else {
            mediaInfo.type = MediaInfo.PHOTO;
        }
        mediaInfo.subFilePath = "";

        return mediaInfo;
    }


}
