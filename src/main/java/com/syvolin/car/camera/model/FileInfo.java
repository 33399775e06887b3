/*
 * Holds one album entry as mutable public fields and carries it between components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. Equality and hashing rest on filePath alone.
 */
package com.syvolin.car.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video or picture in the local album. type is "video", "image" or "longimage". Two entries are
 * equal when they point to the same filePath, so an entry that went through a Parcel is still
 * found in the album list.
 */
public class FileInfo implements Parcelable {
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_LONG_IMAGE = "longimage";

    public int id;
    public String fileName;
    public String filePath;
    public String tempFilePath; // 长图的临时文件
    public String type;
    public long time; // 毫秒
    public long duration; // 毫秒
    public int width;
    public int height;
    public long size;
    public boolean isH265;
    public String h265ThumbPath;
    public boolean checked;

    public FileInfo() {
    }

    /**
     * Must read in the same order and with the same types as writeToParcel. A new field has to go
     * at the same position in both, or every later field is read shifted.
     */
    protected FileInfo(Parcel in) {
        id = in.readInt();
        fileName = in.readString();
        filePath = in.readString();
        tempFilePath = in.readString();
        type = in.readString();
        time = in.readLong();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        size = in.readLong();
        // Booleans travel as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        isH265 = in.readByte() != 0;
        h265ThumbPath = in.readString();
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(tempFilePath);
        dest.writeString(type);
        dest.writeLong(time);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
        dest.writeByte((byte) (isH265 ? 1 : 0));
        dest.writeString(h265ThumbPath);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    public String getType() {
        return type;
    }

    public boolean isVideo() {
        // Comparing from the constant side makes a null type give false instead of throwing.
        return TYPE_VIDEO.equals(type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileInfo)) {
            return false;
        }
        FileInfo other = (FileInfo) o;
        // Two entries with null paths are equal to each other. Every other field, such as checked
        // or type, is ignored, so a copy with a different selection still matches.
        return filePath == null ? other.filePath == null : filePath.equals(other.filePath);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: the same path gives the same hash, and a null path gives 0.
        return filePath == null ? 0 : filePath.hashCode();
    }
}
