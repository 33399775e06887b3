/*
 * Stand-in for libGMediaLive, the native part of the app's TranscodeJni (a Robolectric shadow,
 * registered in robolectric.properties): mediaPlay reads a video on its own thread as the native
 * player does, probing it by Debian's ffprobe and decoding it by ffmpeg into frames of the asked
 * size (planar YUV 4:2:0: Y, then U, then V), each handed to the callback with the time played.
 * The sound is not handed on.
 */
package natives;

import com.syvolin.utils.TranscodeJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Properties;

@Implements(TranscodeJni.class)
public class ShadowTranscodeJni {
    private volatile Process process;
    private volatile boolean stopped;

    @Implementation
    protected void mediaPlay(String videoUrl, TranscodeJni.ProgressCallback callback, int w, int h, int enableH264SpeedReorganize) {
        stopped = false;
        new Thread(() -> play(videoUrl, callback, w, h), "transcode-decoder").start();
    }

    private void play(String path, TranscodeJni.ProgressCallback callback, int w, int h) {
        Properties info = Ffmpeg.probe(path);
        String[] rate = info.getProperty("avg_frame_rate", "0/0").split("/");
        float fps = rate.length == 2 && Float.parseFloat(rate[1]) > 0 ? Float.parseFloat(rate[0]) / Float.parseFloat(rate[1]) : 0;
        if (Ffmpeg.isTimed(info) && info.containsKey("width") && fps > 0) {
            callback.setTotalLength(Float.parseFloat(info.getProperty("duration", "0")));
            callback.setFrameRate(fps);
            callback.setSampleRate(0);
            try {
                process = new ProcessBuilder("ffmpeg", "-v", "error", "-nostdin", "-i", path, "-map", "0:v:0",
                        "-vf", "scale=" + w + ":" + h, "-pix_fmt", "yuv420p", "-f", "rawvideo", "-")
                        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
                DataInputStream frames = new DataInputStream(process.getInputStream());
                for (int n = 1; !stopped; n++) {
                    byte[] frame = new byte[w * h * 3 / 2];
                    frames.readFully(frame);
                    callback.onReceiveFrame(frame);
                    callback.setProcessTime((int) (n * 1000 / fps));
                }
            } catch (IOException e) {
                // the whole video is read (or ffmpeg could not read it)
            }
        }
        if (!stopped) {
            callback.onFinish();
        }
    }

    @Implementation
    protected void mediaStop() {
        stopped = true;
        Process p = process;
        if (p != null) {
            p.destroy();
        }
    }
}
