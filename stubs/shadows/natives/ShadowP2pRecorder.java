/*
 * Stand-in for libMp4v2, the native part of the app's P2pRecorder (a Robolectric shadow,
 * registered in robolectric.properties): keeps the H.264 stream it is given (the SPS and PPS
 * first, then the frames, Annex B) and the AAC (ADTS) sound beside the file while recording, and
 * on stop has Debian's ffmpeg put them into the MP4 file at the recorded frame rate.
 */
package natives;

import com.syvolin.P2pRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(P2pRecorder.class)
public class ShadowP2pRecorder {
    private static final byte[] START_CODE = {0, 0, 0, 1};

    private byte[] sps;
    private byte[] pps;
    private String filePath;
    private float frameRate;
    private OutputStream video;
    private OutputStream audio;

    @Implementation
    protected boolean nativeSetSpsInfo(byte[] sps, int length) {
        this.sps = Arrays.copyOf(sps, length);
        return true;
    }

    @Implementation
    protected boolean nativeSetPpsInfo(byte[] pps, int length) {
        this.pps = Arrays.copyOf(pps, length);
        return true;
    }

    @Implementation
    protected void nativeStartRecord(boolean isAudio, String filePath, int width, int height, float frameRate, int sampleRate) {
        this.filePath = filePath;
        this.frameRate = frameRate > 0 ? frameRate : 25;
        try {
            video = new FileOutputStream(filePath + ".h264");
            if (sps != null && pps != null) {
                video.write(START_CODE);
                video.write(sps);
                video.write(START_CODE);
                video.write(pps);
            }
            audio = isAudio && sampleRate > 0 ? new FileOutputStream(filePath + ".aac") : null;
        } catch (IOException e) {
            video = null;
        }
    }

    @Implementation
    protected void nativeAddVideoFrame(byte[] buffer, int length) {
        write(video, buffer, length);
    }

    @Implementation
    protected void nativeAddAudioFrame(byte[] buffer, int length) {
        write(audio, buffer, length);
    }

    private static void write(OutputStream out, byte[] buffer, int length) {
        try {
            if (out != null) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            // the storage is full: the file keeps what was written
        }
    }

    @Implementation
    protected void nativeStopRecord() {
        if (video == null) {
            return;
        }
        File h264 = new File(filePath + ".h264");
        File aac = new File(filePath + ".aac");
        try {
            video.close();
            if (audio != null) {
                audio.close();
            }
        } catch (IOException e) {
            // what was written stays
        }
        List<String> args = new ArrayList<>(Arrays.asList("-y", "-framerate", String.valueOf(frameRate), "-f", "h264", "-i", h264.getPath()));
        if (audio != null && aac.length() > 0) {
            args.addAll(Arrays.asList("-f", "aac", "-i", aac.getPath()));
        }
        args.addAll(Arrays.asList("-c", "copy", "-movflags", "+faststart", "-f", "mp4", filePath));
        new Ffmpeg().run(args, null);
        h264.delete();
        aac.delete();
        video = null;
        audio = null;
    }
}
