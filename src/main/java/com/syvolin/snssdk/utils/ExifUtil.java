/*
 * Reads single EXIF tags from an image file path. Each getter opens a new ExifInterface, so every
 * call parses the file again. Each returns the raw tag string, or null when the tag is absent, and
 * lets any IOException propagate. toString gathers six of these tags and logs them on one line.
 */
package com.syvolin.snssdk.utils;

import android.media.ExifInterface;
import android.support.annotation.NonNull;

import com.syvolin.snssdk.common.util.Logger;

import java.io.IOException;

public class ExifUtil {
    /**
     * Holds the fully qualified class name, which serves as the log tag.
     */
    private static String TAG = ExifUtil.class.getName();

    /**
     * Returns the F-number tag as its raw string, without parsing it.
     */
    public static String getApeature(@NonNull String path) throws IOException {
        ExifInterface exifInterface = new ExifInterface(path);
        return exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
    }

    public static String getDateTime(@NonNull String path) throws IOException {
        ExifInterface exifInterface = new ExifInterface(path);
        return exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
    }

    public static String getMake(@NonNull String path) throws IOException {
        ExifInterface exifInterface = new ExifInterface(path);
        return exifInterface.getAttribute(ExifInterface.TAG_MAKE);
    }

    public static String getModel(@NonNull String path) throws IOException {
        ExifInterface exifInterface = new ExifInterface(path);
        return exifInterface.getAttribute(ExifInterface.TAG_MODEL);
    }

    public static String getOrientation(@NonNull String path) throws IOException {
        ExifInterface exifInterface = new ExifInterface(path);
        return exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
    }

    public static String getWidth(@NonNull String path) throws IOException {
        ExifInterface exifInterface = new ExifInterface(path);
        return exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
    }

    public static String getHeight(@NonNull String path) throws IOException {
        ExifInterface exifInterface = new ExifInterface(path);
        return exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
    }

    /**
     * Reads the file six times, once per getter. The first IOException skips the remaining reads
     * and is printed, so nothing is logged for that file. Aperture is not included, and height is
     * labelled Length after the EXIF image-length tag.
     */
    public static void toString(@NonNull String path) {
        try {
            String model = ExifUtil.getModel(path);
            String make = ExifUtil.getMake(path);
            String orientation = ExifUtil.getOrientation(path);
            String width = ExifUtil.getWidth(path);
            String height = ExifUtil.getHeight(path);
            String date = ExifUtil.getDateTime(path);
            Logger.print(TAG, "Exif: Model = " + model + " Make = " + make + " Orientation = " + orientation + " Width = " + width + " Length = " + height + " DataTime = " + date);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
