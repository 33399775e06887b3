package com.syvolin.snssdk.common.util;

import android.content.Context;

import java.io.File;

/**
 * Cache folders of the SNS module. Each folder is created when asked for.
 */
public class FileUtil {
    private static final String SHARE_THUMB_DIR = "share_thumb";
    private static final String PIC_EDIT_SHARE_DIR = "pic_edit_share";
    private static final String VE_STICKER_DIR = "ve_sticker";

    public static File getShareThumbCache(Context context) {
        return getCacheSubDir(context, SHARE_THUMB_DIR);
    }

    public static File getPicEidtShareCache(Context context) {
        return getCacheSubDir(context, PIC_EDIT_SHARE_DIR);
    }

    /**
     * The file for a sticker url: its MD5 plus prefix (the extension), in the sticker cache.
     */
    public static String getVEStickerCachePath(Context context, String url, String prefix) {
        File dir = getCacheSubDir(context, VE_STICKER_DIR);
        return new File(dir, MD5Util.MD5(url) + (prefix == null ? "" : prefix)).getAbsolutePath();
    }

    /**
     * The first mounted secondary storage listed in SECONDARY_STORAGE, or null when there is none.
     */
    public static String getSecondSDPath() {
        String env = System.getenv("SECONDARY_STORAGE");
        if (env == null || env.length() == 0) {
            return null;
        }
        for (String path : env.split(File.pathSeparator)) {
            File dir = new File(path);
            if (dir.isDirectory() && dir.canRead()) {
                return dir.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * External cache when available, otherwise the internal cache.
     */
    private static File getCacheSubDir(Context context, String name) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
