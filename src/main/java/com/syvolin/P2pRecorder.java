/*
 * Wraps native recording calls in the Mp4v2 library. startRecord opens a recording with the frame
 * size, a rate value and the audio sample rate. The SPS/PPS setters and the frame adders then feed
 * encoded data, each with a length, and stopRecord ends the recording. Each public method passes
 * its arguments unchanged to the matching private native method, and the two setters return the
 * native boolean result.
 */
package com.syvolin;

public class P2pRecorder {
    // Used to load the 'Mp4v2' library on application startup.
    static {
        // Runs once when the class initialises, so the library is loaded before any native method
        // here can be called; if it is not found, the class fails to load.
        System.loadLibrary("Mp4v2");
    }

    /**
     * 开始录像
     * @param isAudio   是否带有音频
     * @param filePath  录制的文件路径
     * @param width     视频帧宽度
     * @param height    视频帧高度
     * @param mTotalSec     视频的真实帧率？
     * @param sampleRate    音频采样率
     */
    public void startRecord(boolean isAudio, String filePath, int width, int height, float mTotalSec,int sampleRate){
        // mTotalSec reaches the native side as its mIframeTimes parameter.
        nativeStartRecord(isAudio,filePath,width,height,mTotalSec,sampleRate);
    }
    public void stopRecord(){
        nativeStopRecord();
    }

    public boolean setSpsInfo(byte[] sps,int length){
        return nativeSetSpsInfo(sps,length);
    }
    public boolean setPpsInfo(byte[] pps,int length){
        return nativeSetPpsInfo(pps,length);
    }
    public void addVideoFrame(byte[] buffer,int length){
        // The length goes to the native side alongside the array rather than being taken from it.
        nativeAddVideoFrame(buffer,length);
    }
    public void addAudioFrame(byte[] buffer,int length){
        nativeAddAudioFrame(buffer,length);
    }


    private native void nativeStartRecord(boolean isAudio, String filePath, int mWidth, int mHeight, float mIframeTimes,int mAudioSampleRate);
    private native void nativeStopRecord();

    private native boolean nativeSetSpsInfo(byte[] sps,int length);
    private native boolean nativeSetPpsInfo(byte[] pps,int length);
    private native void nativeAddVideoFrame(byte[] buffer, int lenght);
    private native void nativeAddAudioFrame(byte[] buffer, int length);
}
