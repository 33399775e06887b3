package com.syvolin.snssdk.common.util;

import android.os.Environment;

/**
 * Paths shared by the SNS screens.
 */
public class Constant {
    /**
     * Folder for pictures saved from the community, under DCIM on external storage.
     */
    public static final String MEDIA_DIR = Environment.getExternalStorageDirectory().getPath() + "/DCIM/YiSns";
}
