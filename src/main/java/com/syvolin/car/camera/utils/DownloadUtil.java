package com.syvolin.car.camera.utils;

import com.syvolin.car.camera.base.Constants;

import java.io.File;

/**
 * Where files downloaded from the camera are stored: the album directory Constants.MEDIA_PATH,
 * which the local album lists.
 */
public class DownloadUtil {

    /**
     * Path of fileName in the album directory. The directory is created when missing.
     */
    public static String getDownloadMediaPath(String fileName) {
        File dir = new File(Constants.MEDIA_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName == null ? "" : fileName).getPath();
    }
}
