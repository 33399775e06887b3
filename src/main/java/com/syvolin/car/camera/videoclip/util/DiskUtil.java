/*
 * Checks whether external storage is mounted and measures free space with StatFs. Both size
 * queries multiply available blocks by block size and return 0 on any exception, so a result of 0
 * means either no space or an unreadable path.
 */
package com.syvolin.car.camera.videoclip.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class DiskUtil {
    public static boolean checkSDCard(){
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    public static long getAvailaleSize(String path) {
        try {
            StatFs fileStats = new StatFs(path);
            long blockSize = fileStats.getBlockSize();
            long availableBlocks = fileStats.getAvailableBlocks();
            // The result is in KB, truncated: 1000 blocks of 4096 bytes is 4,096,000 bytes, which
            // gives 4000.
            return (availableBlocks * blockSize)/1024; // Unit KB
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Available bytes on the external storage.
     */
    public static long getStorageAvailableSize() {
        try{
            File path = Environment.getExternalStorageDirectory();
            StatFs stats = new StatFs(path.getAbsolutePath());
            long blockSize = stats.getBlockSize();
            long availableBlocks = stats.getAvailableBlocks();
            // Returns bytes, unlike getAvailaleSize, which returns KB.
            return availableBlocks * blockSize;
        }catch(Exception e){
            e.printStackTrace();
            return 0;
        }
    }
}
