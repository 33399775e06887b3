/*
 * Describes one media file, either a LOOP or EMR video or a photo. It is filled from JSON through
 * the Gson field names, or built by MirrorFileInfo.toMeidaInfo, and passed between Android
 * components as a Parcelable. The parcel constructor and writeToParcel must handle the same fields
 * in the same order. isMirrorFile and the list and grid state are not parceled, so a copy read
 * from a parcel has them at their defaults. Equality and hashing depend on fileName alone.
 */
package com.syvolin.car.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MediaInfo implements Parcelable {
    public final static String LOOP = "loop";
    public final static String EMR = "emr";
    public final static String PHOTO = "photo";

    public final static int TYPE_VIDEO = 0;
    public final static int TYPE_PICTURE = 1;

    public String type; //视频分LOOP和EMR
    public int mediaType = TYPE_VIDEO;  //文件分视频和照片

    @SerializedName("size")
    public int size;

    @SerializedName("duration")
    public int duration;

    @SerializedName("file")
    public String fileName;

    @SerializedName("sub")
    public int sub;

    public String filePath;
    public String thumbnailPath = "";
    public String originPath = "";

    public boolean isFooterView;
    public long headerId;
    public long startTime; // 文件时间 毫秒
    public long endTime;
    public boolean isMirrorFile;

    public boolean isBottomEmr;
    public boolean isH265;

    public String subFilePath;

    // Tick and delete state of the older album screens; not written to the parcel.
    public boolean checked;
    public boolean isDeleted;

    // Grid state of the older SD album (AlbumFragmentV1); not written to the parcel. Header rows
    // and the media of one time segment share one ItemHeader; entries outside any segment keep
    // this empty one.
    public ItemHeader itemHeader = new ItemHeader();
    public boolean isHeaderView;
    public boolean isFooterHeaderView;
    public boolean isShowSelect;
    public boolean isSelected;
    public int position;

    public MediaInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any reordering or new field
     * must be made in both places, or every later field is read from the wrong position.
     */
    protected MediaInfo(Parcel in) {
        type = in.readString();
        mediaType = in.readInt();
        size = in.readInt();
        duration = in.readInt();
        fileName = in.readString();
        sub = in.readInt();
        filePath = in.readString();
        thumbnailPath = in.readString();
        originPath = in.readString();
        headerId = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        isFooterView = in.readByte() != 0;
        subFilePath = in.readString();
        isBottomEmr = in.readByte() != 0;
        isH265 = in.readByte() != 0;
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    /**
     * A null type gives false, because the constant is the receiver of equals.
     */
    public boolean isEmr() {
        return EMR.equals(type);
    }

    public boolean isPhoto() {
        return mediaType == TYPE_PICTURE;
    }

    /**
     * Only the value 1 counts; 0 and any other number give false.
     */
    public boolean isSub() {
        return sub == 1;
    }

    /**
     * The extension is matched case-insensitively, and fileName must be non-null. A name ending in
     * rear.MOV satisfies both this and isBack.
     */
    public boolean isFront() {
        return fileName.toLowerCase().endsWith(".mov");
    }

    /**
     * The match is case-sensitive, so a name ending in rear.mov in lower case gives false.
     */
    public boolean isBack() {
        return fileName.endsWith("rear.MOV");
    }

    /**
     * Two distinct instances are equal only when both fileNames are non-null and equal. An
     * instance with a null fileName equals only itself, while hashCode still returns 0 for it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaInfo mediaInfo = (MediaInfo) o;

        if (fileName != null && mediaInfo.fileName != null) {
            return fileName.equals(mediaInfo.fileName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return fileName != null ? fileName.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean goes as one byte, 1 for true and 0 for false, which the constructor turns back
     * by testing for nonzero.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeInt(mediaType);
        dest.writeInt(size);
        dest.writeInt(duration);
        dest.writeString(fileName);
        dest.writeInt(sub);
        dest.writeString(filePath);
        dest.writeString(thumbnailPath);
        dest.writeString(originPath);
        dest.writeLong(headerId);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeByte((byte) (isFooterView ? 1 : 0));
        dest.writeString(subFilePath);
        dest.writeByte((byte) (isBottomEmr ? 1 : 0));
        dest.writeByte((byte) (isH265 ? 1 : 0));
    }
}
