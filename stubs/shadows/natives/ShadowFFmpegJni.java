/*
 * Stand-in for libffmpegjni, the native part of the app's FFmpegJni (a Robolectric shadow,
 * registered in robolectric.properties): hands each command and each cut on to Debian's ffmpeg.
 */
package natives;

import com.syvolin.car.camera.utils.FFmpegJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(FFmpegJni.class)
public class ShadowFFmpegJni {
    private final Ffmpeg ffmpeg = new Ffmpeg();
    private volatile FFmpegJni.ProgressCallback processCallback;

    @Implementation
    protected void setProcessCallBack(FFmpegJni.ProgressCallback callback) {
        processCallback = callback;
    }

    @Implementation
    protected void removeProcessCallBack() {
        processCallback = null;
    }

    /** Runs an ffmpeg command line (argv[0] is the program name); returns ffmpeg's exit code. */
    @Implementation
    protected int run(int argc, String[] argv, FFmpegJni.ProgressCallback callback) {
        List<String> args = new ArrayList<>(Arrays.asList(argv).subList(1, argc));
        int code = ffmpeg.run(args, callback == null ? null : callback::onProcessTime);
        if (callback != null) {
            callback.onProcessEnd();
        }
        return code;
    }

    /**
     * Saves length seconds of inputFile from startSec into outFile (frame-exact, so the cut has
     * the chosen length), without sound unless hasVoice; the process callback hears the progress
     * and the end. True when ffmpeg succeeded.
     */
    @Implementation
    protected boolean download(String inputFile, String outFile, float startSec, float length, int fps, boolean hasVoice) {
        List<String> args = new ArrayList<>(Arrays.asList("-y", "-ss", String.valueOf(startSec), "-i", inputFile,
                "-t", String.valueOf(length), "-map", "0:v:0", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p"));
        if (hasVoice) {
            args.addAll(Arrays.asList("-map", "0:a:0?", "-c:a", "aac"));
        }
        args.addAll(Arrays.asList("-movflags", "+faststart", "-f", "mp4", outFile));
        int code = ffmpeg.run(args, time -> {
            FFmpegJni.ProgressCallback callback = processCallback;
            if (callback != null) {
                callback.onProcessTime(time);
            }
        });
        FFmpegJni.ProgressCallback callback = processCallback;
        if (callback != null) {
            callback.onProcessEnd();
        }
        return code == 0;
    }

    @Implementation
    protected void interrupt() {
        ffmpeg.stop();
    }

    @Implementation
    protected void stopdownload() {
        ffmpeg.stop();
    }

    @Implementation
    protected void destory() {
        ffmpeg.stop();
    }
}
