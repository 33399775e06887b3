/*
 * Declares native media playback entry points backed by two libraries, plus the callback through
 * which playback reports frames, audio, frame rate, length and progress.
 */
package com.syvolin.utils;

public class TranscodeJni {

    static {
        // Both libraries load when the class first initialises; if either is missing,
        // UnsatisfiedLinkError is thrown at that point.
        System.loadLibrary("ijkffmpeg");
        System.loadLibrary("GMediaLive");
    }

    public native void mediaPlay(String videoUrl, ProgressCallback callback, int w ,int h, int enableH264SpeedReorganize);

    public native void mediaStop();

    public native void release();


    private ProgressCallback callback;
    public interface ProgressCallback {
        void onFinish();
        void onReceiveFrame(byte[] bytes);
        void onReceiveAudio(byte[] bytes, int size);
        void setFrameRate(float frameRate);
        void setTotalLength(float length);
        void setProcessTime(int sec);
        void setSampleRate(int sampleRate);
    }

    private int sec;

}
