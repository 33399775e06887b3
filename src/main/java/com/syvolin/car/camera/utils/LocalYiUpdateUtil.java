/*
 * Lazily creates one shared YiUpdateUtil. releaseRef calls release but keeps the reference, so
 * later gets return that same instance.
 */
package com.syvolin.car.camera.utils;

import com.syvolin.update.YiUpdateUtil;

/**
 * 持有并释放共享的 YiUpdateUtil 实例
 */

public class LocalYiUpdateUtil {

    private static YiUpdateUtil yiUpdateUtil;

    public static YiUpdateUtil getYiUpdateUtil(){
        if (yiUpdateUtil == null){
            yiUpdateUtil = new YiUpdateUtil();
        }
        return yiUpdateUtil;
    }

    public static void releaseRef(){
        if(yiUpdateUtil != null){
            yiUpdateUtil.release();
        }
    }

}
