/*
 * Turns XML byte responses into model objects. Each public method decodes the bytes as UTF-8 with
 * a fresh XmlPullParser and walks its START_TAG events. Most of them create their result when a
 * container tag (File, Function or LIST) opens and fill it from the text of later child tags, so
 * those children must follow their container. parseMediaInfos also turns each device path into a
 * URL through the private convertFilePath and getSubFilePath helpers, and derives thumbnail, type
 * and per-day fields when a File element closes. parseSDDetail can also drop the camera Wi-Fi
 * through WifiHelper before returning.
 */
package com.syvolin.car.camera.utils;

import com.syvolin.car.camera.base.Constants;

import android.text.TextUtils;
import android.util.Xml;

import com.syvolin.car.camera.model.CameraInfo;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.SDDetail;
import com.syvolin.car.camera.model.SingleMediaResult;
import com.syvolin.carcamerabase.model.CameraWifi;
import com.syvolin.carcamerabase.utils.L;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class XMLUtil {

    private static long lastMediaStartTime = -1;
    private static long lastMediaHeaderId = -1;
    private static long lastDayTime = -1;
    private static int count;

    /**
     * Builds one MediaInfo per File element and returns them in document order, or an empty list
     * when no File element closes. Child tags are read only while a File is open, so a NAME,
     * FPATH, TIME, SIZE or SUB tag outside a File dereferences a null item and throws.
     */
    public static ArrayList<MediaInfo> parseMediaInfos(byte[] medias) throws Exception {
        lastMediaHeaderId = -1;
        lastDayTime = -1;
        lastMediaStartTime = -1;
        count = 1000;

        ArrayList<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();

        MediaInfo item = null;
        XmlPullParser parser = Xml.newPullParser();

        parser.setInput(new ByteArrayInputStream(medias), "UTF-8");
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("File")) {
                        item = new MediaInfo();
                    } else if (parser.getName().equals("NAME")) {
                        // Moving to the TEXT event and reading getText leaves eventType on TEXT,
                        // and the loop's own next() then reaches this tag's END_TAG, which is
                        // ignored unless it is File. For an empty element next() lands on END_TAG
                        // instead, and getText returns null.
                        eventType = parser.next();
                        item.fileName = parser.getText();
                    } else if (parser.getName().equals("FPATH")) {
                        eventType = parser.next();
                        item.originPath = parser.getText();
                        // Both checks run on the unconverted path and are case-sensitive. A path
                        // containing "EMR" is typed "emr" and any other "loop"; one containing
                        // "PHOTO" becomes a picture, anything else a video.
                        item.type = item.originPath.contains("EMR") ? "emr" : "loop";
                        item.mediaType = item.originPath.contains("PHOTO") ? MediaInfo.TYPE_PICTURE : MediaInfo.TYPE_VIDEO;
                        // Uses the raw FPATH text, so a path of three characters or fewer leaves
                        // filePath null.
                        item.filePath = convertFilePath(parser.getText());

                    } else if (parser.getName().equals("TIME")) {
                        eventType = parser.next();
                        // Only TIME is kept; STARTTIME, ATTR and SUBSIZE below are stepped into,
                        // but their text is discarded.
                        item.endTime = DateUtil.convertStringToTime(parser.getText(),
                            "yyyy/MM/dd HH:mm:ss");
                    } else if (parser.getName().equals("STARTTIME")) {
                        eventType = parser.next();
                    } else if (parser.getName().equals("SIZE")) {
                        eventType = parser.next();
                        // SIZE must be a plain decimal int. An empty or non-numeric value throws
                        // NumberFormatException and aborts the whole list.
                        item.size = Integer.parseInt(parser.getText());
                    } else if (parser.getName().equals("ATTR")) {
                        eventType = parser.next();
                    } else if (parser.getName().equals("SUB")) {
                        eventType = parser.next();
                        item.sub = Boolean.parseBoolean(parser.getText()) ? 1 : 0;
                        // Needs FPATH earlier in the same File; otherwise filePath is still null
                        // and subFilePath stays null. The sub path is set whatever the SUB flag
                        // says.
                        item.subFilePath = getSubFilePath(item.filePath);
                    } else if (parser.getName().equals("SUBSIZE")) {
                        eventType = parser.next();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("File")) {
                        // Videos always get the thumbnail query appended to their URL. Photos get
                        // it only when VersionUtil reports image thumbnail support; otherwise the
                        // full photo URL doubles as the thumbnail.
                        if (item.isPhoto()){
                            if (VersionUtil.isSupportImageThumbnail()){
                                item.thumbnailPath = item.filePath + "?custom=1&cmd=4001";
                            } else {
                                item.thumbnailPath = item.filePath;
                            }
                        } else {
                            item.thumbnailPath = item.filePath + "?custom=1&cmd=4001";
                        }

                        item.startTime = item.endTime;
                        item.duration = (int) ((item.endTime - item.startTime) / 1000);
                        // headerId is startTime moved back to midnight of the same day in the
                        // default time zone. MILLISECOND is not cleared, so a start of
                        // 10:15:30.250 gives 00:00:00.250 of that day.
                        GregorianCalendar mediaTime = new GregorianCalendar();
                        mediaTime.setTimeInMillis(item.startTime);
                        mediaTime.set(Calendar.HOUR_OF_DAY, 0);
                        mediaTime.set(Calendar.MINUTE, 0);
                        mediaTime.set(Calendar.SECOND, 0);

                        item.headerId = mediaTime.getTimeInMillis();

                        // Items whose time came back as -1 are left out. item is cleared either
                        // way, so a child tag that comes before the next File throws rather than
                        // overwriting this entry.
                        if (item.startTime != -1) {
                            mediaInfos.add(item);
                        }
                        item = null;

                    }

                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        return mediaInfos;
    }

    /**
     * Returns the CmdResult of the last Function element, or null when none opens. Cmd and Status
     * are read with next/getText, while Value, Vendor and String use nextText, which returns ""
     * for an empty element and throws if the element holds child tags. A non-numeric Status lets
     * NumberFormatException escape.
     */
    public static CmdResult parseResult(byte[] status) throws Exception {
        CmdResult result = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(status), "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:

                    if (parser.getName().equals("Function")) {
                        result = new CmdResult();

                    } else if (parser.getName().equals("Cmd")) {
                        eventType = parser.next();
                        result.cmd = parser.getText();

                    } else if (parser.getName().equals("Status")) {
                        eventType = parser.next();
                        result.status = Integer.parseInt(parser.getText());
                    } else if (parser.getName().equals("Value")) {
                        result.value = parser.nextText();
                    } else if (parser.getName().equals("Vendor")) {
                        result.vendor = parser.nextText();
                    } else if (parser.getName().equals("String")) {
                        result.str = parser.nextText();
                    }

                    break;
            }
            eventType = parser.next();
        }
        return result;
    }

    /**
     * Returns the CameraWifi of the last LIST element, or null when there is none. SSID or
     * PASSPHRASE before any LIST throws NullPointerException, and an empty element stores null
     * because getText returns null on END_TAG.
     */
    public static CameraWifi parseSSIDResult(byte[] wifi) throws Exception {
        CameraWifi result = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(wifi), "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:

                    if (parser.getName().equals("LIST")) {
                        result = new CameraWifi();

                    } else if (parser.getName().equals("SSID")) {
                        eventType = parser.next();
                        result.realmSet$ssid(parser.getText());

                    } else if (parser.getName().equals("PASSPHRASE")) {
                        eventType = parser.next();
                        result.realmSet$password(parser.getText());
                    }

                    break;
            }
            eventType = parser.next();
        }
        return result;
    }

    /**
     * Pairs each Status with the Cmd text read before it and collects the pairs in a map, where a
     * later pair with the same Cmd overwrites an earlier one. A Status before any Cmd is stored
     * under a null key, which HashMap accepts.
     */
    public static CameraInfo parseAllSettings(byte[] settngs) throws Exception {
        Map<String, String> settings = new HashMap<String, String>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(settngs), "UTF-8");
        int eventType = parser.getEventType();
        String key = null;
        CameraInfo cameraInfo = new CameraInfo();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("Cmd")) {
                        key = parser.nextText();
                    } else if (parser.getName().equals("Status")) {
                        String value = parser.nextText();
                        // Meeting this Cmd ends parsing at once. The returned CameraInfo carries
                        // only the integer status, or -1 when the text is not a number, and the
                        // settings gathered so far are never attached.
                        if ("3014".equals(key)) {// 卡的状态
                            try {
                                cameraInfo.status = Integer.valueOf(value);
                                return cameraInfo;
                            } catch (Exception e) {
                                cameraInfo.status = -1;
                                return cameraInfo;
                            }
                        }
                        settings.put(key, value);
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        cameraInfo.setting = settings;
        return cameraInfo;
    }

    /**
     * Returns null when the Status text is exactly "-256", after asking WifiHelper to drop the
     * camera Wi-Fi connection; any other Status is ignored. Every other listed tag is copied
     * verbatim into the SDDetail field of the same name, and unknown tags are skipped.
     */
    public static SDDetail parseSDDetail(byte[] sdstatus) throws Exception {
        SDDetail sdDetail = null;
        XmlPullParser parser = Xml.newPullParser();
        // Logs the raw bytes decoded with the platform default charset, which may differ from the
        // UTF-8 used for parsing.
        L.d("parseSDDetail: " + new String(sdstatus));
        parser.setInput(new ByteArrayInputStream(sdstatus), "UTF-8");// 设置要解析的xml数据
        int eventType = parser.getEventType();// 得到事件类型：开始、结束标签、文本
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                // getEventType starts at START_DOCUMENT, so the first pass of the loop creates the
                // SDDetail before any tag is read.
                case XmlPullParser.START_DOCUMENT:
                    sdDetail = new SDDetail();
                    break;
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("CARDTYPE")) {
                        sdDetail.CARDTYPE = parser.nextText();
                    } else if (parser.getName().equals("Status")) {
                        String statusMsg = parser.nextText();
                        if (statusMsg.equals("-256")) {
                            WifiHelper.getInstance().disconnectCameraWifi();
                            return null;
                        }

                    } else if (parser.getName().equals("CARDWRITERATE")) {
                        sdDetail.CARDWRITERATE = parser.nextText();
                    } else if (parser.getName().equals("CARDCAPACITY")) {
                        sdDetail.CARDCAPACITY = parser.nextText();
                    } else if (parser.getName().equals("CARDVENDOR")) {
                        sdDetail.CARDVENDOR = parser.nextText();
                    } else if (parser.getName().equals("CTNSLOWCARD")) {
                        sdDetail.CTNSLOWCARD = parser.nextText();
                    } else if (parser.getName().equals("AVGUSEDUR")) {
                        sdDetail.AVGUSEDUR = parser.nextText();
                    } else if (parser.getName().equals("CTNTOTALUSE")) {
                        sdDetail.CTNTOTALUSE = parser.nextText();
                    } else if (parser.getName().equals("CTNLDW")) {
                        sdDetail.CTNLDW = parser.nextText();
                    } else if (parser.getName().equals("CTNFCW")) {
                        sdDetail.CTNFCW = parser.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            eventType = parser.next();
        }
        return sdDetail;
    }

    /**
     * Never throws: a parse error is printed and the Status text read so far is returned. With
     * several Status tags the last one wins. With none, or when an error comes before the first
     * one, the result is the empty string.
     */
    public static String parseStauts(byte[] data) {
        String status = "";
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(data), "UTF-8");// 设置要解析的xml数据
            int eventType = parser.getEventType();// 得到事件类型：开始、结束标签、文本
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("Status")) {
                            status = parser.nextText();
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Follows the same shape as parseResult but reads Cmd and Status with nextText and ignores
     * Vendor and String. Returns null when no Function element appears, and throws
     * NumberFormatException on a non-numeric Status.
     */
    public static CmdResult parseSDStatus(byte[] data) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        CmdResult result = null;
        parser.setInput(new ByteArrayInputStream(data), "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("Function")) {
                        result = new CmdResult();
                    } else if (parser.getName().equals("Cmd")) {
                        result.cmd = parser.nextText();
                    } else if (parser.getName().equals("Status")) {
                        result.status = Integer.parseInt(parser.nextText());
                    } else if (parser.getName().equals("Value")) {
                        result.value = parser.nextText();
                    }
                    break;
            }
            eventType = parser.next();
        }
        return result;
    }

    /**
     * Turns a device path into a URL in four steps: drop the first three characters, upper-case
     * the rest with Locale.US, turn each backslash into a forward slash, and prepend the base from
     * Constants.local. For example "A:\CARDV\MOVIE\a.mp4" becomes that base followed by
     * "CARDV/MOVIE/A.MP4".
     */
    private static String convertFilePath(String filePath) {
        if (filePath != null && filePath.length() > 2) {
            filePath = Constants.local("http://192.168.1.254/")
                    + filePath.substring(3).toUpperCase(Locale.US).replaceAll("\\\\", "\\/");
        } else {
            filePath = null;
        }
        return filePath;
    }

    /**
     * 获得二级文件URL
     *
     * @param filePath 一级URL
     * @return 二级文件URL
     */
@SuppressWarnings("all")
    private static String getSubFilePath(String filePath) {
        if (filePath == null) {
            return null;
        } else {
            // EMR is checked first, so a path holding both markers only has EMR renamed, and
            // replace changes every occurrence of the marker. "_s" is then inserted before the
            // last dot, so ".../MOVIE/A.MP4" becomes ".../MOVIE_s/A_s.MP4". A path with neither
            // marker has no sub path.
            if (filePath.contains("EMR")) {
                filePath = filePath.replace("EMR", "EMR_s");
            } else if (filePath.contains("MOVIE")) {
                filePath = filePath.replace("MOVIE", "MOVIE_s");
            } else {
                return null;
            }
            // A path with no dot makes lastIndexOf return -1, and substring then throws
            // StringIndexOutOfBoundsException.
            int point = filePath.lastIndexOf(".");
            String lastStr = filePath.substring(point);
            String preStr = filePath.substring(0, point);
            filePath = preStr + "_s" + lastStr;
            return filePath;
        }
    }

    /**
     * Returns the SingleMediaResult of the last Function element, or null when none opens. Cmd and
     * Status must follow that Function, and singleMediaInfo is filled only when the String element
     * has text.
     */
    public static SingleMediaResult parseSingleMediaInfo(byte[] singleMedia) throws Exception {
        SingleMediaResult result = null;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(singleMedia), "UTF-8");

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("Function")) {
                        result = new SingleMediaResult();
                    } else if (parser.getName().equals("Cmd")) {
                        eventType = parser.next();
                        result.cmd = parser.getText();
                    } else if (parser.getName().equals("Status")) {
                        eventType = parser.next();
                        result.status = Integer.parseInt(parser.getText());
                    } else if (parser.getName().equals("String")) {
                        String mediaInfo = parser.nextText();

                        if (!TextUtils.isEmpty(mediaInfo)) {

                            SingleMediaResult.SingleMediaInfo singleMediaInfo = new SingleMediaResult.SingleMediaInfo();

                            // The text is cut at its first and last commas into width, height and
                            // duration parts. With a single comma the height part is empty and
                            // Integer.valueOf throws; with no comma, substring(0, -1) throws.
                            int firstIndex = mediaInfo.indexOf(",");
                            int lastIndex = mediaInfo.lastIndexOf(",");
                            int lastSpaceIndex = mediaInfo.indexOf(" sec");

                            L.d("   mediaInfo:" + mediaInfo
                                    + "   firstIndex:" + firstIndex + "   lastIndex:"
                                    + lastIndex + "   lastSpaceIndex:" + lastSpaceIndex);

                            String width = mediaInfo.substring(
                                    0, firstIndex);
                            String height = mediaInfo.substring(
                                    firstIndex + 1, lastIndex);
                            String duration = mediaInfo.substring(lastIndex + 1);
                            // Fixed offsets strip labels off each part. From the width part the
                            // first 6 characters are dropped, from the height part the first 8,
                            // and from the duration part the first 8 and the last 4. A width part
                            // such as "abcdef1920" yields 1920; any leftover non-digit makes
                            // valueOf throw NumberFormatException.
                            singleMediaInfo.width = Integer.valueOf(width
                                    .substring(6));
                            singleMediaInfo.height = Integer.valueOf(height
                                    .substring(8));

                            singleMediaInfo.duration = Integer.valueOf(duration
                                    .substring(8, duration.length() - 4));

                            L.d("singleMediaInfo.width:"
                                    + singleMediaInfo.width
                                    + "   singleMediaInfo.height:"
                                    + singleMediaInfo.height
                                    + "   singleMediaInfo.duration:"
                                    + singleMediaInfo.duration);
                            result.singleMediaInfo = singleMediaInfo;
                        }
                    }

                    break;
            }
            eventType = parser.next();
        }
        return result;
    }

}
