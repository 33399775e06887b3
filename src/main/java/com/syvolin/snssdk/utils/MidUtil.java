/*
 * Provides a negative random id that is created once, stored in preferences and cached in a static
 * field.
 */
package com.syvolin.snssdk.utils;

import com.syvolin.snssdk.common.util.PreferenceUtil;

import java.util.Random;

/**
 * mid 的管理：首次随机生成负数并保存到偏好设置
 */
public class MidUtil {
    private static int mid = 0;
    private static final String MID = "mid";

    /**
     * 返回mid
     */
    public static String getMid( ) {
        if ( mid < 0 ) {
            return mid + "";
        }
        mid = PreferenceUtil.getInstance().getInt(MID, 0);
        if ( mid == 0 ) {
            Random ramdom = new Random();
            int tried = 20;
            while (tried > 0 && mid == 0) {
                // nextInt gives 0 to MAX_VALUE-1, so the id lies in -(MAX_VALUE-1)..0. Up to 20
                // draws avoid 0, with -256 as the fallback.
                mid = - ramdom.nextInt(Integer.MAX_VALUE);
                --tried;
            }
            if(mid == 0) {
                mid = -1 * 256;
            }
            PreferenceUtil.getInstance().putInt(MID, mid);
        }
        return mid + "";
    }
}
