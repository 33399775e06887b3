/*
 * Persists one task record in Realm, keyed by taskId, with its file, text, location and posting
 * fields, and lets the same object travel through Java serialization. Each constructor first lays
 * down defaults (tag "[]", remindUsers "", exifInfo null, origin, fileType and platform 0) and
 * then applies its arguments. Manager wraps a RealmHelper that it opens on construction: it lists
 * stored tasks as detached copies sorted by taskId, saves one, and deletes either by taskId or all
 * at once. The realmGet$/realmSet$ methods implement ArgumentRealmProxyInterface with a getter and
 * setter for every field.
 */
package com.syvolin.snssdk.model;

import io.realm.ArgumentRealmProxyInterface;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.realm.RealmHelper;
import com.syvolin.snssdk.realm.RetainedAttribute;

import io.realm.FieldAttribute;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.List;

public class Argument extends RealmObject implements Serializable, ArgumentRealmProxyInterface {
    /**
     * As primary key, each stored row has a distinct taskId, and deleteFailedTask finds rows by
     * this value. It stays 0 unless set, since no constructor assigns it.
     */
    @PrimaryKey
    @RetainedAttribute(FieldAttribute.PRIMARY_KEY)
    private long taskId;

    private String clubId;

    private String title;

    private String content;

    private double latitude;
    private double longitude;
    private String locationDesc;
    /**
     * JSON 字符串数组，默认为 []
     */
    private String tag;
    /**
     * Defaults to an empty string rather than null.
     */
    private String remindUsers;
    /**
     * Null by default; it changes only through setExifInfo or the Realm accessor.
     */
    private String exifInfo;

    private String thumb;
    private String userName;

    /**
     * origin, fileType and platform start at 0. fileType and origin have getters but no public
     * setter outside the Realm accessors, so the constructor normally fixes them.
     */
    private int origin;

    private int fileType;

    private int platform;

    /**
     * Public with no plain getter or setter, so it is read and written directly or through the
     * Realm accessors; no constructor sets it.
     */
    public String fileId;
    private String filePath;
    /**
     * Reachable only through the Realm accessors; no constructor sets it.
     */
    private String tempFile;

    /**
     * Realm needs a public no-argument constructor on model classes. This one sets the defaults
     * that every other constructor repeats.
     */
    public Argument(
    ) {
        tag = "[]";
        remindUsers = "";
        exifInfo = null;
        origin = 0;
        fileType = 0;
        setPlatform(0);
    }

    /**
     * Defaults are set first and the arguments after, so the arguments win: (path, 2, thumb, 1)
     * ends with fileType 2, origin 1, platform 0 and a null title.
     */
    public Argument(String filePath, int fileType, String thumb, int origin) {
        tag = "[]";
        remindUsers = "";
        exifInfo = null;
        this.origin = 0;
        this.fileType = 0;
        setPlatform(0);
        this.setFilePath(filePath);
        this.fileType = fileType;
        this.setThumb(thumb);
        this.origin = origin;
    }

    /**
     * Here title comes second and fileType precedes origin, while thumb stays null.
     */
    public Argument(String filePath, String title, int fileType, int origin, int platform) {
        tag = "[]";
        remindUsers = "";
        exifInfo = null;
        this.origin = 0;
        this.fileType = 0;
        setPlatform(0);
        this.setFilePath(filePath);
        this.setTitle(title);
        this.fileType = fileType;
        this.origin = origin;
        this.setPlatform(platform);
    }

    public Argument(String filePath, final int fileType, int origin, int platform) {
        tag = "[]";
        remindUsers = "";
        exifInfo = null;
        this.origin = 0;
        this.fileType = 0;
        setPlatform(0);
        this.setFilePath(filePath);
        this.fileType = fileType;
        this.origin = origin;
        this.setPlatform(platform);
    }

    /**
     * Here origin precedes fileType, the reverse of the other constructors, so swapping the two
     * int arguments still compiles but stores them crossed.
     */
    public Argument(String filePath, String title, String content, String thumb, final int origin, final int fileType, int platform) {
        tag = "[]";
        remindUsers = "";
        exifInfo = null;
        this.origin = 0;
        this.fileType = 0;
        setPlatform(0);
        this.setTitle(title);
        this.setContent(content);
        this.setFilePath(filePath);
        this.setThumb(thumb);
        this.fileType = fileType;
        this.origin = origin;
        this.setPlatform(platform);
    }

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public void setLocationDesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRemindUsers() {
        return remindUsers;
    }

    public void setRemindUsers(String remindUsers) {
        this.remindUsers = remindUsers;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getPlatform() {
        return platform;
    }

    public int getOrigin() {
        return origin;
    }

    public String getExifInfo() {
        return exifInfo;
    }

    public void setExifInfo(String exifInfo) {
        this.exifInfo = exifInfo;
    }


    /**
     * The helper is opened in the constructor, close() releases it and open() reopens it. Every
     * query below goes through helper.realm, so calls must fall between an open and the next
     * close.
     */
    public static class Manager {
        private RealmHelper helper;

        public Manager() {
            helper = new RealmHelper();
            helper.open();
        }

        public void open() {
            helper.open();
        }

        public void close() {
            helper.close();
        }

        /**
         * Returns null, not an empty list, when nothing is stored or a ClassCastException occurs.
         * Otherwise copyFromRealm gives unmanaged copies, sorted ascending by taskId, that stay
         * usable after close().
         */
        public List<Argument> getFailedTask() {
            try {
                RealmResults<Argument> list = helper.getAllObjects(Argument.class).sort("taskId");
                if (list != null && list.size() > 0)
                    return helper.realm.copyFromRealm(list);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Null is ignored; how the row is written is left to RealmHelper.saveToRealm.
         */
        public void saveFailedTask(Argument argument) {
            if (argument != null)
                helper.saveToRealm(argument);
        }

        /**
         * Matches by taskId rather than by object, so a detached copy from getFailedTask still
         * deletes its stored row. Null is ignored, and the transaction runs synchronously on the
         * helper's Realm.
         */
        public void deleteFailedTask(final Argument argument) {
            if (argument != null) {
                helper.realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        RealmResults<Argument> results = realm.where(Argument.class)
                                .equalTo("taskId", argument.getTaskId()).findAll();
                        for (Argument model : results) {
                            Logger.print("delete upload task " + model.getTaskId());
                            model.deleteFromRealm();
                        }
                    }
                });
            }
        }

        /**
         * Removes every stored Argument in one synchronous transaction.
         */
        public void deleteAllTask() {
            helper.realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults<Argument> results = realm.where(Argument.class).findAll();
                    for (Argument argument : results) {
                        argument.deleteFromRealm();
                    }
                }
            });
        }

    }

    // Realm accessors of ArgumentRealmProxyInterface: each reads or writes the field of the same name.

    public String realmGet$clubId() {
        return clubId;
    }

    public void realmSet$clubId(String value) {
        this.clubId = value;
    }

    public String realmGet$thumb() {
        return thumb;
    }

    public void realmSet$thumb(String value) {
        this.thumb = value;
    }

    public String realmGet$filePath() {
        return filePath;
    }

    public void realmSet$filePath(String value) {
        this.filePath = value;
    }

    public String realmGet$fileId() {
        return fileId;
    }

    public void realmSet$fileId(String value) {
        this.fileId = value;
    }

    public String realmGet$title() {
        return title;
    }

    public void realmSet$title(String value) {
        this.title = value;
    }

    public String realmGet$content() {
        return content;
    }

    public void realmSet$content(String value) {
        this.content = value;
    }

    public String realmGet$remindUsers() {
        return remindUsers;
    }

    public void realmSet$remindUsers(String value) {
        this.remindUsers = value;
    }

    public String realmGet$locationDesc() {
        return locationDesc;
    }

    public void realmSet$locationDesc(String value) {
        this.locationDesc = value;
    }

    public double realmGet$latitude() {
        return latitude;
    }

    public void realmSet$latitude(double value) {
        this.latitude = value;
    }

    public double realmGet$longitude() {
        return longitude;
    }

    public void realmSet$longitude(double value) {
        this.longitude = value;
    }

    public String realmGet$tag() {
        return tag;
    }

    public void realmSet$tag(String value) {
        this.tag = value;
    }

    public String realmGet$exifInfo() {
        return exifInfo;
    }

    public void realmSet$exifInfo(String value) {
        this.exifInfo = value;
    }

    public String realmGet$tempFile() {
        return tempFile;
    }

    public void realmSet$tempFile(String value) {
        this.tempFile = value;
    }

    public int realmGet$fileType() {
        return fileType;
    }

    public void realmSet$fileType(int value) {
        this.fileType = value;
    }

    public int realmGet$origin() {
        return origin;
    }

    public void realmSet$origin(int value) {
        this.origin = value;
    }

    public int realmGet$platform() {
        return platform;
    }

    public void realmSet$platform(int value) {
        this.platform = value;
    }

    public long realmGet$taskId() {
        return taskId;
    }

    public void realmSet$taskId(long value) {
        this.taskId = value;
    }

    public String realmGet$userName() {
        return userName;
    }

    public void realmSet$userName(String value) {
        this.userName = value;
    }
}
