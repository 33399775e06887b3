/*
 * Wraps android.util.Log behind one static switch, OPENLOG, which starts false, so each call is
 * dropped until setOPENLOG(true) is called; showLog also frames the text with ====== markers under
 * the tag info by default.
 */
package com.syvolin.car.camera.utils;

import android.util.Log;

/**
 * 日志管理器
 */
public class LogTools {
	
    /**
     * 是否通过Log工具打印,发布(Release)版本时，下列值设定为false
     */
    private static boolean OPENLOG = false;

    public static void showLog(String TAG, String tmp) {
    	if(OPENLOG){
    		Log.i(TAG, "======" + tmp + "======");
		}
	}

    public static void showLog(String tmp) {
    	if(OPENLOG){
    		showLog("info", tmp);
		}
    }

    public static void i(String TAG, String content) {
    	if(OPENLOG){
    		Log.i(TAG, content);
    	}
    }
    public static void d(String TAG, String content) {
    	if(OPENLOG){
    		Log.d(TAG, content);
    	}
    }
    public static void e(String TAG, String content) {
    	if(OPENLOG){
    		Log.e(TAG, content);
    	}
    }



	public static boolean isOPENLOG() {
		return OPENLOG;
	}

	public static void setOPENLOG(boolean oPENLOG) {
		OPENLOG = oPENLOG;
	}

}
