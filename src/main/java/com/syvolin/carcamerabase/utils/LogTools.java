/*
 * Gate for Android logcat output: every logging method writes only while the static OPENLOG flag
 * is on. The flag starts off and is switched with setOPENLOG.
 */
package com.syvolin.carcamerabase.utils;

import android.util.Log;

/**控制log打印*/

public class LogTools {
    private static boolean OPENLOG = false; //设置是否开启所有log打印

    /**
     * Wraps the message in "======" markers and logs it at info level.
     */
    public static void showLog(String TAG,String tmp){
        if (OPENLOG) {
            Log.i(TAG, "======" + tmp+"======");
        }
    }

    /**
     * Uses the fixed tag "info"; the two-argument overload checks the flag again.
     */
    public static void showLog(String tmp){
        if (OPENLOG)
            showLog("info",tmp);
    }
    
    public static void i(String TAG,String content){
        if (OPENLOG) {
            Log.i(TAG, content);
        }
    }
    
    public static void d(String TAG,String content){
        if(OPENLOG){
            Log.d(TAG,content);
        }
    }
    
    public static void e(String TAG,String content){
        if (OPENLOG){
            Log.e(TAG, content);
        }
    }
    /**
     * 判断是否打印Log
     * @return the oPENLOG
     */
    public static boolean isOPENLOG() {
		return OPENLOG;
	}
    /**
     *设置是否打印log
     * @param oPENLOG the oPENLOG to set
     */
    public static void setOPENLOG(boolean oPENLOG) {
		OPENLOG = oPENLOG;
	}
}
