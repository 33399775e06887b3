/*
 * Java side of a native FFmpeg bridge: runs command lines through run, and copies a time range of
 * an input stream to an output file through download, with or without audio. mNativeHandle holds
 * the last download outcome under the static lock: 1 after success, -1 after failure, -2 after a
 * stop or before any download.
 */
package com.syvolin.car.camera.utils;

import android.util.Log;

public class FFmpegJni {

    /**
     * Static, so downloads and stops on every instance share one lock. stopDownloadStream stops
     * the native download first, then waits until a running download call returns.
     */
    private static final Object sInitLock = new Object();
    private ProgressCallback callback;
    private int sec;
    private int mNativeHandle = -2;

    public int ffmpegRunCommand(String cmd, ProgressCallback callback) {
        String[] argv;
        // An empty command returns 1 without calling native code; otherwise the command is split
        // on each single space, so arguments cannot contain spaces and repeated spaces yield empty
        // arguments.
        if (cmd.isEmpty()) {
            return 1;
        }
        argv = cmd.split(" ");
        return run(argv.length, argv, callback);

    }

    public native void destory();

    public native void removeProcessCallBack();

    public native void setProcessCallBack(ProgressCallback callback);

    public native int run(int argc, String[] argv, ProgressCallback callback);

    public native void interrupt();

    public native boolean download(String inputFile, String outFile, float startSec, float endSec, int fps, boolean hasVoice);

    public native void stopdownload();

    public boolean downloadStream(String inputFile, String outFile, float startSec, float endSec, int fps) {
        // Keeps audio by default.
        return downloadStream(inputFile, outFile, startSec, endSec, fps, true);
    }

    public boolean downloadStream(String inputFile, String outFile, float startSec, float endSec, int fps, boolean hasVoice) {
        synchronized (this.sInitLock) {
            mNativeHandle = (this.download(inputFile, outFile, startSec, endSec, fps, hasVoice) ? 1 : -1);
            Log.e("FFmpegJni", " downloadStream   currentThread:" + Thread.currentThread().getName() + "   mNativeHandle:" + mNativeHandle);
            if (this.mNativeHandle < 0) {
                return false;
            }

            return true;
        }
    }

    public boolean stopDownloadStream() {
        this.stopdownload();
        synchronized (this.sInitLock) {
            mNativeHandle = -2;
            Log.e("FFmpegJni", " stopDownloadStream   currentThread:" + Thread.currentThread().getName() + "   mNativeHandle:" + mNativeHandle);
            return true;
        }
    }

    public interface ProgressCallback {
       void onProcessTime(int time);

        void onProcessEnd();
    }

    static {
        // Runs once at class initialization, loading ijkffmpeg before ffmpegjni, so the native
        // methods are bound before any instance is used.
        System.loadLibrary("ijkffmpeg");
        System.loadLibrary("ffmpegjni");
    }
}
